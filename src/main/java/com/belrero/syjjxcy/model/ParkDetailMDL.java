/*
 * Holds the full set of attributes for one parking record as text. Every field is a String,
 * including coordinates, space counts, fee values and the booking start and end, so any parsing
 * into numbers or times is left to the code that reads them. Each getter returns its field as
 * stored and each setter overwrites it, with no validation, conversion or link between members. A
 * new instance starts with every field null, so reading a value before its setter has run gives
 * null rather than an empty string.
 */
package com.belrero.syjjxcy.model;

/**
 * Fields are private and reached through the get/set pairs below. The getX/setX names form the
 * property names that outside code sees, so renaming an accessor changes that contract even if the
 * field keeps its name.
 */
public class ParkDetailMDL {
    private String parkingName;
    private String parkingType;
    private String parkingTypeDesc;
    private String workingunitName;
    private String recordDate;
    private String name;
    private String address;
    private String phone;
    private String recordNo;
    /**
     * Longitude and latitude are kept as text. Any arithmetic on them needs a parse first, and a
     * null or non-numeric value only fails at that point.
     */
    private String longitude;
    private String latitude;
    /**
     * recordSpaceNum and freeSpace are stored independently, and setting one leaves the other
     * unchanged. Any relation between the two counts is up to the code that fills them.
     */
    private String recordSpaceNum;
    private String freeSpace;
    /**
     * The booking start and end are set by separate setters, and no ordering between them is
     * enforced in this class.
     */
    private String enableBookedStart;
    private String enableBookedEnd;
    private String parkingFeeScale;
    private String hackneySpaceNum;
    private String feeMonth;
    private String parkingStopCondition;
    private String checkResult;
    private String parkingAllowTime;
    /**
     * OldRecordNo starts with a capital letter, unlike the other fields. Its accessors are still
     * getOldRecordNo/setOldRecordNo, so accessor-based lookups see the property oldRecordNo, while
     * mappings that read the field directly see OldRecordNo.
     */
    private String OldRecordNo;
    private String parkingTypeShow;
    private String ifHaveAdd;

    public String getParkingAllowTime() {
        return parkingAllowTime;
    }

    public void setParkingAllowTime(String parkingAllowTime) {
        this.parkingAllowTime = parkingAllowTime;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public String getOldRecordNo() {
        return OldRecordNo;
    }

    public void setOldRecordNo(String oldRecordNo) {
        // No this. qualifier is needed here. The parameter oldRecordNo differs in case from the
        // field OldRecordNo, so the bare name on the left resolves to the field.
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRecordNo() {
        return recordNo;
    }

    public void setRecordNo(String recordNo) {
        this.recordNo = recordNo;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getParkingType() {
        return parkingType;
    }

    public void setParkingType(String parkingType) {
        this.parkingType = parkingType;
    }

    public String getRecordSpaceNum() {
        return recordSpaceNum;
    }

    public void setRecordSpaceNum(String recordSpaceNum) {
        this.recordSpaceNum = recordSpaceNum;
    }

    public String getFreeSpace() {
        return freeSpace;
    }

    public void setFreeSpace(String freeSpace) {
        this.freeSpace = freeSpace;
    }

    public String getEnableBookedStart() {
        return enableBookedStart;
    }

    public void setEnableBookedStart(String enableBookedStart) {
        this.enableBookedStart = enableBookedStart;
    }

    public String getEnableBookedEnd() {
        return enableBookedEnd;
    }

    public void setEnableBookedEnd(String enableBookedEnd) {
        this.enableBookedEnd = enableBookedEnd;
    }

    public String getParkingFeeScale() {
        return parkingFeeScale;
    }

    public void setParkingFeeScale(String parkingFeeScale) {
        this.parkingFeeScale = parkingFeeScale;
    }

    public String getHackneySpaceNum() {
        return hackneySpaceNum;
    }

    public void setHackneySpaceNum(String hackneySpaceNum) {
        this.hackneySpaceNum = hackneySpaceNum;
    }

    public String getParkingName() {
        return parkingName;
    }

    public void setParkingName(String parkingName) {
        this.parkingName = parkingName;
    }

    public String getFeeMonth() {
        return feeMonth;
    }

    public void setFeeMonth(String feeMonth) {
        this.feeMonth = feeMonth;
    }

    public String getParkingStopCondition() {
        return parkingStopCondition;
    }

    public void setParkingStopCondition(String parkingStopCondition) {
        this.parkingStopCondition = parkingStopCondition;
    }

    public String getParkingTypeShow() {
        return parkingTypeShow;
    }

    public void setParkingTypeShow(String parkingTypeShow) {
        this.parkingTypeShow = parkingTypeShow;
    }

    /**
     * ifHaveAdd, like ifHavePrefer, is stored as a String rather than a boolean, so whatever
     * values it carries must be compared as text.
     */
    public String getIfHaveAdd() {
        return ifHaveAdd;
    }

    public void setIfHaveAdd(String ifHaveAdd) {
        this.ifHaveAdd = ifHaveAdd;
    }

    public String getAddService() {
        return addService;
    }

    public void setAddService(String addService) {
        this.addService = addService;
    }

    public String getIfHavePrefer() {
        return ifHavePrefer;
    }

    public void setIfHavePrefer(String ifHavePrefer) {
        this.ifHavePrefer = ifHavePrefer;
    }

    public String getPreferentialPrice() {
        return preferentialPrice;
    }

    public void setPreferentialPrice(String preferentialPrice) {
        this.preferentialPrice = preferentialPrice;
    }

    /**
     * parkingTypeDesc2 is a separate field from parkingTypeDesc, and neither setter touches the
     * other.
     */
    public String getParkingTypeDesc2() {
        return parkingTypeDesc2;
    }

    public void setParkingTypeDesc2(String parkingTypeDesc2) {
        this.parkingTypeDesc2 = parkingTypeDesc2;
    }

    public String getParkingTypeDesc() {
        return parkingTypeDesc;
    }

    public void setParkingTypeDesc(String parkingTypeDesc) {
        this.parkingTypeDesc = parkingTypeDesc;
    }

    /**
     * These four fields are declared after the accessors that use them. Java allows this inside
     * method bodies, so their position has no effect, and like the rest they start as null.
     */
    private String addService;
    private String ifHavePrefer;
    private String preferentialPrice;
    private String parkingTypeDesc2;
}
