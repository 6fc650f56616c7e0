/*
 * Static helpers shared by the device screens. They build the JSON control strings sent to the
 * gateway and keep the per-device list of seen alert times in the application. checkAllAlert
 * compares those seen times with each security device's latest alert. They also pick a placeholder
 * icon from the device type.
 */
package com.valsadex.smarthome.device.utils;

import android.content.Context;
import android.widget.ImageView;

import com.valsadex.smarthome.MyApplication;
import com.valsadex.smarthome.R;
import com.valsadex.smarthome.device.entity.AlertTime;
import com.valsadex.smarthome.device.entity.Device;

import java.util.List;

/**
 * 设备控制工具：网关命令拼接、报警查看记录、设备图标
 */
public class DeviceControlUtils {

	/**
	 * ZigBee设备命令 {"cmd":"set","mac":"..","port":"..","sta":".."}
	 */
	public static String getModel(String mac, String port, String sta) {
		return "{\"cmd\":\"set\",\"mac\":\"" + mac + "\",\"port\":\"" + port + "\",\"sta\":\"" + sta + "\"}";
	}

	/**
	 * 射频设备命令 {"cmd":"rf","mac":"..","sta":".."}
	 */
	public static String getRFModel(String mac, String sta) {
		return "{\"cmd\":\"rf\",\"mac\":\"" + mac + "\",\"sta\":\"" + sta + "\"}";
	}

	/**
	 * 记录该设备到time为止的报警已查看（只会往后推）
	 */
	public static void updateAlertTime(String mac, String time) {
		List<AlertTime> alertTimeList = MyApplication.getInstance().getAlertTimeList();
		for (AlertTime alertTime : alertTimeList) {
			if (alertTime.getDev_mac().equals(mac)) {
				// The stored time is replaced when it is not a real time yet, or when the new time
				// is real and sorts later. A real stored time is never replaced by an empty or
				// "null" one, nor by an earlier one.
				if (!isTime(alertTime.getAlert_time()) || (isTime(time) && time.compareTo(alertTime.getAlert_time()) > 0)) {
					alertTime.setAlert_time(time);
				}
				return;
			}
		}
		// The first record for a MAC is added whatever the time is. A later call with a real time
		// will then replace a missing one.
		alertTimeList.add(new AlertTime(mac, time));
	}

	/**
	 * 是否有未查看的报警（时间格式yyyy-MM-dd HH:mm:ss，可直接按字符串比较）
	 */
	public static boolean checkAllAlert() {
		List<AlertTime> alertTimeList = MyApplication.getInstance().getAlertTimeList();
		for (Device security : MyApplication.getInstance().getSecurityList()) {
			String time = security.getAlert_time();
			if (!isTime(time)) {
				continue;
			}
			String seen = null;
			// There is no break, so with duplicate MACs the last matching record wins.
			for (AlertTime alertTime : alertTimeList) {
				if (alertTime.getDev_mac().equals(security.getDev_mac())) {
					seen = alertTime.getAlert_time();
				}
			}
			// An alert counts as unseen when no real seen time exists, or when the device's time
			// sorts after it. The first such device ends the search with true.
			if (!isTime(seen) || time.compareTo(seen) > 0) {
				return true;
			}
		}
		return false;
	}

	private static boolean isTime(String time) {
		// Treats null, empty and the literal text "null" as no time.
		return time != null && !time.equals("") && !time.equals("null");
	}

	/**
	 * 设备图标（占位图：安防设备一种，其它设备一种）
	 */
	public static void setSceneDeviceIcon(String pic, String type, ImageView iv, int mode, Context context) {
		// Only the type decides the icon, and it must not be null.
		if (type.contains("AQ")) {
			iv.setImageResource(R.drawable.security_icon);
		} else {
			iv.setImageResource(R.drawable.dev_icon);
		}
	}
}
