/*
 * Holds the field-name arrays that JsonUtils uses to pick values out of server JSON, and the
 * action strings for in-app broadcasts.
 */
package com.valsadex.smarthome.app.utils;

/**
 * 常量
 */
public class ConstantUtils {

	/**
	 * 实体类解析用的字段名，顺序与各实体类的Map构造方法一致
	 */
	public static class ENTITY_KEYWORD {
		public static final String[] CAMERA_LIST_KEYWORD = {"id", "cam_id", "cam_name", "cam_pwd", "room_id", "cam_type"};
		public static final String[] EDIT_DEVICE_LIST_KEYWORD = {"dev_name", "dev_type", "dev_port", "dev_mac", "level",
				"gw_mac", "pic", "room_id", "dev_id", "hw_brand", "hw_code"};
		public static final String[] ROOM_LIST_KEYWORD = {"mc", "type", "size", "xh", "room_id"};
		/**
		 * Used for both dev_list and security_list in MainActivity; only these keys are copied, so
		 * any other field in the JSON is dropped during parsing.
		 */
		public static final String[] DEVICE_LIST_KEYWORD = {"dev_id", "dev_mac", "dev_port", "dev_mc", "type", "pic",
				"room_id", "sta", "signal", "alert_time", "a1", "a2", "a3", "a4"};
	}

	/**
	 * 应用内广播名
	 */
	public static class ACTION_NAME {
		public static final String UPDATE_CAMERA_LIST = "com.valsadex.smarthome.UPDATE_CAMERA_LIST";
		/**
		 * SocketOperations sends this action with dev_id, port and sta extras when the gateway
		 * reports a state.
		 */
		public static final String PUSH_DEV_STA = "com.valsadex.smarthome.PUSH_DEV_STA";
	}
}
