/*
 * Holds the attributes of one parking record as Strings that start null. These cover name,
 * address, coordinates, space counts, type descriptions, fee scale, phone, and the disWithTarget
 * and disWithMe values with their Desc counterparts. Getters return fields as stored and setters
 * overwrite them without checks or conversion. Fields are declared in three places in the class,
 * at the top, in the middle and at the end, but Java resolves them regardless of position, so
 * where they sit has no effect at runtime.
 */
package com.belrero.syjjxcy.model;

public class ParkInfoMDL {
   private String name;
   private String address;
   private String recordNo;
   /**
    * Coordinates are text, so a null or malformed value only fails when some caller parses it.
    */
   private String longitude;
   private String latitude;
   private String recordSpaceNum;
   private String freeSpace;
   /**
    * Each distance has a raw field and a Desc field that are set independently. Updating
    * disWithTarget does not refresh disWithTargetDesc, so both must be set to keep them matching,
    * and the same holds for disWithMe and disWithMeDesc.
    */
   private String disWithTarget;
   private String disWithTargetDesc;
    private String disWithMe;
    private String disWithMeDesc;
    private String recordDate;
    private String workingunitName;
    private String parkingType;
    private String parkingTypeDesc;
    /**
     * OldRecordNo differs from the accessor-based property name oldRecordNo only in its capital
     * letter. Mappings that read fields directly and mappings that go through the getters will see
     * different names.
     */
    private String OldRecordNo;
    private String parkingTypeShow;

    public String getParkingTypeShow() {
        return parkingTypeShow;
    }

    public void setParkingTypeShow(String parkingTypeShow) {
        this.parkingTypeShow = parkingTypeShow;
    }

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
     * These fields follow accessors that already use them. Field order inside a class does not
     * affect method bodies, and each field still defaults to null.
     */
    private String ifHaveAdd;
    private String addService;
    private String ifHavePrefer;
    private String preferentialPrice;
    private String parkingTypeDesc2;

    /**
     * parkingTypeDesc2 is independent of parkingTypeDesc, and neither setter touches the other.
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

    public String getDisWithTarget() {
        return disWithTarget;
    }

    public void setDisWithTarget(String disWithTarget) {
        this.disWithTarget = disWithTarget;
    }

    public String getDisWithTargetDesc() {
        return disWithTargetDesc;
    }

    public void setDisWithTargetDesc(String disWithTargetDesc) {
        this.disWithTargetDesc = disWithTargetDesc;
    }

    public String getDisWithMe() {
        return disWithMe;
    }

    public void setDisWithMe(String disWithMe) {
        this.disWithMe = disWithMe;
    }

    public String getDisWithMeDesc() {
        return disWithMeDesc;
    }

    public void setDisWithMeDesc(String disWithMeDesc) {
        this.disWithMeDesc = disWithMeDesc;
    }

    public String getOldRecordNo() {
        return OldRecordNo;
    }

    public void setOldRecordNo(String oldRecordNo) {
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

    /**
     * phone is declared near the end of the class, after this accessor pair. That compiles the
     * same as a declaration at the top.
     */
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

    public String getParkingFeeScale() {
        return parkingFeeScale;
    }

    public void setParkingFeeScale(String parkingFeeScale) {
        this.parkingFeeScale = parkingFeeScale;
    }

    /**
     * phone and parkingFeeScale complete the field set. Like the others they are uninitialised
     * Strings, so reading one before it is set returns null.
     */
    private String phone;
    private String parkingFeeScale;


}
