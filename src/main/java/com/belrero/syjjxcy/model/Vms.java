/*
 * Describes one camera or message board. Identity fields and imagepath are read-only. Road name,
 * position, the like flag and the full and simple image paths can be replaced on an existing
 * instance.
 */
package com.belrero.syjjxcy.model;

/**
 * A camera or message board. latitude/longitude arrive as GPS text; islike is "1" or "0".
 */
public class Vms {
	private String poiid;
	private String poiname;
	private String roadname;
	/**
	 * Both coordinate setters exist, so a converted position can replace the received text on the
	 * same object.
	 */
	private String latitude;
	private String longitude;
	/**
	 * Stored as text, so toggling is setIslike("1".equals(islike) ? "0" : "1"), and a null value
	 * flips to "1".
	 */
	private String islike;
	private String imagepath;
	private String imagepathfull;
	private String imagepathsimple;

	public String getPoiid() {
		return poiid;
	}
	public String getPoiname() {
		return poiname;
	}
	public String getRoadname() {
		return roadname;
	}
	public void setRoadname(String roadname) {
		this.roadname = roadname;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getIslike() {
		return islike;
	}
	public void setIslike(String islike) {
		this.islike = islike;
	}
	public String getImagepath() {
		return imagepath;
	}
	public String getImagepathfull() {
		return imagepathfull;
	}
	public void setImagepathfull(String imagepathfull) {
		this.imagepathfull = imagepathfull;
	}
	public String getImagepathsimple() {
		return imagepathsimple;
	}
	public void setImagepathsimple(String imagepathsimple) {
		this.imagepathsimple = imagepathsimple;
	}
}
