/*
 * Converts the data member of a server JSON reply into a typed object with Gson.
 */
package com.belrero.util;

import java.lang.reflect.Type;

import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonTransfer {

	/**
	 * Parses the envelope's "data" into type. Null when the response is null, has no data, or the
	 * data does not fit the type.
	 */
	public static <T> T fromJson(JSONObject response, Type type) {
		if (response == null || response.isNull("data")) {
			return null;
		}
		try {
			// The value is turned back into JSON text for Gson to parse; a new Gson is made on
			// each call.
			return new Gson().fromJson(response.opt("data").toString(), type);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
