/*
 * Fully mutable saved-place record: every field has a getter and a setter, so it can be built in
 * code as well as filled.
 */
package com.belrero.syjjxcy.model;

/**
 * A saved place. coor_x is the longitude, coor_y the latitude, and seq holds the address.
 */
public class NaviFavMDL {
	private String poiid;
	private String name;
	/**
	 * Mind the axis order: a place at latitude 30.2, longitude 120.1 stores coor_x "120.1" and
	 * coor_y "30.2".
	 */
	private String coor_x;
	private String coor_y;
	private String type;
	private String seq;

	public String getPoiid() {
		return poiid;
	}
	public void setPoiid(String poiid) {
		this.poiid = poiid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCoor_x() {
		return coor_x;
	}
	public void setCoor_x(String coor_x) {
		this.coor_x = coor_x;
	}
	public String getCoor_y() {
		return coor_y;
	}
	public void setCoor_y(String coor_y) {
		this.coor_y = coor_y;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
}
