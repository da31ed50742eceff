/*
 * Wraps one private SharedPreferences file named sctpp for string and boolean values. Getters
 * return the default for a missing key. Every write or remove calls commit, so the change is on
 * disk when the method returns.
 */
package com.elnonor.newphonegap.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 持久化工具类
 */
public class SharedUtil {

	private SharedPreferences preferences;

	public SharedUtil(Context context) {
		preferences = context.getSharedPreferences("sctpp", Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void setString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public void remove(String key) {
		preferences.edit().remove(key).commit();
	}
}
