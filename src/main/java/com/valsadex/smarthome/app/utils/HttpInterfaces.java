/*
 * Holds the web addresses the app requests: two final image base paths and many public static
 * request templates that call one PHP endpoint, choosing the operation with api_name and passing a
 * JSON object in api_param. Tokens in square brackets such as [gw_mac] mark where values go, and
 * the class itself does no escaping or URL encoding, so whatever is put there lands directly
 * inside the query string. All templates except the two image paths are not final, so any
 * reassignment changes the address for every user of that field in the process.
 */
package com.valsadex.smarthome.app.utils;

public class HttpInterfaces {
	/**
	 * Both image bases end with a slash, so appending a file name such as "a.png" to LOGO_URL
	 * gives the full address ending in logo/a.png.
	 */
	public static final String LOGO_URL="http://www.static-assets.example/jsimg/android/logo/";
	public static final String PIC_URL="http://www.static-assets.example/jsimg/android/phone/";

	/**
	 * The parameter is left empty after api_param=, so the whole JSON object has to be appended to
	 * this string rather than substituted into it.
	 */
	public static String api_ins_wx="http://www.api-server.example/appapi/appapi.php?api_name=api_ins_weixin_user&api_param=";
	public static String api_is_unionid="http://www.api-server.example/appapi/appapi.php?api_name=api_is_unionid&api_param={\"unionid\":\"[unionid]\"}";
	/**
	 * Despite the field name, this template takes only a unionid and no gateway address.
	 */
	public static String api_is_gw_mac="http://www.api-server.example/appapi/appapi.php?api_name=api_is_gw_mac&api_param={\"unionid\":\"[unionid]\"}";
	public static String api_set_qrcode_auth="http://www.api-server.example/appapi/appapi.php?api_name=api_set_qrcode_auth&api_param={\"unionid\":\"[unionid]\",\"vcode\":\"[vcode]\"}";
	public static String api_upd_gw_name="http://www.api-server.example/appapi/appapi.php?api_name=api_upd_gw_name&api_param={\"vcode\":\"[vcode]\",\"gw_name\":\"[gw_name]\"}";
	public static String api_ins_auth="http://www.api-server.example/appapi/appapi.php?api_name=api_ins_auth&api_param={\"gw_mac\":\"[gw_mac]\",\"unionid\":\"[unionid]\",\"pwd\":\"[pwd]\"}";
	public static String api_sel_gw_info_by_code="http://www.api-server.example/appapi/appapi.php?api_name=api_sel_gw_info_by_code&api_param={\"code\":\"[code]\"}";

	/**
	 * Sends three values: [timestamp], [stamp] and [cid], each inside a quoted JSON string.
	 */
	public static String api_client_id="http://www.api-server.example/appapi/appapi.php?api_name=api_client_id&api_param={\"timestamp\":\"[timestamp]\",\"stamp\":\"[stamp]\",\"cid\":\"[cid]\"}";

	/**
	 * The api_name sent here is api_sel_user_code_key, which differs from the field name.
	 */
	public static String api_sel_user_code="http://www.api-server.example/appapi/appapi.php?api_name=api_sel_user_code_key&api_param={\"type\":\"[type]\",\"lid\":\"[lid]\"}";
	/**
	 * This and the next template use the same api_name; the kt form leaves out key_name and sends
	 * only type, lid, key and code. Both contain a space before "key_name" in the JSON, which is
	 * just whitespace in the object.
	 */
	public static String api_ins_user_code="http://www.api-server.example/appapi/appapi.php?api_name=api_ins_user_code&api_param={\"type\":\"[type]\",\"lid\":\"[lid]\",\"key\":\"[key]\",\"code\":\"[code]\", \"key_name\":\"[key_name]\"}";
	public static String api_ins_kt_user_code="http://www.api-server.example/appapi/appapi.php?api_name=api_ins_user_code&api_param={\"type\":\"[type]\",\"lid\":\"[lid]\",\"key\":\"[key]\",\"code\":\"[code]\"}";

