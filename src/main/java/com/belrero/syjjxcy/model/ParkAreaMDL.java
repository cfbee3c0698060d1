/*
 * Holds one parking area's number, name, type, stopping condition, record data and working unit as
 * Strings. Each field has a getter and a setter that store and return the value unchanged.
 */
package com.belrero.syjjxcy.model;

public class ParkAreaMDL {

	private String areaNo;
	private String areaName;
	private String areaType;
	private String parkingStopCondition;
	private String recordDate;
	private String workingunitName;
	/**
	 * The field name starts with a capital letter while its accessors are getOldRecordNo and
	 * setOldRecordNo. Tools that map by field name therefore see a different spelling from tools
	 * that follow JavaBeans accessor naming.
	 */
	private String OldRecordNo;
	/**
	 * A count kept as text, so arithmetic needs parsing first, and a non-numeric value is stored
	 * without complaint.
	 */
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
	public void setOldRecordNo(String OldRecordNo) {
		this.OldRecordNo = OldRecordNo;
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
	public String getParkingStopCondition() {
		return parkingStopCondition;
	}
	public void setParkingStopCondition(String parkingStopCondition) {
		this.parkingStopCondition = parkingStopCondition;
	}
	public String getAreaNo() {
		return areaNo;
	}
	public void setAreaNo(String areaNo) {
		this.areaNo = areaNo;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public String getAreaType() {
		return areaType;
	}
	public void setAreaType(String areaType) {
		this.areaType = areaType;
	}
	
	
	
}
