/*
 * Holds one notice's body, remark, times and image path as Strings behind plain accessors. It has
 * no validation and does not implement Serializable.
 */
package com.belrero.syjjxcy.model;

public class NoticeMDL {

	private String messagebody;
	private String remark;
	/**
	 * occtime and retimeforordermark are separate Strings; the class neither derives one from the
	 * other nor compares them.
	 */
	private String occtime;
	private String retimeforordermark;
	private String imagepath;
	
	

	public String getMessagebody() {
		return messagebody;
	}

	public void setMessagebody(String messagebody) {
		this.messagebody = messagebody;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getOcctime() {
		return occtime;
	}

	public void setOcctime(String occtime) {
		this.occtime = occtime;
	}

	public String getRetimeforordermark() {
		return retimeforordermark;
	}

	public void setRetimeforordermark(String retimeforordermark) {
		this.retimeforordermark = retimeforordermark;
	}

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}

}