	/**
	 * As with the insert pair, both update templates call api_upd_user_code, and the kt form omits
	 * key_name.
	 */
	public static String api_upd_user_code="http://www.api-server.example/appapi/appapi.php?api_name=api_upd_user_code&api_param={\"type\":\"[type]\",\"lid\":\"[lid]\",\"key\":\"[key]\",\"code\":\"[code]\", \"key_name\":\"[key_name]\"}";
	public static String api_upd_kt_user_code="http://www.api-server.example/appapi/appapi.php?api_name=api_upd_user_code&api_param={\"type\":\"[type]\",\"lid\":\"[lid]\",\"key\":\"[key]\",\"code\":\"[code]\"}";

	/**
	 * Also calls api_upd_user_code but sends key_name without a code, so only the name side of an
	 * entry is supplied.
	 */
	public static String api_upd_key_name="http://www.api-server.example/appapi/appapi.php?api_name=api_upd_user_code&api_param={\"type\":\"[type]\",\"lid\":\"[lid]\",\"key\":\"[key]\", \"key_name\":\"[key_name]\"}";

	public static String api_del_user_code="http://www.api-server.example/appapi/appapi.php?api_name=api_del_user_code&api_param={\"type\":\"[type]\",\"lid\":\"[lid]\",\"key\":\"[key]\"}";

	public static String api_sel_scene_list="http://www.api-server.example/appapi/appapi.php?api_name=api_sel_scene_list&api_param={\"gw_mac\":\"[gw_mac]\"}";
	/**
	 * [tg_dev] is not wrapped in quotes, so it has to be replaced with raw JSON such as an array
	 * or object; the other tokens are strings. xh and sce_mc are always sent as empty strings.
	 */
	public static String api_ins_scene="http://www.api-server.example/appapi/appapi.php?api_name=api_ins_scene&api_param={\"id\":\"[id]\",\"mc\":\"[mc]\",\"tg_dev\":[tg_dev],\"gw_mac\":\"[gw_mac]\",\"xh\":\"\",\"yxbz\":\"[yxbz]\",\"sce_mc\":\"\",\"is_push\":\"[is_push]\",\"keyword\":\"[keyword]\"}";
	/**
	 * Update templates put the record key outside and the fields to change inside column_list;
	 * here id selects the scene and [tg_dev] is again raw JSON.
	 */
	public static String api_upd_scene="http://www.api-server.example/appapi/appapi.php?api_name=api_upd_scene&api_param={\"id\":\"[id]\",\"column_list\":{\"mc\":\"[mc]\",\"tg_dev\":[tg_dev],\"yxbz\":\"[yxbz]\",\"is_push\":\"[is_push]\",\"keyword\":\"[keyword]\"}}";
	public static String api_del_scene="http://www.api-server.example/appapi/appapi.php?api_name=api_del_scene&api_param={\"id\":\"[id]\"}";

