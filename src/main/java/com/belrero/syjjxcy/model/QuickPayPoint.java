/*
 * Read-only contact record of a name, phone and address, with latitude and longitude kept as text
 * rather than numbers.
 */
package com.belrero.syjjxcy.model;

public class QuickPayPoint {
	private String name;
	private String phone;
	private String address;
	private String latitude;
	private String longitude;

	public String getName() {
		return name;
	}
	public String getPhone() {
		return phone;
	}
	public String getAddress() {
		return address;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}
}
