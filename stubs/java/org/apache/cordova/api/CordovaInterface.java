package org.apache.cordova.api;

import android.app.Activity;

/**
 * Stand-in for Cordova 2.x, which no registry serves: what a plugin's
 * {@code cordova} field gives it, the activity that hosts the web app.
 */
public interface CordovaInterface {

	/**
	 * Only getActivity here; Cordova's interface declares more methods.
	 */
	Activity getActivity();
}
