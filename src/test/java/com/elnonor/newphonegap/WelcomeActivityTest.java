package com.elnonor.newphonegap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The splash asks the portal for the version: the same goes on to login, another is offered and downloaded. */
public class WelcomeActivityTest extends AppTestBase {

	private AlertDialog offer(WelcomeActivity welcome) throws Exception {
		waitFor("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void sameVersionGoesOnToLogin() throws Exception {
		next(Robolectric.setupActivity(WelcomeActivity.class), LoginActivity.class);
	}

	@Test
	public void anotherVersionIsDownloadedAndInstalled() throws Exception {
		// Any version other than the one the same-version test gets makes the splash offer an
		// update; "2.0" only has to differ.
		portal.data().getJSONObject("version").put("Version", "2.0");
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		AlertDialog dialog = offer(welcome);
		assertEquals("检测到新版本，是否需要更新", shadowOf(dialog).getMessage().toString());
		// Accepting is followed by an install intent; the wait below covers the time until it is
		// started.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		waitFor("the install intent", () -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent install = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data is a local file path, and that file must hold exactly the placeholder
		// text the portal serves.
		assertEquals("placeholder APK (sctpp.apk) served by the portal stand-in\n",
				new String(Files.readAllBytes(Paths.get(install.getData().getPath())), "UTF-8"));
	}

	@Test
	public void refusedUpdateGoesOnToLogin() throws Exception {
		portal.data().getJSONObject("version").put("Version", "2.0");
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		offer(welcome).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		next(welcome, LoginActivity.class);
	}

	@Test
	public void forcedUpdateOffersNoRefusal() throws Exception {
		// With force set, the message changes and the negative button is GONE, so the update
		// cannot be refused.
		portal.data().getJSONObject("version").put("Version", "2.0").put("force", true);
		AlertDialog dialog = offer(Robolectric.setupActivity(WelcomeActivity.class));
		assertEquals("发现强制的升级版本，请点击确认按钮进行升级！", shadowOf(dialog).getMessage().toString());
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}
}
