/*
 * Pairs two int counters, both starting at 0, with a CarerMDL reference that is created on first
 * read.
 */
package com.belrero.syjjxcy.model;

public class PoiListMDL {
    private int showtime;
    private int lastdistinct;
    private CarerMDL carerMDL;


    public CarerMDL getCarerMDL() {
        // Because of this lazy creation, getCarerMDL does not return null. Passing null to the
        // setter just makes the next get build a fresh CarerMDL.
        if (carerMDL == null) {
            carerMDL = new CarerMDL();
        }
        return carerMDL;
    }

    public void setCarerMDL(CarerMDL carerMDL) {
        this.carerMDL = carerMDL;
    }

    public int getShowtime() {
        return showtime;
    }

    public void setShowtime(int showtime) {
        this.showtime = showtime;
    }

    public int getLastdistinct() {
        return lastdistinct;
    }

    public void setLastdistinct(int lastdistinct) {
        this.lastdistinct = lastdistinct;
    }

}
