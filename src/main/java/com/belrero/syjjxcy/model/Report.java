/*
 * Holds one report's id, event subtype, image path, place text and coordinates as Strings. The
 * get/set pairs store and return each value unchanged, and every field starts null.
 */
package com.belrero.syjjxcy.model;

public class Report {
    private String reportid;
    private String eventsubtype;
    private String imagepath;
    private String occplace;
    /**
     * Latitude and longitude are text, so any distance or map use needs a parse. A null or
     * malformed value fails only at that point.
     */
    private String latitude;
    private String longitude;

    public String getEventsubtype() {
        return eventsubtype;
    }

    public void setEventsubtype(String eventsubtype) {
        this.eventsubtype = eventsubtype;
    }

    /**
     * Accessors here are not kept in get/set pairs, and their order has no runtime effect.
     */
    public String getImagepath() {
        return imagepath;
    }

    public String getOccplace() {
        return occplace;
    }

    public String getReportid() {
        return reportid;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public void setOccplace(String occplace) {
        this.occplace = occplace;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
