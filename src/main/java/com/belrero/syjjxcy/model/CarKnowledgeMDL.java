/*
 * Mutable holder for one record of eight strings. It is Serializable, so default Java
 * serialization writes all eight String fields with no custom handling.
 */
package com.belrero.syjjxcy.model;

import java.io.Serializable;

public class CarKnowledgeMDL implements Serializable{
	private String id;
	private String title;
	private String title2;
	private String jpgurl;
	private String releasetime;
	private String html;
	private String createtime;
	/**
	 * Kept beside createtime as a separate string; nothing here derives one from the other, so
	 * both must be set.
	 */
	private String createtimeDisplay;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle2() {
		return title2;
	}
	public void setTitle2(String title2) {
		this.title2 = title2;
	}
	public String getJpgurl() {
		return jpgurl;
	}
	public void setJpgurl(String jpgurl) {
		this.jpgurl = jpgurl;
	}
	public String getReleasetime() {
		return releasetime;
	}
	public void setReleasetime(String releasetime) {
		this.releasetime = releasetime;
	}
	public String getHtml() {
		return html;
	}
	public void setHtml(String html) {
		this.html = html;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getCreatetimeDisplay() {
		return createtimeDisplay;
	}
	public void setCreatetimeDisplay(String createtimeDisplay) {
		this.createtimeDisplay = createtimeDisplay;
	}
	
}
