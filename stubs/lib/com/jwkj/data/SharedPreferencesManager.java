// Stand-in for the camera SDK's settings store.
package com.jwkj.data;

import android.content.Context;

public class SharedPreferencesManager {

	private static final String PREFS = "camsdk_settings";
	private static SharedPreferencesManager instance;

	public static synchronized SharedPreferencesManager getInstance() {
		if (instance == null) {
			instance = new SharedPreferencesManager();
		}
		return instance;
	}

	public void putData(Context context, String fileName, String key, String value) {
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public void putRecentLoginType(Context context, int type) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("recent_login_type", type).apply();
	}

	public boolean getIsDoorBellToast(Context context, String id) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("doorbell_toast_" + id, false);
	}

	public void putIsDoorBellToast(String id, boolean isToast, Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("doorbell_toast_" + id, isToast).apply();
	}
}
