/*
 * Checks how the home grid starts or installs another app and how the Cordova plugins answer a
 * page. Launch tests make the app resolvable in the shadow package manager, or leave it absent so
 * the download path runs, then read the intent MainActivity starts. Plugin tests go through run,
 * which builds a BrowserActivity, makes it the plugin's cordova and calls execute with one
 * argument. page appends each answer to answer, which tests parse by stripping its prefix or clear
 * between calls.
 */
package com.elnonor.newphonegap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.elnonor.newphonegap.plus.AppStartPlugin;
import com.elnonor.newphonegap.plus.TdxxEncode;
import com.elnonor.sctpp.R;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Starting or installing another app (home item 11, the B2B item), the web app and its two plugins. */
public class AppsAndWebTest extends AppTestBase {

	/** What a plugin answered the page. */
	private final StringBuilder answer = new StringBuilder();

	/**
	 * Prefixes success or error, so a test can tell which was called and strip the prefix by its
	 * length.
	 */
	private final CallbackContext page = new CallbackContext() {
		@Override
		public void success(Object message) {
			answer.append("success ").append(message);
		}

		@Override
		public void error(Object message) {
			answer.append("error ").append(message);
		}
	};

	private GridView grid(MainActivity main) throws Exception {
		GridView grid = (GridView) main.findViewById(R.id.grid_home_apps);
		// Only a non-empty adapter is awaited, because the B2B user's grid has one item, not
		// sixteen.
		waitFor("the home grid", () -> grid.getAdapter().getCount() > 0);
		return grid;
	}

	/** The host's part: a page's call of the plugin, run by a BrowserActivity. */
	private BrowserActivity run(CordovaPlugin plugin, String action, Object argument) throws Exception {
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
				new Intent().setData(Uri.parse("http://portal.example/webapp/index.html"))).setup().get();
		// With the browser as cordova, intents the plugin starts are recorded on the browser's
		// shadow.
		plugin.cordova = browser;
		// true means execute recognised the action; the answer itself arrives through page.
		assertTrue(plugin.execute(action, new JSONArray().put(argument), page));
		return browser;
	}

	@Test
	public void item11StartsTheInstalledAppWithTheUsersIdAndToken() throws Exception {
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.tydic.b2b";
		launcher.activityInfo.name = "com.tydic.b2b.MainActivity";
		// A launcher entry for the package makes the app resolve as installed, so item 11 starts
		// it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tydic.b2b"), launcher);
		MainActivity main = login("demo_user", "demo_pass");
		grid(main).performItemClick(null, 11, 11);
		// Read without waiting, because the launch must happen on the click itself.
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals("com.tydic.b2b.MainActivity", started.getComponent().getClassName());
		assertEquals("demo_user", started.getStringExtra("userid"));
		assertEquals("tk-demo-7f3a", started.getStringExtra("token"));
		assertEquals("sm_2_b2b", started.getStringExtra("scode"));
	}

	@Test
	public void theB2bItemDownloadsTheMissingAppAndAsksToInstallIt() throws Exception {
		MainActivity main = login("b2b_user", "b2b_pass");
		grid(main).performItemClick(null, 0, 0);
		// The question appears on the click itself; the install intent is awaited only after it is
		// accepted.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("安装提示：", shadowOf(ask).getTitle().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the install intent", () -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data is a file path whose bytes must equal what the portal served, trailing
		// newline included.
		assertEquals("placeholder APK (B2BApp.apk) served by the portal stand-in\n",
				new String(Files.readAllBytes(Paths.get(install.getData().getPath())), "UTF-8"));
	}

	@Test
	public void theBrowserShowsItsUrlAndStartWebOpensAnother() throws Exception {
		BrowserActivity browser = run(new AppStartPlugin(), "startWeb",
				new JSONObject().put("appName", "报表").put("webUrl", "http://portal.example/report.html"));
		// The browser's first content child is taken as its WebView.
		WebView web = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://portal.example/webapp/index.html", shadowOf(web).getLastLoadedUrl());
		// startWeb opens a second BrowserActivity on the webUrl while the first keeps its own
		// page.
		Intent opened = shadowOf(browser).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://portal.example/report.html", opened.getDataString());
	}

	@Test
	public void encodeThenDecodeGivesBackTheText() throws Exception {
		// Mixed Chinese and ASCII text checks that multi-byte characters survive the round trip.
		run(new TdxxEncode(), "encode", "库存 stock");
		// Strips the success prefix and reads result; clearing answer lets the decode answer be
		// compared whole.
		String encoded = new JSONObject(answer.substring("success ".length())).getString("result");
		answer.setLength(0);
		run(new TdxxEncode(), "decode", encoded);
		assertEquals("success {\"result\":\"库存 stock\"}", answer.toString());
	}

	@Test
	public void startAppAnswersCode3WithoutAUrlAndSaysSoWhenTheDownloadFails() throws Exception {
		JSONObject app = new JSONObject().put("appName", "报表").put("pkg", "com.example.absent")
				.put("userid", "demo_user").put("token", "t").put("safecode", "s");
		run(new AppStartPlugin(), "startApp", app);
		assertEquals(3, new JSONObject(answer.substring("error ".length())).getInt("code"));

		// put returns the same object, so the second call keeps every field and adds apkUrl.
		BrowserActivity browser = run(new AppStartPlugin(), "startApp",
				app.put("apkUrl", "http://download.example:7002/upload/absent.apk"));
		// The failed download is reported only by a toast, which is polled for, and nothing is
		// started.
		waitFor("the failure", () -> "应用下载失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(browser).getNextStartedActivity());
	}
}
