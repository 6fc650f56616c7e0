/*
 * Turns server JSON into strings and lists of maps; both methods catch parse errors and return
 * null or an empty list instead of throwing.
 */
package com.valsadex.smarthome.app.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON解析工具
 */
public class JsonUtils {

	/**
	 * 取出JSON对象中key对应的值，不存在或不是JSON时返回null
	 */
	public static String jsonStringToString(String json, String key) {
		try {
			JSONObject object = new JSONObject(json);
			// Non-string values come back in their toString form, for example the number 5 becomes
			// "5".
			return object.isNull(key) ? null : object.get(key).toString();
		} catch (JSONException | NullPointerException e) {
			return null;
		}
	}

	/**
	 * 把JSON数组解析成列表，每个元素只取keys中的字段（值都转成字符串）
	 *
	 * @param arrayKey 数组所在的key，为null时json本身就是数组
	 */
	public static List<Map<String, Object>> jsonStringToList(String json, String[] keys, String arrayKey) {
		List<Map<String, Object>> list = new ArrayList<>();
		try {
			JSONArray array = arrayKey == null ? new JSONArray(json) : new JSONObject(json).getJSONArray(arrayKey);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Map<String, Object> map = new HashMap<>();
				for (String key : keys) {
					// Every requested key appears in each map; a key that is absent or JSON null
					// maps to null.
					map.put(key, object.isNull(key) ? null : object.get(key).toString());
				}
				list.add(map);
			}
		} catch (JSONException | NullPointerException e) {
			// Partial results are discarded, so one bad element empties the whole list.
			list.clear();
		}
		return list;
	}
}
