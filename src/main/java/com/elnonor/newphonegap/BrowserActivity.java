/*
 * Loads the URL from the launching Intent's data into the Cordova web view when created.
 */
package com.elnonor.newphonegap;

import android.os.Bundle;

import org.apache.cordova.DroidGap;

public class BrowserActivity extends DroidGap {

	private String url;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = this.getIntent().getData().toString();
		super.loadUrl(url);
	}
	
	

}
