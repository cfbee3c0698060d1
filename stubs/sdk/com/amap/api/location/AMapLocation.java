// Stand-in for the AMap Location SDK AMapLocation: an Android Location whose coordinates are GCJ-02, with the district name.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

	String district;
	/**
	 * The error code is always 0 here, whatever the fix.
	 */
	private final AMapLocException exception = new AMapLocException(0);

	AMapLocation(Location location) {
		super(location);
	}

	public String getDistrict() {
		return district;
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
