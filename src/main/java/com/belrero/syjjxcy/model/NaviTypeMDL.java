/*
 * Read-only pair of a display name and a poitype text value.
 */
package com.belrero.syjjxcy.model;

public class NaviTypeMDL {
	private String name;
	private String poitype;

	public String getName() {
		return name;
	}
	public String getPoitype() {
		return poitype;
	}
}
