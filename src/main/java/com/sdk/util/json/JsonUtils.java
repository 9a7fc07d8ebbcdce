package com.sdk.util.json;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json工具
 */
public class JsonUtils {
	/**
	 * json对象转map，值均为字符串(数字、布尔值取其文本)，解析失败返回null
	 */
	public static HashMap<String, String> fromJson(String json) {
		// Returns null for text that is not a JSON object, so callers must check for null before
		// reading the map.
		try {
			JSONObject obj = new JSONObject(json);
			HashMap<String, String> map = new HashMap<String, String>();
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// getString turns non-string values into text. For example,
				// {"cpId":7,"debugMode":true} gives "7" and "true", which init then parses with
				// Integer.valueOf and Boolean.valueOf.
				map.put(key, obj.getString(key));
			}
			return map;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * map转json字符串
	 */
	public static String toJson(Map<String, Object> map) {
		// Nested maps or lists in the values are converted by the JSONObject constructor.
		return new JSONObject(map).toString();
	}
}
