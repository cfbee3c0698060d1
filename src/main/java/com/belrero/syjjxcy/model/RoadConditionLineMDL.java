/*
 * Read-only holder of three text fields; L is parsed by splitting on ";" and then on ":", so
 * "1:2;3:4" gives two points.
 */
package com.belrero.syjjxcy.model;

/**
 * A road line. C is "1", "2" or "3" (green, orange, red), L is "lng:lat;lng:lat;...", W an integer width.
 */
public class RoadConditionLineMDL {
	private String C;
	private String L;
	private String W;

	public String getC() {
		return C;
	}
	public String getL() {
		return L;
	}
	public String getW() {
		return W;
	}
}
