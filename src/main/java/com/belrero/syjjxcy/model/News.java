/*
 * Holds one news item's id, title, summary, link, feature image and publish time as Strings with
 * plain accessors. It is not Serializable, unlike the accident models, so it cannot be passed
 * through Java serialization.
 */
package com.belrero.syjjxcy.model;

/**
 * 资讯
 */
public class News {

	private String newsid;
	private String newstitle;
	private String newssimple;
	private String url;
	private String featureimage;
	private String publishtime;
	
	
	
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
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getFeatureimage() {
		return featureimage;
	}
	public void setFeatureimage(String featureimage) {
		this.featureimage = featureimage;
	}
	/**
	 * publishtime is kept as text, so any ordering by time depends on the format of the supplied
	 * string.
	 */
	public String getPublishtime() {
		return publishtime;
	}
	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}
	
	
}
