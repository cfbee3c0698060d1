/*
 * Both readers accept a null object and answer false or null instead of throwing.
 */
package com.belrero.util;

import org.json.JSONObject;

/**
 * Reads the server envelope {"status":"ok"|..., "msg":..., "data":...}.
 */
public class JsonUtil {

	public static boolean GetJsonStatu(JSONObject json) {
		if (json == null) {
			return false;
		}
		// optString gives an empty string for a missing status, so that case is false; the match
		// ignores case, so OK passes too.
		return "ok".equalsIgnoreCase(json.optString("status"));
	}

	/**
	 * The value of key as text, or null when json is null or the key is missing or null.
	 */
	public static String GetString(JSONObject json, String key) {
		if (json == null || key == null || json.isNull(key)) {
			return null;
		}
		// Non-string values come back as text, e.g. 5 as "5".
		return json.optString(key);
	}
}
