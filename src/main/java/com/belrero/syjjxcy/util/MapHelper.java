/*
 * Great-circle distance by the haversine formula on a sphere of radius 6378.137 km; points one
 * degree of latitude apart come out at about 111.32 km.
 */
package com.belrero.syjjxcy.util;

import com.baidu.mapapi.model.LatLng;

public class MapHelper {

	private static final double EARTH_RADIUS_KM = 6378.137;

	/**
	 * 两点间距离，单位公里
	 */
	public static double getDistance(LatLng p1, LatLng p2) {
		double lat1 = Math.toRadians(p1.latitude);
		double lat2 = Math.toRadians(p2.latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(p2.longitude - p1.longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		// Capping at 1 keeps asin from returning NaN when rounding pushes the value just above 1
		// for nearly opposite points.
		return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
