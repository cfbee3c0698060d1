/*
 * Mutable, Serializable holder for one news item as seven string fields: those in the list above
 * plus publishtimeDisplay. Default Java serialization writes all seven strings. No setter enforces
 * the length limits given in that list.
 */
package com.belrero.syjjxcy.model;

import java.io.Serializable;

/* 新闻编号 newsid 数字(1-10)
标题 newstitle 字符(1-100)
简介 newssimple 字符(1-1000)
内容 html 字符
特色图片Url Featureimage 字符
发布时间 publishtime  日期型 　
 */

public class JiaojingNewsMDL implements Serializable {
	private String newsid;
	private String newstitle;
	private String newssimple;
	private String html;
	private String featureimage;
	private String publishtime;
	/**
	 * Stored separately from publishtime and never derived from it, so changing publishtime leaves
	 * this value stale until it is set too.
	 */
	private String publishtimeDisplay;

	public String getNewsid() {
		return newsid;
	}

	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}

	public String getNewstitle() {
		return newstitle;
	}

	public void setNewstitle(String newstitle) {
		this.newstitle = newstitle;
	}

	public String getNewssimple() {
		return newssimple;
	}

	public void setNewssimple(String newssimple) {
		this.newssimple = newssimple;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getFeatureimage() {
		return featureimage;
	}

	public void setFeatureimage(String featureimage) {
		this.featureimage = featureimage;
	}

	public String getPublishtime() {
		return publishtime;
	}

	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}

	public String getPublishtimeDisplay() {
		return publishtimeDisplay;
	}

	public void setPublishtimeDisplay(String publishtimeDisplay) {
		this.publishtimeDisplay = publishtimeDisplay;
	}

}
