/*
 * Gives each Robolectric test a new PortalServer and reset Appdata statics, then drives screens by
 * tapping views and polling the main looper. waitFor is the loop every other helper rests on. next
 * turns the last started intent into a set-up activity, and login and openItem chain it to reach a
 * screen. reply wraps a private handler to rewrite one request's result, and scan feeds a CODE_128
 * preview frame built by frame into the CameraManager camera.
 */
package com.elnonor.newphonegap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elnonor.newphonegap.util.DES;
import com.example.newphone.gap.appdata.Appdata;
import com.fenletro.app.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import portal.PortalServer;

/** Runs the app against the portal stand-in; the camera is fed barcode frames (the host's part). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected PortalServer portal;

	@Before
	public void startPortal() throws Exception {
		portal = PortalServer.start();
		// Appdata's fields are static and can outlive a test in the same JVM, so they are reset
		// before any screen starts.
		Appdata.strings.clear();
		Appdata.stringd.clear();
		Appdata.SCANN_I = 0;
		Appdata.userClass = null;
		Appdata.shoppingno = null;
		// Every data source gets a 200 ms duration and no preparation delay, so the shadow media
		// player can play whatever the app sets.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	/** Lets the main looper run until the condition holds (background requests included). */
	protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// The ten-second limit is wall-clock time, because requests answer from other threads,
		// which need real time while the looper only runs on idle.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** The activity the app started last, of the class expected, built as the system would. */
	protected <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		// peek leaves the intent queued, so the get below takes exactly the one waited for.
		waitFor(expected.getSimpleName() + " started", () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// setup runs create, start, postCreate, resume and visible, with the intent the app itself
		// sent.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The same, built while the portal waits: its handler gets the reply in place of the answer to the request. */
	protected <T extends Activity> T next(Activity from, Class<T> expected, Class<?> declaring, int request, String reply) throws Exception {
		// The portal's monitor is held until the handler is replaced, so any code synchronising on
		// the portal waits until the reply is in place.
		synchronized (portal) {
			T started = next(from, expected);
			reply(started, declaring, request, reply);
			return started;
		}
	}

	/** Logs in through the login screen and returns the home screen it opens. */
	protected MainActivity login(String userId, String password) throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		text(login, com.elnonor.sctpp.R.id.edit_login_user_id).setText(userId);
		text(login, com.elnonor.sctpp.R.id.edit_login_user_pwd).setText(password);
		login.findViewById(com.elnonor.sctpp.R.id.btn_login_login).performClick();
		return next(login, MainActivity.class);
	}

	/** Logs in and opens the home grid's item, the screen the app starts for it. */
	protected <T extends Activity> T openItem(String userId, String password, int item, Class<T> screen) throws Exception {
		MainActivity main = login(userId, password);
		GridView grid = (GridView) main.findViewById(com.elnonor.sctpp.R.id.grid_home_apps);
		waitFor("the home grid", () -> grid.getAdapter().getCount() == 16);
		grid.performItemClick(null, item, item);
		return next(main, screen);
	}

	/** Taps the view and answers the CustomDialog that it brings up; returns the dialog's message. */
	protected String answer(View tapped) throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		tapped.performClick();
		waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != before);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(com.elnonor.sctpp.R.id.positiveButton).performClick();
		return shown(dialog.findViewById(com.elnonor.sctpp.R.id.message));
	}

	/**
	 * From now on the owner's handler (the field of the declaring class) gets the reply in place of the portal's
	 * answer to its request with this id, as a reply that the portal could give; counts the replies handled.
	 */
	protected static AtomicInteger reply(Object owner, Class<?> declaring, int request, String reply) throws Exception {
		// getDeclaredField sees only the exact class's own fields, so the declaring class is
		// passed in, e.g. BaseActivity for a screen that inherits handler.
		Field field = declaring.getDeclaredField("handler");
		field.setAccessible(true);
		Handler app = (Handler) field.get(owner);
		AtomicInteger handled = new AtomicInteger();
		field.set(owner, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Only what 0 with the matching request id is rewritten: request 1 with what 0
				// gets the reply, while request 2 passes unchanged.
				boolean replaced = msg.what == 0 && msg.getData().getInt("request") == request;
				if (replaced) {
					msg.getData().putString("result", reply);
				}
				app.handleMessage(msg);
				// Counted after the app has handled the message, so a waiter that sees the count
				// can check the screen at once.
				if (replaced) {
					handled.incrementAndGet();
				}
			}
		});
		return handled;
	}

	/** A reply of the portal without a data array, as an error reply is. */
	protected static String noData() {
		// The JSON has only a message key and is encrypted with DES.getEncString, so code reading
		// a data array from the decoded reply finds none.
		return DES.getEncString("{\"message\":\"系统繁忙\"}");
	}

	protected static TextView text(Activity activity, int id) {
		return (TextView) activity.findViewById(id);
	}

	protected static String shown(View view) {
		return ((TextView) view).getText().toString();
	}

	/** Shows the code to the camera until the screen has taken it; a screen asks again a second after a code. */
	protected void scanUntil(String code, Callable<Boolean> taken) throws Exception {
		waitFor(code + " taken", () -> {
			if (taken.call()) {
				return true;
			}
			// A poll that finds the code not yet taken advances the looper clock by a second, so a
			// screen that waits before reading again is ready, and then shows one frame.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			scan(code);
			return false;
		});
	}

	/** Shows a CODE_128 barcode to the camera, while it is open: one NV21 preview frame of 640x480. */
	protected void scan(String code) throws Exception {
		Field field = CameraManager.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(CameraManager.get());
		// While no camera is set, the frame is skipped and the next poll tries again.
		if (camera != null) {
			shadowOf(camera).invokePreviewCallback(frame(code));
		}
	}

	protected static byte[] frame(String code) throws Exception {
		int width = 640;
		int height = 480;
		// NV21 holds 640*480 = 307200 luma bytes, then 153600 interleaved chroma bytes at quarter
		// resolution, 460800 in all; chroma 128 is neutral and luma 255 is white.
		byte[] nv21 = new byte[width * height * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		Arrays.fill(nv21, 0, width * height, (byte) 255);
		if (code != null) {
			// A 480x160 code placed from column 80 and row 160 spans columns 80 to 559 and rows
			// 160 to 319, centred with white margins; a null code leaves the frame blank.
			BitMatrix bars = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, 480, 160);
			for (int y = 0; y < bars.getHeight(); y++) {
				for (int x = 0; x < bars.getWidth(); x++) {
					if (bars.get(x, y)) {
						// Dark module (0,0) lands at 160*640+80 = 102480 and gets luma 0.
						nv21[(160 + y) * width + 80 + x] = 0;
					}
				}
			}
		}
		return nv21;
	}
}