	public static String api_sel_scene_mx="http://www.api-server.example/appapi/appapi.php?api_name=api_sel_scene_mx&api_param={\"pid\":\"[pid]\"}";
	/**
	 * [cmd] and [condition] are unquoted and expect raw JSON, while [sleep] and [xh] are quoted
	 * strings; the pid and xh pair identifies one entry.
	 */
	public static String api_ins_scene_mx="http://www.api-server.example/appapi/appapi.php?api_name=api_ins_scene_mx&api_param={\"pid\":\"[pid]\",\"xh\":\"[xh]\",\"cmd\":[cmd],\"condition\":[condition],\"sleep\":\"[sleep]\"}";
	public static String api_upd_scene_mx="http://www.api-server.example/appapi/appapi.php?api_name=api_upd_scene_mx&api_param={\"pid\":\"[pid]\",\"xh\":\"[xh]\",\"column_list\":{\"cmd\":[cmd],\"condition\":[condition],\"sleep\":\"[sleep]\"}}";
	public static String api_del_scene_mx="http://www.api-server.example/appapi/appapi.php?api_name=api_del_scene_mx&api_param={\"pid\":\"[pid]\",\"xh\":\"[xh]\"}";
	/**
	 * Takes the same pid and xh pair as delete, with no other values.
	 */
	public static String api_upd_scene_mx_mv_xh="http://www.api-server.example/appapi/appapi.php?api_name=api_upd_scene_mx_mv_xh&api_param={\"pid\":\"[pid]\",\"xh\":\"[xh]\"}";
	/**
	 * The max-id templates use wxapi.php instead of appapi.php and have no tokens, so they can be
	 * requested as they stand; each fixes table_name to one table.
	 */
	public static String api_get_scene_max_id="http://www.api-server.example/appapi/wxapi.php?api_name=api_get_max_id&api_param={\"table_name\":\"scene_list\"}";

	public static String api_sel_cam_list="http://www.api-server.example/appapi/appapi.php?api_name=api_sel_cam_list&api_param={\"gw_mac\":\"[gw_mac]\"}";
	/**
	 * Despite its generic name, this one fixes table_name to cam_list.
	 */
	public static String api_get_max_id="http://www.api-server.example/appapi/wxapi.php?api_name=api_get_max_id&api_param={\"table_name\":\"cam_list\"}";
	/**
	 * Sends the camera password as plain text inside the query string, like every other value
	 * here.
	 */
	public static String api_ins_cam="http://www.api-server.example/appapi/appapi.php?api_name=api_ins_cam&api_param={\"id\":\"[id]\",\"gw_mac\":\"[gw_mac]\",\"cam_id\":\"[cam_id]\",\"cam_name\":\"[cam_name]\",\"cam_pwd\":\"[cam_pwd]\",\"room_id\":\"[room_id]\",\"cam_type\":\"[cam_type]\"}";
	public static String api_upd_cam="http://www.api-server.example/appapi/appapi.php?api_name=api_upd_cam&api_param={\"gw_mac\":\"[gw_mac]\",\"id\":\"[id]\",\"column_list\":{\"cam_id\":\"[cam_id]\",\"cam_name\":\"[cam_name]\",\"cam_pwd\":\"[cam_pwd]\"}}";
	/**
	 * Calls the same api_upd_cam operation as the template above but changes only room_id.
	 */
	public static String api_upd_cam_room="http://www.api-server.example/appapi/appapi.php?api_name=api_upd_cam&api_param={\"gw_mac\":\"[gw_mac]\",\"id\":\"[id]\",\"column_list\":{\"room_id\":\"[room_id]\"}}";
	public static String api_del_cam="http://www.api-server.example/appapi/appapi.php?api_name=api_del_cam&api_param={\"gw_mac\":\"[gw_mac]\",\"id\":\"[id]\"}";

	public static String api_send_data_to_gw="http://www.api-server.example/appapi/appapi.php?api_name=api_send_data_to_gw&api_param={\"type\":\"[type]\",\"gw_mac\":\"[gw_mac]\"}";
	public static String api_sel_dev_list="http://www.api-server.example/appapi/appapi.php?api_name=api_sel_dev_list&api_param={\"gw_mac\":\"[gw_mac]\"}";
	public static String api_sel_msg_list="http://www.api-server.example/appapi/appapi.php?api_name=api_sel_msg_list&api_param={\"gw_mac\":\"[gw_mac]\",\"msg_type\":\"[msg_type]\"}";
	public static String api_sel_cron_list="http://www.api-server.example/appapi/appapi.php?api_name=api_sel_cron_list&api_param={\"gw_mac\":\"[gw_mac]\"}";
	public static String api_del_cron="http://www.api-server.example/appapi/appapi.php?api_name=api_del_cron&api_param={\"id\":\"[id]\"}";
	/**
	 * Calls api_upd_cron with yxbz as the only column, unlike api_upd_cron below, which always
	 * writes "1" for it.
	 */
	public static String api_upd_cron_yxbz="http://www.api-server.example/appapi/appapi.php?api_name=api_upd_cron&api_param={\"id\":\"[id]\",\"column_list\":{\"yxbz\":\"[yxbz]\"}}";

