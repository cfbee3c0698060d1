/*
 * Serializable traffic message, which lets TrafficBroadcastFragment hand it to
 * TrafficDetailActivity with putSerializable. Only latitude and longitude have setters; every
 * other field is read-only.
 */
package com.belrero.syjjxcy.model;

import java.io.Serializable;

/**
 * A traffic message. shapeType is "" (plain point), "point" (shapeData "lat,lng") or "line"
 * (shapeData "lng,lat,lng,lat,...").
 */
public class Message implements Serializable {
	private static final long serialVersionUID = 1L;
	private String messagepid;
	private String messagebody;
	private String occtimeDisplay;
	private String latitude;
	private String longitude;
	/**
	 * Starts as "", so if no value is assigned getShapeType returns "" rather than null and the
	 * fragment's isEmpty check finds no shape.
	 */
	private String shapeType = "";
	/**
	 * For a line, "120.1,30.2,120.3,30.4" splits on "," into four numbers, which form two points
	 * with longitude first in each pair.
	 */
	private String shapeData;
	private String shapeData_constructionInsertPoint;

	public String getMessagepid() {
		return messagepid;
	}
	public String getMessagebody() {
		return messagebody;
	}
	public String getOcctimeDisplay() {
		return occtimeDisplay;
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
	public String getShapeType() {
		return shapeType;
	}
	public String getShapeData() {
		return shapeData;
	}
	public String getShapeData_constructionInsertPoint() {
		return shapeData_constructionInsertPoint;
	}
}
