// Stand-in for the camera SDK's contact list: the active account's contacts, kept in DataManager.
package com.jwkj.global;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.jwkj.data.Contact;
import com.jwkj.data.DataManager;
import com.jwkj.entity.LocalDevice;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The contacts belong to the active account (NpcCommon.mThreeNum), so the list works with the
 * context AccountPersist last read or wrote that account with.
 */
public class FList {

	private static FList instance;

	// written by InitTask's background thread while the UI reads it
	private final List<Contact> list = new CopyOnWriteArrayList<>();
	// the stand-in does no local-network search, so no device is ever found there
	private final List<LocalDevice> localDevices = new ArrayList<>();

	public FList() {
		Context context = AccountPersist.getInstance().context();
		if (context != null) {
			list.addAll(DataManager.findContactByActiveUser(context, NpcCommon.mThreeNum));
		}
		synchronized (FList.class) {
			instance = this;
		}
	}

	public static synchronized FList getInstance() {
		if (instance == null) {
			new FList();
		}
		return instance;
	}

	/** replace: a contact with the same contactId already in the list (and store) is replaced. */
	public void insert(Contact contact, Context context, boolean replace) {
		if (replace) {
			for (Contact c : list) {
				if (c.contactId.equals(contact.contactId)) {
					list.remove(c);
				}
			}
			DataManager.deleteContactByActiveUserAndContactId(context, contact.activeUser, contact.contactId);
		}
		DataManager.insertContact(context, contact);
		list.add(contact);
	}

	public static void updateLocalDeviceWithLocalFriends() {
		// local devices that are contacts would be dropped here; the stand-in finds none
	}

	public List<Contact> list() {
		return list;
	}

	public Contact get(int position) {
		return list.get(position);
	}

	public int size() {
		return list.size();
	}

	public void update(Contact contact) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).contactId.equals(contact.contactId)) {
				list.set(i, contact);
			}
		}
		DataManager.updateContact(AccountPersist.getInstance().context(), contact);
	}

	public void delete(Contact contact, int position, Handler handler) {
		list.remove(position);
		DataManager.deleteContactByActiveUserAndContactId(AccountPersist.getInstance().context(),
				contact.activeUser, contact.contactId);
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}

	public static Contact isContact(String contactId) {
		for (Contact c : getInstance().list) {
			if (c.contactId.equals(contactId)) {
				return c;
			}
		}
		return null;
	}

	/** The contactId when that contact has no password yet, else null. */
	public String isContactUnSetPassword(String contactId) {
		Contact contact = isContact(contactId);
		if (contact != null && (contact.contactPassword == null || contact.contactPassword.equals(""))) {
			return contact.contactId;
		}
		return null;
	}

	public void setIsClickGetDefenceState(String contactId, boolean isClick) {
		Contact contact = isContact(contactId);
		if (contact != null) {
			contact.isClickGetDefenceState = isClick;
		}
	}

	/** The stand-in link reaches every contact, so the state is known at once. */
	public void updateOnlineState() {
		Context context = AccountPersist.getInstance().context();
		if (context != null) {
			context.sendBroadcast(new Intent("com.valsadex.smarthome.GET_FRIENDS_STATE"));
		}
	}

	/** Asks every contact's device for its defence state (answered as RET_GET_REMOTE_DEFENCE). */
	public void getModeState() {
		for (Contact c : list) {
			P2PHandler.getInstance().getDefenceState(c.contactId, c.contactPassword);
		}
	}

	public List<LocalDevice> getLocalDevices() {
		return localDevices;
	}
}
