/*
 * Holds one latitude and longitude pair as doubles; both are fixed in the constructor and have no
 * setters.
 */
package com.belrero.syjjxcy.model;

/**
 * A GCJ-02 point.
 */
public class Gps {
	private double latitude;
	private double longitude;

	public Gps(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
}
