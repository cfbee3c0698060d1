/*
 * Describes one service point with fifteen text fields, almost all read-only through getters. It
 * does not implement Serializable, unlike Message, so it cannot go into a Bundle with
 * putSerializable.
 */
package com.belrero.syjjxcy.model;

/**
 * A service point. phone may hold several numbers separated by ",". latitude/longitude arrive as GPS
 * text; callers overwrite them with map coordinates.
 */
public class BianMinInfoMDL {
	private String id;
	private String name;
	private String address;
	/**
	 * Holds one or more numbers; "123,456" splits on "," into two, and a single number has no
	 * comma.
	 */
	private String phone;
	private String latitude;
	private String longitude;
	private String disWithMeDesc;
	private String hasLocation;
	private String iconPic;
	private String classname;
	private String subclassname;
	private String serviceTime;
	private String serviceRemark;
	private String remark;
	private String remark2;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getAddress() {
		return address;
	}
	public String getPhone() {
		return phone;
	}
	public String getLatitude() {
		return latitude;
	}
	/**
	 * Latitude and longitude are the only writable fields; a replacement is still text, so it must
	 * keep a decimal format that later parsing accepts.
	 */
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getDisWithMeDesc() {
		return disWithMeDesc;
	}
	public String getHasLocation() {
		return hasLocation;
	}
	public String getIconPic() {
		return iconPic;
	}
	public String getClassname() {
		return classname;
	}
	public String getSubclassname() {
		return subclassname;
	}
	public String getServiceTime() {
		return serviceTime;
	}
	public String getServiceRemark() {
		return serviceRemark;
	}
	public String getRemark() {
		return remark;
	}
	public String getRemark2() {
		return remark2;
	}
}
