/*
 * Holds a road entry's roadname, cameranum, vedionum, distance value and its description as
 * Strings, plus a boolean check flag. All accessors store and return values without conversion.
 */
package com.belrero.syjjxcy.model;

public class RoadMDL {
    private String roadname;
    private String cameranum;
    /**
     * check is a primitive boolean, so a new RoadMDL starts with it false rather than null. Its
     * getter is named isCheck, following the bean convention for booleans.
     */
    private boolean check;
    /**
     * disWithMe and disWithMeDesc are set separately, and changing one does not update the other.
     */
    private String disWithMe;
    private String disWithMeDesc;
    private String vedionum;

    public String getVedionum() {
        return vedionum;
    }

    public void setVedionum(String vedionum) {
        this.vedionum = vedionum;
    }

    public String getDisWithMeDesc() {
        return disWithMeDesc;
    }

    public void setDisWithMeDesc(String disWithMeDesc) {
        this.disWithMeDesc = disWithMeDesc;
    }

    public String getRoadname() {
        return roadname;
    }

    public void setRoadname(String roadname) {
        this.roadname = roadname;
    }

    public String getCameranum() {
        return cameranum;
    }

    public void setCameranum(String cameranum) {
        this.cameranum = cameranum;
    }

    public String getDisWithMe() {
        return disWithMe;
    }

    public void setDisWithMe(String disWithMe) {
        this.disWithMe = disWithMe;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
