/*
 * Read-only record of one user report: every field is private text with a getter and no setter, so
 * the object cannot be changed after it is filled. Being Serializable, it can be put in a Bundle
 * with putSerializable.
 */
package com.belrero.syjjxcy.model;

import java.io.Serializable;

/**
 * A published user report. imagepath holds image URLs separated by ";"; latitude/longitude are GPS.
 */
public class BaoliaoFeedbackMDL implements Serializable {
	/**
	 * Fixed at 1, so Java serialization does not compute a UID that changes when the class
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	private String userid;
	private String nickname;
	private String userIcon;
	private String disWithMeDesc;
	private String createdDisplay;
	private String remark;
	private String status;
	private String occplace;
	/**
	 * Several URLs in one string; for example "u1;u2" names two images.
	 */
	private String imagepath;
	private String eventsubtype;
	private String latitude;
	private String longitude;

	public String getUserid() {
		return userid;
	}
	public String getNickname() {
		return nickname;
	}
	public String getUserIcon() {
		return userIcon;
	}
	public String getDisWithMeDesc() {
		return disWithMeDesc;
	}
	public String getCreatedDisplay() {
		return createdDisplay;
	}
	public String getRemark() {
		return remark;
	}
	public String getStatus() {
		return status;
	}
	public String getOccplace() {
		return occplace;
	}
	public String getImagepath() {
		return imagepath;
	}
	public String getEventsubtype() {
		return eventsubtype;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}
}