	public static String api_get_cron_max_id="http://www.api-server.example/appapi/wxapi.php?api_name=api_get_max_id&api_param={\"table_name\":\"cron_list\"}";
	/**
	 * yxbz is fixed to "1" rather than a token, so every insert through this template sends that
	 * value.
	 */
	public static String api_ins_cron="http://www.api-server.example/appapi/appapi.php?api_name=api_ins_cron&api_param={\"id\":\"[id]\",\"mc\":\"[mc]\",\"type\":\"[type]\",\"cron\":\"[cron]\",\"sce_id\":\"[sce_id]\",\"yxbz\":\"1\",\"gw_mac\":\"[gw_mac]\",\"is_push\":\"[is_push]\"}";
	/**
	 * Repeats the insert fields inside column_list, including the fixed yxbz of "1".
	 */
	public static String api_upd_cron="http://www.api-server.example/appapi/appapi.php?api_name=api_upd_cron&api_param={\"id\":\"[id]\",\"column_list\":{\"mc\":\"[mc]\",\"type\":\"[type]\",\"cron\":\"[cron]\",\"sce_id\":\"[sce_id]\",\"yxbz\":\"1\",\"gw_mac\":\"[gw_mac]\",\"is_push\":\"[is_push]\"}}";

	public static String api_get_qrcode_auth="http://www.api-server.example/appapi/appapi.php?api_name=api_get_qrcode_auth&api_param={\"unionid\":\"[unionid]\"}";

	public static String api_sel_dev_add_code="http://www.api-server.example/appapi/appapi.php?api_name=api_sel_dev_add_code&api_param={\"gw_mac\":\"[gw_mac]\",\"dev_mac\":\"[dev_mac]\"}";
	public static String api_sel_dev_list_by_code="http://www.api-server.example/appapi/appapi.php?api_name=api_sel_dev_list_by_code&api_param={\"code\":\"[code]\"}";

	/**
	 * The next four templates all call api_upd_dev_list keyed by dev_id and differ only in
	 * column_list: name, picture and room here; level alone; those three plus type; and those plus
	 * hw_brand and hw_code.
	 */
	public static String api_upd_dev_list="http://www.api-server.example/appapi/appapi.php?api_name=api_upd_dev_list&api_param={\"dev_id\":\"[dev_id]\",\"column_list\":{\"dev_mc\":\"[dev_mc]\",\"pic\":\"[pic]\",\"room_id\":\"[room_id]\"}}";
	public static String api_upd_dev_level="http://www.api-server.example/appapi/appapi.php?api_name=api_upd_dev_list&api_param={\"dev_id\":\"[dev_id]\",\"column_list\":{\"level\":\"[level]\"}}";
	public static String api_upd_dev_list_RF="http://www.api-server.example/appapi/appapi.php?api_name=api_upd_dev_list&api_param={\"dev_id\":\"[dev_id]\",\"column_list\":{\"dev_mc\":\"[dev_mc]\",\"pic\":\"[pic]\",\"room_id\":\"[room_id]\", \"type\":\"[type]\"}}";
	public static String api_upd_dev_list_HW="http://www.api-server.example/appapi/appapi.php?api_name=api_upd_dev_list&api_param={\"dev_id\":\"[dev_id]\",\"column_list\":{\"dev_mc\":\"[dev_mc]\",\"pic\":\"[pic]\",\"room_id\":\"[room_id]\", \"type\":\"[type]\", \"hw_brand\":\"[hw_brand]\",\"hw_code\":\"[hw_code]\"}}";
	public static String api_send_dev_list_to_svr="http://www.api-server.example/appapi/appapi.php?api_name=api_send_dev_list_to_svr&api_param={\"gw_mac\":\"[gw_mac]\"}";



