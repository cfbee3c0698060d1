/*
 * Two groups of static helpers. The JSON readers take a parsed reply and pull out its status,
 * messages or data part. They turn missing keys, JSON nulls and parse failures into "", null or
 * false instead of exceptions, and the typed readers go through one Gson instance. The coordinate
 * methods convert between the map's frame and GPS in two steps through GCJ-02. The second step is
 * the forward shift in wgsToGcj or its inverse, found by iteration.
 */
package com.belrero.syjjxcy.util;

import android.graphics.Bitmap;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * Reads the server reply {"status","msg","data"} and converts coordinates between the map's
 * Baidu frame (BD-09) and GPS (WGS-84), which is what the server stores.
 */
public class JUtil {

	private static final double PI = 3.14159265358979324;
	private static final double X_PI = PI * 3000.0 / 180.0;
	// Krasovsky 1940
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	// Pictures a model holds in memory (Bitmap fields, e.g. KuaichuMDL) never come from the server.
	private static Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
		@Override
		public boolean shouldSkipField(FieldAttributes f) {
			// The test matches on the declared type's text, so generic fields such as List<Bitmap>
			// are skipped as well as plain Bitmap ones.
			return f.getDeclaredType().toString().contains(Bitmap.class.getName());
		}

		@Override
		public boolean shouldSkipClass(Class<?> c) {
			return false;
		}
	}).create();

	/**
	 * True when status is "ok", ignoring case; false for null.
	 */
	public static boolean GetJsonStatu(JSONObject json) {
		if (json == null) {
			return false;
		}
		// A missing status becomes "" and so counts as failure; "OK" and "Ok" pass.
		return "ok".equalsIgnoreCase(json.optString("status", ""));
	}

	/**
	 * The top-level text under key, for showing a failure. A key that is no field name but a
	 * message of its own (UnbindPhoneActivity passes "解绑成功") is shown when the reply lacks it.
	 */
	public static String GetErrorString(JSONObject json, String key) {
		if (json == null) {
			return "网络错误，请重试";
		}
		String text = json.optString(key, "");
		// A JSON null reads back as the text "null", so it is treated like an empty message.
		if (text.length() == 0 || "null".equals(text)) {
			// Here \w matches only ASCII letters, digits and underscore. A Chinese key such as
			// "解绑成功" fails the test and is returned as the message, while a missing "msg" gives
			// the generic failure text.
			if (!json.has(key) && !key.matches("\\w+")) {
				return key;
			}
			return "操作失败，请重试";
		}
		return text;
	}

	/**
	 * data.key, or the top-level key when data holds no such key. "" when absent.
	 */
	public static String GetString(JSONObject json, String key) {
		if (json == null) {
			return "";
		}
		JSONObject data = json.optJSONObject("data");
		// JSON nulls are skipped at both levels: with {"data":{"name":null},"name":"x"} the result
		// is "x".
		if (data != null && data.has(key) && !data.isNull(key)) {
			return data.optString(key, "");
		}
		if (json.has(key) && !json.isNull(key)) {
			return json.optString(key, "");
		}
		return "";
	}

	/**
	 * The top-level value under key as text. "" when absent.
	 */
	public static String GetnormalString(JSONObject json, String key) {
		// isNull is true both for a missing key and for a JSON null.
		if (json == null || json.isNull(key)) {
			return "";
		}
		return json.optString(key, "");
	}

	/**
	 * Parses data into type. Null when there is no data or it does not fit.
	 */
	public static <T> T fromJson(JSONObject json, Type type) {
		// data may be an object or an array, so this overload also suits list types, while
		// fromJsonwithtagdata accepts only an object.
		String data = dataText(json);
		if (data == null) {
			return null;
		}
		try {
			return gson.fromJson(data, type);
		} catch (Exception e) {
			return null;
		}
	}

	public static <T> T fromJson(JSONObject json, Class<T> cls) {
		return fromJson(json, (Type) cls);
	}

	/**
	 * Parses the object under data into cls.
	 */
	public static <T> T fromJsonwithtagdata(JSONObject json, Class<T> cls) {
		if (json == null) {
			return null;
		}
		JSONObject data = json.optJSONObject("data");
		if (data == null) {
			return null;
		}
		try {
			return gson.fromJson(data.toString(), cls);
		} catch (Exception e) {
			return null;
		}
	}

	private static String dataText(JSONObject json) {
		if (json == null || json.isNull("data")) {
			return null;
		}
		return json.opt("data").toString();
	}

	/**
	 * 百度坐标转GPS坐标
	 */
	public static LatLng convertBaiduToGPS(LatLng baidu) {
		return convertBaiduToGPS(baidu.latitude, baidu.longitude);
	}

	public static LatLng convertBaiduToGPS(double lat, double lng) {
		// BD-09 -> GCJ-02
		double x = lng - 0.0065;
		double y = lat - 0.006;
		// The radial and angular corrections of the BD-09 shift are undone here, after the fixed
		// offsets were removed above.
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		double gcjLng = z * Math.cos(theta);
		double gcjLat = z * Math.sin(theta);
		// GCJ-02 -> WGS-84, refining until the forward transform lands on the GCJ-02 point
		if (outOfChina(gcjLat, gcjLng)) {
			// Outside the box wgsToGcj applies no shift, so the GCJ-02 point is already the GPS
			// point.
			return new LatLng(gcjLat, gcjLng);
		}
		double wgsLat = gcjLat;
		double wgsLng = gcjLng;
		// The loop shifts the guess forward, subtracts the error and repeats. It stops once both
		// errors are below 1e-10 degrees or after 10 rounds, and returns the last guess either
		// way.
		for (int i = 0; i < 10; i++) {
			double[] g = wgsToGcj(wgsLat, wgsLng);
			double dLat = g[0] - gcjLat;
			double dLng = g[1] - gcjLng;
			wgsLat -= dLat;
			wgsLng -= dLng;
			if (Math.abs(dLat) < 1e-10 && Math.abs(dLng) < 1e-10) {
				break;
			}
		}
		return new LatLng(wgsLat, wgsLng);
	}

	/**
	 * GPS坐标转百度坐标
	 */
	public static LatLng convertGPSToBaidu(LatLng gps) {
		double[] g = wgsToGcj(gps.latitude, gps.longitude);
		// bd_encrypt receives the latitude and then the longitude of the GCJ-02 point.
		return MapUtils.bd_encrypt(g[0], g[1]);
	}

	private static double[] wgsToGcj(double lat, double lng) {
		if (outOfChina(lat, lng)) {
			return new double[] { lat, lng };
		}
		// The offsets are computed relative to longitude 105 and latitude 35. They are then scaled
		// from metres to degrees with the ellipsoid's meridian and parallel radii at this
		// latitude.
		double dLat = transformLat(lng - 105.0, lat - 35.0);
		double dLng = transformLng(lng - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
		return new double[] { lat + dLat, lng + dLng };
	}

	private static boolean outOfChina(double lat, double lng) {
		// A plain longitude and latitude box; points outside it are left unshifted.
		return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y
				+ 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y
				+ 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
		return ret;
	}
}
