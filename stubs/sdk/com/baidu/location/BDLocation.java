// Stand-in for the Baidu Location SDK BDLocation: one fix (coordinates in the client's coordinate type, accuracy, bearing, speed in km/h, address).
package com.baidu.location;

/**
 * Carries no location type or error code, unlike Baidu's BDLocation, so a fix never reports a
 * failure.
 */
public class BDLocation {

	private double latitude;
	private double longitude;
	float radius;
	float direction = -1;
	float speed;
	String addrStr;
	String street;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getDirection() {
		return direction;
	}

	public float getSpeed() {
		return speed;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getStreet() {
		return street;
	}
}
