/*
 * Holds a set of system parameters as plain strings, including values whose names suggest
 * durations, on/off switches and a URL. Nothing here parses them or gives defaults, so getters
 * return null for parameters that were never set, and callers must parse them themselves.
 */
package com.belrero.syjjxcy.model;

public class SysParamsMDL {
    /**更新位置时间*/
    private String uploadLocationDuration;
    /**
     * A state value kept as a String, not a boolean, so any check on it is a string comparison.
     */
    private String uploadUserLocationState;
    /**
     * showUserCoupons and showUserCouponsurl form a pair: a switch-like value and the address that
     * goes with it.
     */
    private String showUserCoupons;
    private String showUserCouponsurl;
    /**
     * dataUsageActivityOn and dataUsageActivityShowPopTip are stored as text, like every other
     * parameter here.
     */
    private String dataUsageActivityOn;
    private String dataUsageActivityShowPopTip;

    public String getUploadUserLocationState() {
        return uploadUserLocationState;
    }

    public void setUploadUserLocationState(String uploadUserLocationState) {
        this.uploadUserLocationState = uploadUserLocationState;
    }

    public String getUploadLocationDuration() {
        return uploadLocationDuration;
    }

    public void setUploadLocationDuration(String uploadLocationDuration) {
        this.uploadLocationDuration = uploadLocationDuration;
    }

    public String getShowUserCoupons() {
        return showUserCoupons;
    }

    public void setShowUserCoupons(String showUserCoupons) {
        this.showUserCoupons = showUserCoupons;
    }

    public String getShowUserCouponsurl() {
        return showUserCouponsurl;
    }

    public void setShowUserCouponsurl(String showUserCouponsurl) {
        this.showUserCouponsurl = showUserCouponsurl;
    }

    public String getDataUsageActivityOn() {
        return dataUsageActivityOn;
    }

    public void setDataUsageActivityOn(String dataUsageActivityOn) {
        this.dataUsageActivityOn = dataUsageActivityOn;
    }

    public String getDataUsageActivityShowPopTip() {
        return dataUsageActivityShowPopTip;
    }

    public void setDataUsageActivityShowPopTip(String dataUsageActivityShowPopTip) {
        this.dataUsageActivityShowPopTip = dataUsageActivityShowPopTip;
    }
}
