/*
 * Plain holder for a device's mac, type, port and last state strings, with getters and setters and
 * no validation or derived values.
 */
package com.valsadex.smarthome.device.entity;

/**
 * 读取红外控制器的上一次状态
 */
public class LastSta {

	private String dev_mac;
	private String type;
	private String dev_port;
	private String last_sta;
	
	/**
	 * Leaves all four fields null, for callers that fill them through the setters.
	 */
	public LastSta(){
		super();
	}

	public LastSta(String dev_mac, String type, String dev_port, String last_sta) {
		super();
		this.dev_mac = dev_mac;
		this.type = type;
		this.dev_port = dev_port;
		this.last_sta = last_sta;
	}

	public String getDev_mac() {
		return dev_mac;
	}

	public void setDev_mac(String dev_mac) {
		this.dev_mac = dev_mac;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDev_port() {
		return dev_port;
	}

	public void setDev_port(String dev_port) {
		this.dev_port = dev_port;
	}

	public String getLast_sta() {
		return last_sta;
	}

	public void setLast_sta(String last_sta) {
		this.last_sta = last_sta;
	}
}
