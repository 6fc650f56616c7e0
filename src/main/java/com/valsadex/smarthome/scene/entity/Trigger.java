/*
 * Holds one scene trigger as three strings that are set in the constructor and then only read
 * through getters. No field is ever checked.
 */
package com.valsadex.smarthome.scene.entity;

/**
 * 场景触发设备（mac + port 确定设备，sta 为触发状态）
 */
public class Trigger {

	private String mac;
	private String port;
	private String sta;

	public Trigger(String mac, String port, String sta) {
		this.mac = mac;
		this.port = port;
		this.sta = sta;
	}

	public String getMac() {
		return mac;
	}

	public String getPort() {
		return port;
	}

	public String getSta() {
		return sta;
	}
}
