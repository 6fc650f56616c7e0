// Stand-in for the camera cloud's account server: accounts are kept in the app's SharedPreferences.
package com.p2p.core.network;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Random;
import java.util.regex.Pattern;

public class NetManager {

	private static final String PREFS = "camsdk_accounts";
	private static final String KEY_NEXT_CONTACT_ID = "next_contact_id";
	private static final int FIRST_CONTACT_ID = 1000001;
	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

	private static NetManager instance;

	private final Random random = new SecureRandom();
	private SharedPreferences accounts;

	public static synchronized NetManager getInstance(Context context) {
		if (instance == null) {
			instance = new NetManager();
		}
		instance.accounts = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return instance;
	}

	/**
	 * versionFlag, verifyCode and ignoreSafeWarning are ignored here; the SDK passes them to its
	 * account server.
	 */
	public synchronized JSONObject register(String versionFlag, String email, String countryCode, String phone,
			String pwd, String rePwd, String verifyCode, String ignoreSafeWarning) {
		String code;
		if (email == null || !EMAIL.matcher(email).matches()) {
			code = "4";
		} else if (pwd == null || pwd.length() < 6 || !pwd.equals(rePwd)) {
			code = "10";
		} else if (accounts.contains(key(email))) {
			code = "7";
		} else {
			int contactId = accounts.getInt(KEY_NEXT_CONTACT_ID, FIRST_CONTACT_ID);
			JSONObject account = new JSONObject();
			put(account, "email", email);
			put(account, "password", pwd);
			put(account, "phone", phone);
			put(account, "countryCode", countryCode);
			put(account, "contactId", String.valueOf(contactId));
			accounts.edit()
					.putString(key(email), account.toString())
					.putInt(KEY_NEXT_CONTACT_ID, contactId + 1)
					.commit();
			code = "0";
		}
		JSONObject result = new JSONObject();
		put(result, "error_code", code);
		return result;
	}

	public synchronized JSONObject login(String username, String password) {
		JSONObject result = new JSONObject();
		String stored = username == null ? null : accounts.getString(key(username), null);
		if (stored == null) {
			put(result, "error_code", "2");
			return result;
		}
		try {
			JSONObject account = new JSONObject(stored);
			if (!account.getString("password").equals(password)) {
				put(result, "error_code", "3");
				return result;
			}
			put(result, "error_code", "0");
			put(result, "contactId", account.getString("contactId"));
			put(result, "phone", account.optString("phone"));
			put(result, "email", account.getString("email"));
			put(result, "countryCode", account.optString("countryCode"));
			put(result, "sessionId", String.valueOf(random.nextInt(Integer.MAX_VALUE)));
			put(result, "rCode1", String.valueOf(random.nextInt(Integer.MAX_VALUE)));
			put(result, "rCode2", String.valueOf(random.nextInt(Integer.MAX_VALUE)));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return result;
	}

	public static RegisterResult createRegisterResult(JSONObject json) {
		RegisterResult result = new RegisterResult();
		result.error_code = json.optString("error_code");
		return result;
	}

	public static LoginResult createLoginResult(JSONObject json) {
		LoginResult result = new LoginResult();
		result.error_code = json.optString("error_code");
		result.contactId = json.optString("contactId");
		result.phone = json.optString("phone");
		result.email = json.optString("email");
		result.sessionId = json.optString("sessionId");
		result.rCode1 = json.optString("rCode1");
		result.rCode2 = json.optString("rCode2");
		result.countryCode = json.optString("countryCode");
		return result;
	}

	// e-mail addresses are matched case-insensitively
	private static String key(String email) {
		return "account_" + email.toLowerCase();
	}

	private static void put(JSONObject json, String name, String value) {
		try {
			json.put(name, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
