/*
 * Collects form fields and renders them as a URL-encoded body for SyncHttpClient, keeping the
 * order in which fields were first put.
 */
package com.belrero.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields in insertion order. A null value is sent as an empty field.
 */
public class RequestParams {

	/**
	 * Putting an existing key again replaces its value but keeps its first position.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		if (key != null) {
			// Null keys are dropped silently.
			params.put(key, value == null ? "" : value);
		}
	}

	/**
	 * The fields as an application/x-www-form-urlencoded UTF-8 body.
	 */
	String toFormBody() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// URLEncoder turns a space into '+', so put("a", "x y") then put("b", null)
				// renders as a=x+y&b=.
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				sb.append('=');
				sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this is not expected in practice; it is
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
