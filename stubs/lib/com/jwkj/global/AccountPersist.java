// Stand-in for the camera SDK's account store: the active account kept in SharedPreferences.
package com.jwkj.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.jwkj.entity.Account;

public class AccountPersist {

	private static final String PREFS = "camsdk_account";
	private static AccountPersist instance;

	// the application context last used; FList reads the active account's contacts with it
	private Context context;

	public static synchronized AccountPersist getInstance() {
		if (instance == null) {
			instance = new AccountPersist();
		}
		return instance;
	}

	public synchronized Account getActiveAccountInfo(Context context) {
		SharedPreferences prefs = prefs(context);
		if (!prefs.contains("three_number")) {
			return null;
		}
		Account account = new Account();
		account.three_number = prefs.getString("three_number", null);
		account.phone = prefs.getString("phone", null);
		account.email = prefs.getString("email", null);
		account.sessionId = prefs.getString("sessionId", null);
		account.rCode1 = prefs.getString("rCode1", null);
		account.rCode2 = prefs.getString("rCode2", null);
		account.countryCode = prefs.getString("countryCode", null);
		return account;
	}

	public synchronized void setActiveAccount(Context context, Account account) {
		prefs(context).edit()
				.putString("three_number", account.three_number)
				.putString("phone", account.phone)
				.putString("email", account.email)
				.putString("sessionId", account.sessionId)
				.putString("rCode1", account.rCode1)
				.putString("rCode2", account.rCode2)
				.putString("countryCode", account.countryCode)
				.commit();
	}

	synchronized Context context() {
		return context;
	}

	private SharedPreferences prefs(Context context) {
		this.context = context.getApplicationContext();
		return this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
