/*
 * A device record built from one parsed map entry. Values are read by position from the keyword
 * array, and only the state can change afterwards, so the switch state can be updated in place.
 */
package com.valsadex.smarthome.device.entity;

import com.valsadex.smarthome.app.utils.ConstantUtils;

import java.util.Map;

/**
 * 设备信息
 */
public class Device {

	private String dev_id;
	private String dev_mac;
	private String dev_port;
	private String dev_mc;
	private String type;
	private String pic;
	private String room_id;
	private String sta;
	private int signal;
	private String alert_time;
	private String a1;
	private String a2;
	private String a3;
	private String a4;

	/**
	 * 按DEVICE_LIST_KEYWORD的顺序读取字段，signal不是数字时为-1（不显示信号）
	 */
	public Device(Map<String, Object> map) {
		// The keyword array needs at least 14 entries. Every value is cast to String, so a
		// non-String value in the map throws ClassCastException.
		String[] keys = ConstantUtils.ENTITY_KEYWORD.DEVICE_LIST_KEYWORD;
		dev_id = (String) map.get(keys[0]);
		dev_mac = (String) map.get(keys[1]);
		dev_port = (String) map.get(keys[2]);
		dev_mc = (String) map.get(keys[3]);
		type = (String) map.get(keys[4]);
		pic = (String) map.get(keys[5]);
		room_id = (String) map.get(keys[6]);
		sta = (String) map.get(keys[7]);
		try {
			// Integer.parseInt throws NumberFormatException for null as well as for text, so a
			// missing or non-numeric signal becomes -1, which the grid treats as hidden.
			signal = Integer.parseInt((String) map.get(keys[8]));
		} catch (NumberFormatException e) {
			signal = -1;
		}
		alert_time = (String) map.get(keys[9]);
		a1 = (String) map.get(keys[10]);
		a2 = (String) map.get(keys[11]);
		a3 = (String) map.get(keys[12]);
		a4 = (String) map.get(keys[13]);
	}

	public String getDev_id() {
		return dev_id;
	}

	public String getDev_mac() {
		return dev_mac;
	}

	public String getDev_port() {
		return dev_port;
	}

	public String getDev_mc() {
		return dev_mc;
	}

	public String getType() {
		return type;
	}

	public String getPic() {
		return pic;
	}

	public String getRoom_id() {
		return room_id;
	}

	public String getSta() {
		return sta;
	}

	public void setSta(String sta) {
		this.sta = sta;
	}

	public int getSignal() {
		return signal;
	}

	public String getAlert_time() {
		return alert_time;
	}

	public String getA1() {
		return a1;
	}

	public String getA2() {
		return a2;
	}

	public String getA3() {
		return a3;
	}

	public String getA4() {
		return a4;
	}

	@Override
	public String toString() {
		// Shows only the identifying fields and the state, leaving out pic, room, signal, alert
		// time and a1 to a4.
		return "Device [dev_id=" + dev_id + ", dev_mac=" + dev_mac + ", dev_port=" + dev_port
				+ ", dev_mc=" + dev_mc + ", type=" + type + ", sta=" + sta + "]";
	}
}
