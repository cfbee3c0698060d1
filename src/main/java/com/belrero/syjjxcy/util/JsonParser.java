/*
 * Pulls the recognised text out of one speech dictation result by joining the first candidate of
 * every segment; two segments with w "你" and "好" give "你好".
 */
package com.belrero.syjjxcy.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 语音听写结果解析
 */
public class JsonParser {

	/**
	 * Joins the first candidate word of every segment: ws[].cw[0].w
	 */
	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			JSONObject result = new JSONObject(json);
			JSONArray words = result.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				if (items.length() > 0) {
					ret.append(items.getJSONObject(0).optString("w"));
				}
			}
		} catch (Exception e) {
		}
		// Malformed input stops the loop, and whatever was joined so far is returned, possibly "".
		return ret.toString();
	}
}
