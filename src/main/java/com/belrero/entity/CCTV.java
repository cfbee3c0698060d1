/*
 * Holds one camera's POI id and name, road name, image URL and favourite flag as plain fields with
 * getters and setters; nothing is validated, so the strings stay null until set.
 */
package com.belrero.entity;

/**
 * A camera shown in the CCTV views: its POI, road and current image.
 */
public class CCTV {

	private String poiId;
	private String poiName;
	private String roadName;
	private String imageurl;
	/**
	 * Defaults to false until setIsfav is called.
	 */
	private boolean isfav;

	public String getPoiId() {
		return poiId;
	}

	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public String getRoadName() {
		return roadName;
	}

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public boolean getIsfav() {
		return isfav;
	}

	public void setIsfav(boolean isfav) {
		this.isfav = isfav;
	}
}
