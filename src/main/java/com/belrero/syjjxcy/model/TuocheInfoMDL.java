/*
 * Holds one record as nineteen plain String fields with matching getters and setters, and no
 * defaults, conversion or checks. Every value is a String, including those named as dates or
 * numbers (logdate, permitdate, lawdate, num, carnum). A getter returns exactly what was stored,
 * null when unset, so callers must handle both null and unparsed text. The class implements
 * Serializable but declares no serialVersionUID. The version id is therefore computed from the
 * class shape, and adding, removing or retyping a field stops earlier serialized instances from
 * being read back.
 */
package com.belrero.syjjxcy.model;

import java.io.Serializable;

public class TuocheInfoMDL implements Serializable {
    private String carcard;
    private String polname;
    private String perpol;
    private String carnumtype;
    private String clearcar;
    private String carnumstate;
    private String perstate;
    private String operator;
    private String carcolour;
    /**
     * logdate, permitdate and lawdate are all kept as raw text; this class never compares them or
     * checks their format.
     */
    private String logdate;
    /**
     * num and carnum are text, not numbers, so leading zeros or other characters come through
     * unchanged.
     */
    private String num;
    private String retain;
    private String permitdate;
    private String unlawact;
    private String carnum;
    private String place;
    private String parkadd;
    private String depname;
    private String lawdate;

    /**
     * Getters follow a different order than the field declarations, but each one simply returns
     * its own field.
     */
    public String getLawdate() {
        return lawdate;
    }

    public void setLawdate(String lawdate) {
        this.lawdate = lawdate;
    }

    public String getCarcard() {
        return carcard;
    }

    public void setCarcard(String carcard) {
        this.carcard = carcard;
    }

    public String getPolname() {
        return polname;
    }

    public void setPolname(String polname) {
        this.polname = polname;
    }

    public String getPerpol() {
        return perpol;
    }

    public void setPerpol(String perpol) {
        this.perpol = perpol;
    }

    public String getCarnumtype() {
        return carnumtype;
    }

    public void setCarnumtype(String carnumtype) {
        this.carnumtype = carnumtype;
    }

    public String getClearcar() {
        return clearcar;
    }

    public void setClearcar(String clearcar) {
        this.clearcar = clearcar;
    }

    public String getCarnumstate() {
        return carnumstate;
    }

    public void setCarnumstate(String carnumstate) {
        this.carnumstate = carnumstate;
    }

    public String getPerstate() {
        return perstate;
    }

    public void setPerstate(String perstate) {
        this.perstate = perstate;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getCarcolour() {
        return carcolour;
    }

    public void setCarcolour(String carcolour) {
        this.carcolour = carcolour;
    }

    public String getLogdate() {
        return logdate;
    }

    public void setLogdate(String logdate) {
        this.logdate = logdate;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getRetain() {
        return retain;
    }

    public void setRetain(String retain) {
        this.retain = retain;
    }

    public String getPermitdate() {
        return permitdate;
    }

    public void setPermitdate(String permitdate) {
        this.permitdate = permitdate;
    }

    public String getUnlawact() {
        return unlawact;
    }

    public void setUnlawact(String unlawact) {
        this.unlawact = unlawact;
    }

    public String getCarnum() {
        return carnum;
    }

    public void setCarnum(String carnum) {
        this.carnum = carnum;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getParkadd() {
        return parkadd;
    }

    public void setParkadd(String parkadd) {
        this.parkadd = parkadd;
    }

    public String getDepname() {
        return depname;
    }

    public void setDepname(String depname) {
        this.depname = depname;
    }
}
