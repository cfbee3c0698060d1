/*
 * Serializable, read-only text record of picurl, iconurl, title, created and content, so it can be
 * passed between screens in a Bundle.
 */
package com.belrero.syjjxcy.model;

import java.io.Serializable;

public class HighwayMDL implements Serializable {
	private static final long serialVersionUID = 1L;
	private String picurl;
	private String iconurl;
	private String title;
	private String created;
	private String content;

	public String getPicurl() {
		return picurl;
	}
	public String getIconurl() {
		return iconurl;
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
}
