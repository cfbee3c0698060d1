/*
 * Holds one static conversion to a Baidu LatLng: with longitude as x and latitude as y, it nudges
 * the point's polar radius and angle by small sine and cosine terms, then adds fixed offsets.
 */
package com.belrero.syjjxcy.util;

import com.baidu.mapapi.model.LatLng;

public class MapUtils {

	/**
	 * Pi scaled by 3000/180; it sets the frequency of the sine and cosine correction terms below.
	 */
	private static final double X_PI = 3.14159265358979324 * 3000.0 / 180.0;

	/**
	 * 火星坐标(GCJ-02)转百度坐标(BD-09)
	 */
	public static LatLng bd_encrypt(double lat, double lng) {
		double x = lng;
		double y = lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		double bdLng = z * Math.cos(theta) + 0.0065;
		double bdLat = z * Math.sin(theta) + 0.006;
		return new LatLng(bdLat, bdLng);
	}
}