	/**
	 * Like api_ins_wx, the parameter is empty, so the JSON has to be appended whole.
	 */
	public static String api_upd_room_xh="http://www.api-server.example/appapi/appapi.php?api_name=api_upd_room_xh&api_param=";
	/**
	 * Sends an empty JSON object and has no tokens.
	 */
	public static String api_sel_dev_pic_all="http://www.api-server.example/appapi/appapi.php?api_name=api_sel_dev_pic_all&api_param={}";
	/**
	 * type is fixed to an empty string and xh to "99"; only the gateway and name vary.
	 */
	public static String api_ins_room="http://www.api-server.example/appapi/appapi.php?api_name=api_ins_room&api_param={\"gw_mac\":\"[gw_mac]\",\"mc\":\"[mc]\",\"type\":\"\",\"xh\":\"99\"}";
	public static String api_upd_room="http://www.api-server.example/appapi/appapi.php?api_name=api_upd_room&api_param={\"gw_mac\":\"[gw_mac]\",\"column_list\":{\"mc\":\"[mc]\"},\"id\":\"[id]\"}";
	public static String api_sel_room_dev_list="http://www.api-server.example/appapi/appapi.php?api_name=api_sel_room_dev_list&api_param={\"room_id\":\"[room_id]\"}";
	/**
	 * Despite the field name, the api_name requested is api_del_room, keyed by id and gw_mac.
	 */
	public static String api_sel_del_room="http://www.api-server.example/appapi/appapi.php?api_name=api_del_room&api_param={\"id\":\"[id]\",\"gw_mac\":\"[gw_mac]\"}";

	public static String api_sel_brand_list="http://www.api-server.example/appapi/appapi.php?api_name=api_sel_brand_list&api_param={\"type\":\"[type]\"}";
	public static String api_sel_model_list="http://www.api-server.example/appapi/appapi.php?api_name=api_sel_model_list&api_param={\"type\":\"[type]\",\"brand\":\"[brand]\"}";
	public static String api_ins_brand_list="http://www.api-server.example/appapi/appapi.php?api_name=api_ins_brand_list&api_param={\"brand\":\"[brand]\",\"model\":\"[model]\",\"en\":\"\",\"type\":\"[type]\"}";
	/**
	 * Calls api_del_brand_list by id, whatever the field name says.
	 */
	public static String api_del_model_list="http://www.api-server.example/appapi/appapi.php?api_name=api_del_brand_list&api_param={\"id\":\"[id]\"}";
	/**
	 * type is fixed to HW_KT; only code and brand are filled in.
	 */
	public static String api_sel_one_key_list="http://www.api-server.example/appapi/appapi.php?api_name=api_sel_one_key_list&api_param={\"code\":\"[code]\",\"type\":\"HW_KT\",\"brand\":\"[brand]\"}";

