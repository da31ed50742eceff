package org.apache.cordova;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import org.apache.cordova.api.CordovaInterface;

/**
 * Stand-in for Cordova 2.x, which no registry serves: the activity that shows
 * the web app, a WebView at the URL it is given.
 */
public class DroidGap extends Activity implements CordovaInterface {

	protected WebView appView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appView = new WebView(this);
		appView.getSettings().setJavaScriptEnabled(true);
		setContentView(appView);
	}

	/**
	 * Needs onCreate first; Cordova's loadUrl creates a missing view itself.
	 */
	public void loadUrl(String url) {
		appView.loadUrl(url);
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
