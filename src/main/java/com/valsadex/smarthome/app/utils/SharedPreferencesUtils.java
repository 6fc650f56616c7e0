/*
 * Wraps one named private SharedPreferences file; writes use apply, which returns at once and
 * saves in the background.
 */
package com.valsadex.smarthome.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences缓存工具
 */
public class SharedPreferencesUtils {

	private SharedPreferences sp;

	public SharedPreferencesUtils(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key) {
		// A missing key reads as false.
		return sp.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).apply();
	}
}
