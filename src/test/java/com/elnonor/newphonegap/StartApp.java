/*
 * Boots the app as the launcher would and prints where the splash leads. The first activity comes
 * from the manifest's launch intent and is built and set up by Robolectric. The test waits until
 * it has either started another activity or shown an alert dialog. A dialog's title and message
 * are printed and the run stops; otherwise the started activity is built the same way and its
 * visible texts are printed in view-tree order.
 */
package com.elnonor.newphonegap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's start (not a test of the suite): the launcher activity of the
 * manifest against the portal stand-in; the splash and its version check run,
 * and the screen it ends on is printed.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		// The activity class is read from the manifest's launcher entry rather than named here, so
		// the run follows whichever activity the manifest marks as launcher.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		// The started activity is only peeked here, so it stays queued for getNextStartedActivity
		// below.
		waitFor("the splash to end", () -> shadowOf(splash).peekNextStartedActivity() != null
				|| ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		if (offer != null) {
			System.out.println("== " + splash.getClass().getName() + " shows a dialog: "
					+ shadowOf(offer).getTitle() + ": " + shadowOf(offer).getMessage());
			return;
		}
		Intent intent = shadowOf(splash).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		StringBuilder shown = new StringBuilder();
		describe(screen.getWindow().getDecorView(), shown);
		System.out.println("== " + screen.getClass().getName() + " shows:" + shown);
	}

	/**
	 * Walks the tree depth-first, parents before children. An empty TextView is printed by its
	 * hint, so an empty field hinted "name" adds " [name]". Visibility is checked on each view
	 * alone, so text inside a hidden parent is still printed.
	 */
	private static void describe(View view, StringBuilder shown) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			TextView text = (TextView) view;
			shown.append(" [").append(text.getText().length() > 0 ? text.getText() : text.getHint()).append("]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), shown);
			}
		}
	}
}
