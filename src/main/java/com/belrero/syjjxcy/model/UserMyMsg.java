/*
 * Read-only message record with id, title, created, content and an isread flag, all kept as text.
 */
package com.belrero.syjjxcy.model;

public class UserMyMsg {
	private String id;
	private String title;
	private String created;
	private String content;
	private String isread;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getCreated() {
		return created;
	}
	public String getContent() {
		return content;
	}
	public String getIsread() {
		return isread;
	}
}