	public static String api_ins_freeback_list="http://www.api-server.example/appapi/appapi.php?api_name=api_ins_freeback_list&api_param={\"fb_text\":\"[fb_text]\"}";
	public static String api_sel_user_list="http://www.api-server.example/appapi/appapi.php?api_name=api_sel_user_list&api_param={\"unionid\":\"[unionid]\"}";
	/**
	 * Sends auth_id, unionid and stamp outside column_list, and mc, level and yxrq as the columns
	 * to change.
	 */
	public static String api_upd_user="http://www.api-server.example/appapi/appapi.php?api_name=api_upd_user&api_param={\"auth_id\":\"[auth_id]\",\"unionid\":\"[unionid]\",\"stamp\":\"[stamp]\",\"column_list\":{\"mc\":\"[mc]\",\"level\":\"[level]\",\"yxrq\":\"[yxrq]\"}}";
	/**
	 * Same api_upd_user call as above but with no mc column, so only level and yxrq are sent.
	 */
	public static String api_upd_host="http://www.api-server.example/appapi/appapi.php?api_name=api_upd_user&api_param={\"auth_id\":\"[auth_id]\",\"unionid\":\"[unionid]\",\"stamp\":\"[stamp]\",\"column_list\":{\"level\":\"[level]\",\"yxrq\":\"[yxrq]\"}}";
	public static String api_upd_rf="http://www.api-server.example/appapi/appapi.php?api_name=api_upd_rf&api_param={\"id\":\"[id]\",\"column_list\":{\"a1\":\"[a1]\",\"a2\":\"[a2]\",\"a3\":\"[a3]\",\"a4\":\"[a4]\"}}";

	public static String api_sel_bind_list="http://www.api-server.example/appapi/appapi.php?api_name=api_sel_bind_list&api_param={\"gw_mac\":\"[gw_mac]\"}";
	public static String api_sel_bind_mx="http://www.api-server.example/appapi/appapi.php?api_name=api_sel_bind_mx&api_param={\"mxid\":\"[mxid]\"}";
	public static String api_get_bind_max_id="http://www.api-server.example/appapi/wxapi.php?api_name=api_get_max_id&api_param={\"table_name\":\"bind_list\"}";
	/**
	 * mc is a fixed literal name, so only id and gw_mac vary per request.
	 */
	public static String api_ins_bind="http://www.api-server.example/appapi/appapi.php?api_name=api_ins_bind&api_param={\"id\":\"[id]\",\"mc\":\"多联绑定\",\"gw_mac\":\"[gw_mac]\"}";
	/**
	 * The mxid and xh pair identifies one entry; the insert sends every field, while the update
	 * below puts the same fields in column_list.
	 */
	public static String api_ins_bind_mx="http://www.api-server.example/appapi/appapi.php?api_name=api_ins_bind_mx&api_param={\"mxid\":\"[mxid]\",\"xh\":\"[xh]\",\"mac\":\"[mac]\",\"port\":\"[port]\",\"type\":\"[type]\",\"disp\":\"[disp]\",\"dev_mc\":\"[dev_mc]\",\"pic\":\"[pic]\"}";
	public static String api_upd_bind_mx="http://www.api-server.example/appapi/appapi.php?api_name=api_upd_bind_mx&api_param={\"mxid\":\"[mxid]\",\"xh\":\"[xh]\",\"column_list\":{\"mac\":\"[mac]\",\"port\":\"[port]\",\"type\":\"[type]\",\"disp\":\"[disp]\",\"dev_mc\":\"[dev_mc]\",\"pic\":\"[pic]\"}}";
	/**
	 * Calls api_upd_bind_mx with disp as the only column.
	 */
	public static String api_upd_bind_mx_disp="http://www.api-server.example/appapi/appapi.php?api_name=api_upd_bind_mx&api_param={\"mxid\":\"[mxid]\",\"xh\":\"[xh]\",\"column_list\":{\"disp\":\"[disp]\"}}";
	public static String api_del_bind_mx="http://www.api-server.example/appapi/appapi.php?api_name=api_del_bind_mx&api_param={\"mxid\":\"[mxid]\",\"xh\":\"[xh]\"}";
	public static String api_del_bind="http://www.api-server.example/appapi/appapi.php?api_name=api_del_bind&api_param={\"id\":\"[id]\",\"gw_mac\":\"[gw_mac]\"}";
	/**
	 * Filters by both gw_mac and bind_id.
	 */
	public static String api_sel_binded_list="http://www.api-server.example/appapi/appapi.php?api_name=api_sel_binded_list&api_param={\"gw_mac\":\"[gw_mac]\",\"bind_id\":\"[bind_id]\"}";
}
