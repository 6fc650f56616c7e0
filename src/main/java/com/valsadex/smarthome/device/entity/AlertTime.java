/*
 * Holds the latest alert time the user has seen for one device, keyed by its MAC. Only the time
 * changes afterwards, through DeviceControlUtils.updateAlertTime.
 */
package com.valsadex.smarthome.device.entity;

/**
 * 安防设备已查看过的报警时间
 */
public class AlertTime {

	private String dev_mac;
	private String alert_time;

	public AlertTime(String dev_mac, String alert_time) {
		this.dev_mac = dev_mac;
		this.alert_time = alert_time;
	}

	public String getDev_mac() {
		return dev_mac;
	}

	public String getAlert_time() {
		return alert_time;
	}

	public void setAlert_time(String alert_time) {
		this.alert_time = alert_time;
	}
}
