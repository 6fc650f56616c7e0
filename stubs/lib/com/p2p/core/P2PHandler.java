// Stand-in for the camera SDK's device link: keeps a small model per device and answers through SettingListener.
package com.p2p.core;

import android.content.Context;

import com.jwkj.P2PListener;
import com.jwkj.SettingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class P2PHandler {

	// answers the app's receivers check for
	private static final int RESULT_OK = 0;
	private static final int RESULT_PASSWORD_ERROR = 9999;
	private static final int RESULT_IMAGE_REVERSE_SET = 9997;
	private static final int MAX_ALARM_ID_COUNT = 5;
	private static final int DEFENCE_DISARMED = 0;
	private static final int DEFENCE_PASSWORD_ERROR = 3;

	private static P2PHandler instance;

	private Context context;
	private P2PListener p2pListener;
	private SettingListener settingListener;
	// devices keyed by id (contactId or last IP octet)
	private final Map<String, Device> devices = new HashMap<>();

	private static class Device {
		String password;	// null until the device is first given one
		int imageReverse = 0;
		String[] alarmIds = new String[0];
		List<String> recordFiles = new ArrayList<>();
	}

	public static synchronized P2PHandler getInstance() {
		if (instance == null) {
			instance = new P2PHandler();
		}
		return instance;
	}

	public synchronized void p2pInit(Context context, P2PListener p2pListener, SettingListener settingListener) {
		this.context = context.getApplicationContext();
		this.p2pListener = p2pListener;
		this.settingListener = settingListener;
	}

	public String EntryPassword(String password) {
		return password;
	}

	/**
	 * Answers reach the SettingListener synchronously, on the caller's thread, before this
	 * returns; the SDK replies later from its device link.
	 */
	public synchronized void setDevicePassword(String id, String oldPassword, String newPassword) {
		Device device = device(id);
		if (device.password != null && !device.password.equals(oldPassword)) {
			if (settingListener != null) settingListener.ackRetSetDevicePassword(context, RESULT_PASSWORD_ERROR);
			return;
		}
		device.password = newPassword;
		if (settingListener != null) settingListener.retSetDevicePassword(context, RESULT_OK);
	}

	public synchronized void getNpcSettings(String idOrIp, String password) {
		Device device = login(idOrIp, password);
		if (settingListener == null) return;
		if (device == null) {
			settingListener.ackRetGetNpcSettings(context, RESULT_PASSWORD_ERROR);
		} else {
			settingListener.retGetImageReverse(context, device.imageReverse);
		}
	}

	public synchronized void setImageReverse(String idOrIp, String password, int type) {
		device(idOrIp).imageReverse = type;
		if (settingListener != null) settingListener.ackRetSetImageReverse(context, RESULT_IMAGE_REVERSE_SET);
	}

	public synchronized void getBindAlarmId(String id, String password) {
		String[] data = device(id).alarmIds.clone();
		if (settingListener != null) settingListener.retGetBindAlarmId(context, id, data, MAX_ALARM_ID_COUNT);
	}

	public synchronized void setBindAlarmId(String id, String password, int count, String[] data) {
		device(id).alarmIds = data.clone();
		if (settingListener != null) settingListener.retSetBindAlarmId(context, id, RESULT_OK);
	}

	/** Defence state of a contact's device; FList.getModeState asks this for every contact. */
	public synchronized void getDefenceState(String id, String password) {
		int state = login(id, password) == null ? DEFENCE_PASSWORD_ERROR : DEFENCE_DISARMED;
		if (settingListener != null) settingListener.retGetRemoteDefence(context, id, state);
	}

	public synchronized String[] getRecordFiles(String id, String password) {
		List<String> files = device(id).recordFiles;
		return files.toArray(new String[files.size()]);
	}

	public synchronized void addRecordFile(String id, String name) {
		device(id).recordFiles.add(name);
	}

	private Device device(String id) {
		Device device = devices.get(id);
		if (device == null) {
			device = new Device();
			devices.put(id, device);
		}
		return device;
	}

	// a device not given a password yet takes the first one it gets; null = wrong password
	private Device login(String id, String password) {
		Device device = device(id);
		if (device.password == null) {
			device.password = password;
		}
		boolean same = device.password == null ? password == null : device.password.equals(password);
		return same ? device : null;
	}
}
