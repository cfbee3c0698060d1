/*
 * Read-only guide record whose fields can only be set by reflection or deserialization; level is
 * the one value that can change afterwards, through setLevel. Unlike ZzMDL it is not Serializable,
 * so it cannot go into an Intent extra as it is. ZzMDL carries the same fields, with recordId and
 * parentrecordid appearing there as id and parentId, plus the child and parent flags.
 */
package com.belrero.syjjxcy.model;

/**
 * A guide record. parentrecordid is null for a root; a null level is filled in by the caller.
 */
public class YsDML {
	private String recordId;
	private String parentrecordid;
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

	public String getRecordId() {
		return recordId;
	}
	public String getParentrecordid() {
		return parentrecordid;
	}
	public String getSeq() {
		return seq;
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
	public String getContent() {
		return content;
	}
	public String getPublishTime() {
		return publishTime;
	}
	public String getTitle() {
		return title;
	}
	public String getPoitype() {
		return poitype;
	}
	public String getIshot() {
		return ishot;
	}
	public String getHotTitle() {
		return hotTitle;
	}
	public String getHotIndx() {
		return hotIndx;
	}
}
