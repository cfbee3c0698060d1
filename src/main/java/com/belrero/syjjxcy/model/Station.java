/*
 * Read-only text record of a station's id, name and address, without setters.
 */
package com.belrero.syjjxcy.model;

public class Station {
	private String stationid;
	private String name;
	private String address;

	public String getStationid() {
		return stationid;
	}
	public String getName() {
		return name;
	}
	public String getAddress() {
		return address;
	}
}
