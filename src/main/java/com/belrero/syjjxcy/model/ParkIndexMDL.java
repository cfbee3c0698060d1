/*
 * Holds a smaller set of parking-record fields than the detail model, all as Strings that start
 * null. Each setter overwrites its field and each getter returns it as stored, with no checks.
 */
package com.belrero.syjjxcy.model;

public class ParkIndexMDL {
    private String name;
    private String recordNo;
    /**
     * calDis is kept as text, so ordering by it numerically needs a parse first. Compared as raw
     * strings, "10" sorts before "9".
     */
    private String calDis;
    private String parkingStopCondition;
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
        // The parameter differs in case from the field OldRecordNo, so the assignment reaches the
        // field without this.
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

    public String getParkingStopCondition() {
        return parkingStopCondition;
    }

    public void setParkingStopCondition(String parkingStopCondition) {
        this.parkingStopCondition = parkingStopCondition;
    }
}
