/*
 * Mutable guide tree node with a getter and a setter for every field, so it can be filled field by
 * field from a YsDML. The two boolean flags have no YsDML counterpart, and nothing here derives
 * them from parentId; the code that builds the tree must set them. seq, level and hotIndx stay
 * Strings, so any numeric ordering by them is left to the caller.
 */
package com.belrero.syjjxcy.model;

import java.io.Serializable;

/**
 * A guide tree node built from YsDML. A root has parentId "null"; a null poitype means a web page.
 */
public class ZzMDL implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * Because a root holds the text "null" rather than a Java null, a root test must compare
	 * strings; a plain null check finds no roots.
	 */
	private String parentId;
	private String seq;
	private String level;
	private String linkUrl;
	private String content;
	private String publishTime;
	private String title;
	private String poitype;
	private String ishot;
	private String hotTitle;
	private String hotIndx;
	/**
	 * Both flags start false and are only true after setHasChild or setHasParent has been called.
	 */
	private boolean hasChild;
	private boolean hasParent;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPoitype() {
		return poitype;
	}
	public void setPoitype(String poitype) {
		this.poitype = poitype;
	}
	public String getIshot() {
		return ishot;
	}
	public void setIshot(String ishot) {
		this.ishot = ishot;
	}
	public String getHotTitle() {
		return hotTitle;
	}
	public void setHotTitle(String hotTitle) {
		this.hotTitle = hotTitle;
	}
	public String getHotIndx() {
		return hotIndx;
	}
	public void setHotIndx(String hotIndx) {
		this.hotIndx = hotIndx;
	}
	public boolean isHasChild() {
		return hasChild;
	}
	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}
	public boolean isHasParent() {
		return hasParent;
	}
	public void setHasParent(boolean hasParent) {
		this.hasParent = hasParent;
	}
}
