/*
 * Holds a room's five string fields and sorts rooms by the numeric value of xh through compareTo.
 * Instances come from direct values or from a keyed map read with ConstantUtils' key array.
 */
package com.valsadex.smarthome.device.entity;

import com.valsadex.smarthome.app.utils.ConstantUtils;

import java.util.Map;

/**
 * 房间列表信息
 */
public class Room implements Comparable<Room>{

	private String mc;
	private String type;
	private String size;
	private String xh;
	private String room_id;
	
	public Room(){
		super();
	}
	
	public Room(String mc, String type, String size, String xh, String room_id) {
		super();
		this.mc = mc;
		this.type = type;
		this.size = size;
		this.xh = xh;
		this.room_id = room_id;
	}

	/**
	 * Takes the id first, unlike the five-argument constructor, and leaves size null.
	 */
	public Room(String id, String mc, String type, String xh) {
		super();
		this.room_id = id;
		this.mc = mc;
		this.type = type;
		this.xh = xh;
	}

	/**
	 * Indexes 0 to 4 of the key array fill mc, type, size, xh and room_id; a missing key makes
	 * toString throw NullPointerException.
	 */
	public Room(Map<String, Object> map){
		mc = map.get(ConstantUtils.ENTITY_KEYWORD.ROOM_LIST_KEYWORD[0]).toString();
		type = map.get(ConstantUtils.ENTITY_KEYWORD.ROOM_LIST_KEYWORD[1]).toString();
		size = map.get(ConstantUtils.ENTITY_KEYWORD.ROOM_LIST_KEYWORD[2]).toString();
		xh = map.get(ConstantUtils.ENTITY_KEYWORD.ROOM_LIST_KEYWORD[3]).toString();
		room_id = map.get(ConstantUtils.ENTITY_KEYWORD.ROOM_LIST_KEYWORD[4]).toString();
	}

	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getXh() {
		return xh;
	}

	public void setXh(String xh) {
		this.xh = xh;
	}

	public String getRoom_id() {
		return room_id;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}

	@Override
	public String toString() {
		return "Room [mc=" + mc + ", type=" + type + ", size=" + size + ", xh="
				+ xh + "]";
	}

	/**
	 * Parses both values as integers, so "3" sorts before "12", where a string comparison would
	 * not. A null or non-numeric xh on either side throws NumberFormatException during a sort.
	 */
	@Override
	public int compareTo(Room another) {
		//判断两个排序号的大小
		return Integer.valueOf(xh).compareTo(Integer.valueOf(another.xh));
	}
}
