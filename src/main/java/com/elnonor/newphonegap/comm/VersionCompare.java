/*
 * Checks whether the installed app's version name matches a version string given at construction.
 * compare reads the local name through PackageManager and returns true only on an exact string
 * match.
 */
package com.elnonor.newphonegap.comm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class VersionCompare {

	private String version;
	private Context context;

	public AlertDialog.Builder builder;

	public VersionCompare(Context context, String version) {
		this.context = context;
		this.version = version;
		this.builder = new AlertDialog.Builder(context);
	}

	/**
	 * Example: an installed "1.2" against "1.2.0" returns false, because equals compares text, not
	 * numbers. A null local name also returns false.
	 */
	public boolean compare() {
		String old = getLocalVersion();
		if (old != null) {
			if (old.equals(version)) {
				return true;
			}
		}
		Log.i("version", old);
		return false;

	}

	private String getLocalVersion() {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		String version = null;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Gives versionCode as text; the int 12 becomes "12" by concatenation.
	 */
	private String getLocalVersionCode() {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		String version = null;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionCode + "";

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

}
