/*
 * Holds a parking record's name, record numbers, calDis, feeMonth, hackneySpaceNum,
 * recordSpaceNum, record date and unit name. All are Strings that start null, with plain get/set
 * pairs that store and return values without checks.
 */
package com.belrero.syjjxcy.model;

public class ParkRentMDL {
    private String name;
    private String recordNo;
    /**
     * calDis is text, so ordering by it numerically needs a parse first. Compared as strings, "10"
     * sorts before "9".
     */
    private String calDis;
    private String feeMonth;
    /**
     * hackneySpaceNum and recordSpaceNum are independent strings, and neither setter updates the
     * other.
     */
    private String hackneySpaceNum;
    private String recordDate;
    private String workingunitName;
    private String OldRecordNo;
    private String recordSpaceNum;

    public String getRecordSpaceNum() {
        return recordSpaceNum;
    }

    public void setRecordSpaceNum(String recordSpaceNum) {
        this.recordSpaceNum = recordSpaceNum;
    }

    public String getOldRecordNo() {
        return OldRecordNo;
    }

    public void setOldRecordNo(String oldRecordNo) {
        // The parameter name differs in case from the field OldRecordNo, so no this. qualifier is
        // needed to reach the field.
        OldRecordNo = oldRecordNo;
    }

    public String getWorkingunitName() {
        return workingunitName;
    }

    public void setWorkingunitName(String workingunitName) {
        this.workingunitName = workingunitName;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRecordNo() {
        return recordNo;
    }

    public void setRecordNo(String recordNo) {
        this.recordNo = recordNo;
    }

    public String getCalDis() {
        return calDis;
    }

    public void setCalDis(String calDis) {
        this.calDis = calDis;
    }

    public String getFeeMonth() {
        return feeMonth;
    }

    public void setFeeMonth(String feeMonth) {
        this.feeMonth = feeMonth;
    }

    public String getHackneySpaceNum() {
        return hackneySpaceNum;
    }

    public void setHackneySpaceNum(String hackneySpaceNum) {
        this.hackneySpaceNum = hackneySpaceNum;
    }
}
