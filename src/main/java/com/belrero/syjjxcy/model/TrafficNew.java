/*
 * Holds one news item as plain strings, including its title, a short text, an image reference, a
 * publish time and a URL. Getters have no null defaults.
 */
package com.belrero.syjjxcy.model;

/**
 * Description :路况资讯
 */

public class TrafficNew {
    private String newssimple;
    private String newsid;
    private String featureimage;
    private String newstitle;
    /**
     * The time stays unparsed text, so any sorting by it is string ordering.
     */
    private String publishtime;
    private String url;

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

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public String getNewssimple() {
        return newssimple;
    }

    public void setNewssimple(String newssimple) {
        this.newssimple = newssimple;
    }

    public String getNewstitle() {
        return newstitle;
    }

    public void setNewstitle(String newstitle) {
        this.newstitle = newstitle;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }
}
