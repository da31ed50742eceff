/*
 * Finishes the given activity after five minutes with no call to onActivity; the constructor
 * starts the countdown and shutdown cancels it.
 */
package com.fenletro.app.zxing.decoding;

import android.app.Activity;
import android.os.Handler;

/**
 * Closes a scanning screen after five minutes without a scan.
 */
public final class InactivityTimer {

	/**
	 * 5 * 60 * 1000 gives 300000 ms.
	 */
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Handler handler = new Handler();
	private final Runnable finish;

	public InactivityTimer(final Activity activity) {
		finish = new Runnable() {
			public void run() {
				activity.finish();
			}
		};
		onActivity();
	}

	public void onActivity() {
		// Removing first keeps only one finish pending, so each call restarts the full five
		// minutes.
		handler.removeCallbacks(finish);
		handler.postDelayed(finish, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		handler.removeCallbacks(finish);
	}
}
