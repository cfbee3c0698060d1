/*
 * Read-only record of a video's url, name and imageurl.
 */
package com.belrero.syjjxcy.model;

public class VideoMDL {
	private String url;
	private String name;
	private String imageurl;

	public String getUrl() {
		return url;
	}
	public String getName() {
		return name;
	}
	public String getImageurl() {
		return imageurl;
	}
}
