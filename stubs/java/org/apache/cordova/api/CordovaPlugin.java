package org.apache.cordova.api;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for Cordova 2.x, which no registry serves: a plugin that the host
 * creates, hands its {@code cordova} and calls {@link #execute} on for a page.
 */
public class CordovaPlugin {

	public CordovaInterface cordova;

	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		return false;
	}
}
