/*
 * Holds one bound device's fields as strings and moves them between components as a Parcelable. An
 * instance is built from a keyed map, from seven caller-supplied values plus fixed defaults, or by
 * reading a Parcel. writeToParcel and the Parcel constructor must keep the same eleven-field
 * order, because Parcel strings are read back by position, not by name. All fields have plain
 * getters and setters with no checks.
 */
package com.valsadex.smarthome.device.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsadex.smarthome.app.utils.ConstantUtils;

import java.util.Map;

/**
 * 已经绑定的设备信息（用于设备修改、编辑）
 */
public class EditDevice implements Parcelable {

	/**
	 * Used by Android to rebuild instances from a Parcel and to size typed arrays;
	 * createFromParcel delegates to the protected Parcel constructor.
	 */
	public static final Creator<EditDevice> CREATOR = new Creator<EditDevice>() {
		@Override
		public EditDevice createFromParcel(Parcel in) {
			return new EditDevice(in);
		}

		@Override
		public EditDevice[] newArray(int size) {
			return new EditDevice[size];
		}
	};

	private String dev_name;
	private String dev_type;
	private String dev_port;
	private String dev_mac;
	private String level;
	private String gw_mac;
	private String pic;
	private String room_id;
	private String dev_id;
	private String hw_brand;
	private String hw_code;

	/**
	 * Reads the eleven fields by index from ConstantUtils' key array, from index 0 for dev_name to
	 * index 10 for hw_code. A missing key or null value makes toString throw NullPointerException,
	 * so the map must carry every key.
	 */
	public EditDevice(Map<String, Object> map){
		dev_name = map.get(ConstantUtils.ENTITY_KEYWORD.EDIT_DEVICE_LIST_KEYWORD[0]).toString();
		dev_type = map.get(ConstantUtils.ENTITY_KEYWORD.EDIT_DEVICE_LIST_KEYWORD[1]).toString();
		dev_port = map.get(ConstantUtils.ENTITY_KEYWORD.EDIT_DEVICE_LIST_KEYWORD[2]).toString();
		dev_mac = map.get(ConstantUtils.ENTITY_KEYWORD.EDIT_DEVICE_LIST_KEYWORD[3]).toString();
		level = map.get(ConstantUtils.ENTITY_KEYWORD.EDIT_DEVICE_LIST_KEYWORD[4]).toString();
		gw_mac = map.get(ConstantUtils.ENTITY_KEYWORD.EDIT_DEVICE_LIST_KEYWORD[5]).toString();
		pic = map.get(ConstantUtils.ENTITY_KEYWORD.EDIT_DEVICE_LIST_KEYWORD[6]).toString();
		room_id = map.get(ConstantUtils.ENTITY_KEYWORD.EDIT_DEVICE_LIST_KEYWORD[7]).toString();
		dev_id = map.get(ConstantUtils.ENTITY_KEYWORD.EDIT_DEVICE_LIST_KEYWORD[8]).toString();
		hw_brand = map.get(ConstantUtils.ENTITY_KEYWORD.EDIT_DEVICE_LIST_KEYWORD[9]).toString();
		hw_code = map.get(ConstantUtils.ENTITY_KEYWORD.EDIT_DEVICE_LIST_KEYWORD[10]).toString();
	}
	
	/**
	 * Leaves gw_mac null; Parcel writes and reads a null string as null, so the object still
	 * passes through writeToParcel and the Parcel constructor.
	 */
	public EditDevice(String dev_name, String dev_type, String dev_mac, String pic, String room_id, String hw_brand, String hw_code) {
		super();
		this.dev_name = dev_name;
		this.dev_type = dev_type;
		this.dev_mac = dev_mac;
		this.pic = pic;
		this.room_id = room_id;
		this.hw_brand = hw_brand;
		this.hw_code = hw_code;
		// Port, level and id are not parameters here and always start from these fixed strings;
		// callers change them afterwards through the setters.
		this.dev_port = "01";
		this.level = "8";
		this.dev_id = "0000";
	}

	/**
	 * Reads in exactly the order writeToParcel writes. Adding, removing or reordering a field in
	 * one place without the other shifts every later value into the wrong field.
	 */
	protected EditDevice(Parcel in) {
		dev_name = in.readString();
		dev_type = in.readString();
		dev_port = in.readString();
		dev_mac = in.readString();
		level = in.readString();
		gw_mac = in.readString();
		pic = in.readString();
		room_id = in.readString();
		dev_id = in.readString();
		hw_brand = in.readString();
		hw_code = in.readString();
	}

	public String getDev_name() {
		return dev_name;
	}

	public void setDev_name(String dev_name) {
		this.dev_name = dev_name;
	}

	public String getDev_type() {
		return dev_type;
	}

	public void setDev_type(String dev_type) {
		this.dev_type = dev_type;
	}

	public String getDev_port() {
		return dev_port;
	}

	public void setDev_port(String dev_port) {
		this.dev_port = dev_port;
	}

	public String getDev_mac() {
		return dev_mac;
	}

	public void setDev_mac(String dev_mac) {
		this.dev_mac = dev_mac;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getGw_mac() {
		return gw_mac;
	}

	public void setGw_mac(String gw_mac) {
		this.gw_mac = gw_mac;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getRoom_id() {
		return room_id;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}

	public String getDev_id() {
		return dev_id;
	}

	public void setDev_id(String dev_id) {
		this.dev_id = dev_id;
	}

	public String getHw_brand() {
		return hw_brand;
	}

	public void setHw_brand(String hw_brand) {
		this.hw_brand = hw_brand;
	}

	public String getHw_code() {
		return hw_code;
	}

	public void setHw_code(String hw_code) {
		this.hw_code = hw_code;
	}

	@Override
	public String toString() {
		// Lists only the first eight fields; dev_id, hw_brand and hw_code do not appear in the
		// output.
		return "EditDevice [dev_name=" + dev_name + ", dev_type=" + dev_type
				+ ", dev_port=" + dev_port + ", dev_mac=" + dev_mac
				+ ", level=" + level + ", gw_mac=" + gw_mac + ", pic=" + pic
				+ ", room_id=" + room_id + "]";
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(dev_name);
		dest.writeString(dev_type);
		dest.writeString(dev_port);
		dest.writeString(dev_mac);
		dest.writeString(level);
		dest.writeString(gw_mac);
		dest.writeString(pic);
		dest.writeString(room_id);
		dest.writeString(dev_id);
		dest.writeString(hw_brand);
		dest.writeString(hw_code);
	}
}
