/*
 * Mutable holder of one region string, with a getter and a setter.
 */
package com.belrero.syjjxcy.model;

public class RegionMDL {
	private String region;

	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
}
