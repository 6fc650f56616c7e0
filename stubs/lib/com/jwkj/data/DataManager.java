// Stand-in for the camera SDK's contact database: a JSON list per active user in SharedPreferences.
package com.jwkj.data;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DataManager {

	private static final String PREFS = "camsdk_contacts";
	private static final String KEY_NEXT_ID = "next_id";

	public static synchronized List<Contact> findContactByActiveUser(Context context, String activeUser) {
		List<Contact> contacts = new ArrayList<>();
		JSONArray rows = read(context, activeUser);
		for (int i = 0; i < rows.length(); i++) {
			contacts.add(toContact(rows.optJSONObject(i), activeUser));
		}
		return contacts;
	}

	public static synchronized Contact findContactByActiveUserAndContactId(Context context, String activeUser, String contactId) {
		JSONArray rows = read(context, activeUser);
		int i = indexOf(rows, contactId);
		return i < 0 ? null : toContact(rows.optJSONObject(i), activeUser);
	}

	public static synchronized void deleteContactByActiveUserAndContactId(Context context, String activeUser, String contactId) {
		JSONArray rows = read(context, activeUser);
		JSONArray kept = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			if (!rows.optJSONObject(i).optString("contactId").equals(contactId)) {
				kept.put(rows.optJSONObject(i));
			}
		}
		write(context, activeUser, kept);
	}

	/** Stores the contact under its activeUser and gives it a new row id (contact.id). */
	public static synchronized void insertContact(Context context, Contact contact) {
		SharedPreferences prefs = prefs(context);
		contact.id = prefs.getInt(KEY_NEXT_ID, 1);
		prefs.edit().putInt(KEY_NEXT_ID, contact.id + 1).commit();
		JSONArray rows = read(context, contact.activeUser);
		rows.put(toRow(contact));
		write(context, contact.activeUser, rows);
	}

	/** Rewrites the stored row with the contact's contactId (keeping its row id). */
	public static synchronized void updateContact(Context context, Contact contact) {
		JSONArray rows = read(context, contact.activeUser);
		int i = indexOf(rows, contact.contactId);
		if (i >= 0) {
			JSONObject row = toRow(contact);
			putValue(row, "id", rows.optJSONObject(i).optInt("id"));
			putValue(rows, i, row);
			write(context, contact.activeUser, rows);
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static String key(String activeUser) {
		return "contacts_" + activeUser;
	}

	private static JSONArray read(Context context, String activeUser) {
		try {
			return new JSONArray(prefs(context).getString(key(activeUser), "[]"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void write(Context context, String activeUser, JSONArray rows) {
		prefs(context).edit().putString(key(activeUser), rows.toString()).commit();
	}

	private static int indexOf(JSONArray rows, String contactId) {
		for (int i = 0; i < rows.length(); i++) {
			if (rows.optJSONObject(i).optString("contactId").equals(contactId)) {
				return i;
			}
		}
		return -1;
	}

	private static JSONObject toRow(Contact contact) {
		JSONObject row = new JSONObject();
		putValue(row, "id", contact.id);
		putValue(row, "contactId", contact.contactId);
		putValue(row, "contactName", contact.contactName);
		putValue(row, "contactPassword", contact.contactPassword);
		putValue(row, "contactType", contact.contactType);
		putValue(row, "messageCount", contact.messageCount);
		return row;
	}

	private static Contact toContact(JSONObject row, String activeUser) {
		Contact contact = new Contact();
		contact.id = row.optInt("id");
		contact.contactId = row.isNull("contactId") ? null : row.optString("contactId");
		contact.contactName = row.isNull("contactName") ? null : row.optString("contactName");
		contact.contactPassword = row.isNull("contactPassword") ? null : row.optString("contactPassword");
		contact.contactType = row.optInt("contactType");
		contact.messageCount = row.optInt("messageCount");
		contact.activeUser = activeUser;
		return contact;
	}

	private static void putValue(JSONObject row, String name, Object value) {
		try {
			row.put(name, value == null ? JSONObject.NULL : value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void putValue(JSONArray rows, int index, JSONObject row) {
		try {
			rows.put(index, row);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
