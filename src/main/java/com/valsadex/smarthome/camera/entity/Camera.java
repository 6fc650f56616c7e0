/*
 * Holds one camera record as plain strings, built either from individual values or from a row map
 * whose keys are read from a shared keyword array by position.
 */
package com.valsadex.smarthome.camera.entity;

import com.valsadex.smarthome.app.utils.ConstantUtils;

import java.util.Map;

public class Camera {
	private String id;
	private String cam_name;
	private String cam_id;
	private String cam_pwd;
	private String room_id;
	private String cam_type;
	
	// 初始化
	public Camera(String id,String gw_mac,String cam_name,String cam_id,String cam_pwd,String room_id,String cam_type) {
		super();
		this.id = id;
		this.cam_name = cam_name;
		this.cam_id = cam_id;
		this.cam_pwd = cam_pwd;
		this.room_id = room_id;
		this.cam_type = cam_type;
	}
	
	/**
	 * Reads the keys by index 0 to 5 into id, cam_id, cam_name, cam_pwd, room_id and cam_type, in
	 * that order, so cam_id is index 1 and cam_name index 2, unlike the parameter order of the
	 * other constructor; a missing key yields null and the toString call throws
	 * NullPointerException.
	 */
	public Camera(Map<String, Object> map) {
		this.id = map.get(ConstantUtils.ENTITY_KEYWORD.CAMERA_LIST_KEYWORD[0]).toString();
		this.cam_id = map.get(ConstantUtils.ENTITY_KEYWORD.CAMERA_LIST_KEYWORD[1]).toString();
		this.cam_name = map.get(ConstantUtils.ENTITY_KEYWORD.CAMERA_LIST_KEYWORD[2]).toString();
		this.cam_pwd = map.get(ConstantUtils.ENTITY_KEYWORD.CAMERA_LIST_KEYWORD[3]).toString();
		this.room_id = map.get(ConstantUtils.ENTITY_KEYWORD.CAMERA_LIST_KEYWORD[4]).toString();
		this.cam_type = map.get(ConstantUtils.ENTITY_KEYWORD.CAMERA_LIST_KEYWORD[5]).toString();
	}

	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCam_name() {
		return cam_name;
	}
	public void setCam_name(String cam_name) {
		this.cam_name = cam_name;
	}
	public String getCam_id() {
		return cam_id;
	}
	public void setCam_id(String cam_id) {
		this.cam_id = cam_id;
	}
	public String getCam_pwd() {
		return cam_pwd;
	}
	public void setCam_pwd(String cam_pwd) {
		this.cam_pwd = cam_pwd;
	}
	public String getRoom_id() {
		return room_id;
	}
	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}
	public String getCam_type() {
		return cam_type;
	}
	public void setCam_type(String cam_type) {
		this.cam_type = cam_type;
	}

	/**
	 * Lists id, name, camera id and password only; room and type are left out.
	 */
	@Override
	public String toString() {
		return "Camera [id=" + id + ", cam_name=" + cam_name + ", cam_id="
				+ cam_id + ", cam_pwd=" + cam_pwd + "]";
	}
}
