// Stand-in for the camera SDK's settings listener: turns device answers into the app's global broadcasts.
package com.jwkj;

import android.content.Context;
import android.content.Intent;

public class SettingListener {

	public void retSetDevicePassword(Context context, int result) {
		sendResult(context, "com.valsadex.smarthome.RET_SET_DEVICE_PASSWORD", result);
	}

	public void ackRetSetDevicePassword(Context context, int result) {
		sendResult(context, "com.valsadex.smarthome.ACK_RET_SET_DEVICE_PASSWORD", result);
	}

	public void ackRetGetNpcSettings(Context context, int result) {
		sendResult(context, "com.valsadex.smarthome.ACK_RET_GET_NPC_SETTINGS", result);
	}

	public void retGetImageReverse(Context context, int type) {
		Intent i = new Intent("com.valsadex.smarthome.RET_GET_IMAGE_REVERSE");
		i.putExtra("type", type);
		context.sendBroadcast(i);
	}

	public void ackRetSetImageReverse(Context context, int result) {
		sendResult(context, "com.valsadex.smarthome.ACK_VRET_SET_IMAGEREVERSE", result);
	}

	public void retGetBindAlarmId(Context context, String srcID, String[] data, int maxCount) {
		Intent i = new Intent("com.valsadex.smarthome.RET_GET_BIND_ALARM_ID");
		i.putExtra("srcID", srcID);
		i.putExtra("data", data);
		i.putExtra("max_count", maxCount);
		context.sendBroadcast(i);
	}

	public void retSetBindAlarmId(Context context, String srcID, int result) {
		Intent i = new Intent("com.valsadex.smarthome.RET_SET_BIND_ALARM_ID");
		i.putExtra("result", result);
		i.putExtra("srcID", srcID);
		context.sendBroadcast(i);
	}

	public void retGetRemoteDefence(Context context, String contactId, int state) {
		Intent i = new Intent("com.valsadex.smarthome.RET_GET_REMOTE_DEFENCE");
		i.putExtra("contactId", contactId);
		i.putExtra("state", state);
		context.sendBroadcast(i);
	}

	private void sendResult(Context context, String action, int result) {
		Intent i = new Intent(action);
		i.putExtra("result", result);
		context.sendBroadcast(i);
	}
}
