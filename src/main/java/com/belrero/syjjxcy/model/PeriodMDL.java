/*
 * Holds one time-period entry, made of an id, a period text and a sykys value, as three
 * null-initialised Strings with plain accessors.
 */
package com.belrero.syjjxcy.model;

public class PeriodMDL {
    public String getStationTimePeriodid() {
        return stationTimePeriodid;
    }

    public void setStationTimePeriodid(String stationTimePeriodid) {
        this.stationTimePeriodid = stationTimePeriodid;
    }

    public String getPeriodTime() {
        return periodTime;
    }

    public void setPeriodTime(String periodTime) {
        this.periodTime = periodTime;
    }

    public String getSykys() {
        return sykys;
    }

    public void setSykys(String sykys) {
        this.sykys = sykys;
    }

    /**
     * The fields sit after the accessors, which has no effect in Java.
     */
    private String stationTimePeriodid;
    private String periodTime;
    private String sykys;
}
