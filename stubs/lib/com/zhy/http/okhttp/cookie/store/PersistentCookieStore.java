// Stand-in for the okhttputils library: cookie store kept in SharedPreferences, one entry per
// cookie (key domain|path|name, value the cookie in Set-Cookie form), loaded back on creation.
package com.zhy.http.okhttp.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class PersistentCookieStore implements CookieStore {

	private final SharedPreferences prefs;
	private final Map<String, Cookie> cookies = new HashMap<>();

	public PersistentCookieStore(Context context) {
		prefs = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			String domain = entry.getKey().substring(0, entry.getKey().indexOf('|'));
			Cookie cookie = Cookie.parse(HttpUrl.get("http://" + domain + "/"), (String) entry.getValue());
			if (cookie != null) {
				cookies.put(entry.getKey(), cookie);
			}
		}
	}

	@Override
	public synchronized void add(HttpUrl url, List<Cookie> list) {
		SharedPreferences.Editor editor = prefs.edit();
		for (Cookie cookie : list) {
			String key = cookie.domain() + "|" + cookie.path() + "|" + cookie.name();
			if (cookie.expiresAt() < System.currentTimeMillis()) {
				cookies.remove(key);
				editor.remove(key);
			} else {
				cookies.put(key, cookie);
				editor.putString(key, cookie.toString());
			}
		}
		editor.apply();
	}

	@Override
	public synchronized List<Cookie> get(HttpUrl url) {
		List<Cookie> result = new ArrayList<>();
		for (Cookie cookie : cookies.values()) {
			if (cookie.expiresAt() >= System.currentTimeMillis() && cookie.matches(url)) {
				result.add(cookie);
			}
		}
		return result;
	}
}
