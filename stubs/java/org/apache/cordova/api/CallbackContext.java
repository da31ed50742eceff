package org.apache.cordova.api;

import android.util.Log;

/**
 * Stand-in for Cordova 2.x, which no registry serves: where a plugin answers the
 * page. The host that would hand the answer to the page's JavaScript is not
 * rebuilt; this one logs it, and a host may override these methods to read it.
 */
public class CallbackContext {

	public void success() {
		Log.i("CallbackContext", "success");
	}

	public void success(Object message) {
		Log.i("CallbackContext", "success " + message);
	}

	public void error(Object message) {
		Log.i("CallbackContext", "error " + message);
	}
}
