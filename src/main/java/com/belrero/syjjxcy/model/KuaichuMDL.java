/*
 * Holds one two-party accident report as plain mutable fields, each with a getter and a setter and
 * no logic between them. Every setter stores its argument as given and every getter returns the
 * stored reference. Times, coordinates, states and picture references are kept as Strings and
 * never parsed here. Decoded images sit in separate Bitmap fields that the class never links to
 * the text fields. Instances are Serializable, so they can go through Java serialization as long
 * as every non-null field value is itself serializable.
 */
package com.belrero.syjjxcy.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class structure. Adding,
 * removing or retyping a field changes that value and makes previously serialized instances
 * unreadable.
 */
public class KuaichuMDL implements Serializable {

	/**
	 * A plain String identifier; nothing here checks it for null or uniqueness.
	 */
	private String id;
	private String reportNo;//事故单编码
	private String accidentAddress;//事故地址
	private String accidentTime;//事故时间
	private String belongTrafficPoliceStation;//所属交警大队
	/**
	 * The picture fields are Strings, not image data. Setting one never changes the Bitmap field
	 * of a similar name below, so callers must keep the two in step themselves.
	 */
	private String picAll;//全景照片
	private String picNear;//近景照片
	private String picHit1;//撞击部位照片1
	private String picHit2;//撞击部位照片2
	private String picDataOther;//其他资料照片
	/**
	 * Fields ending in 1 and 2 come in pairs, and the class never requires both to be set. A
	 * record filled only with first-party values leaves every second-party field null.
	 */
	private String hphm1;//号牌号码1
	private String hphm2;//号牌号码2
	private String phone1;//当事人电话1
	private String phone2;//当事人电话2
	private String picDriveLicense1;//当事人驾驶证照片1
	private String picDriveLicense2;//当事人驾驶证照片2
	private String picCarLicense1;//当事人行驶证照片1
	private String picCarLicense2;//当事人行驶证照片2
	private String driveLicense1;//当事人驾驶证号1
	private String driveLicense2;//当事人驾驶证号2
	private String duty1;//当事人责任认定1
	private String duty2;//当事人责任认定2
	private String insuranceCompany1;//所投保险公司1
	private String insuranceCompany2;//所投保险公司2
	/**
	 * issueType and issueTypeDesc are set independently. The class never derives the description
	 * from the type, so a caller that changes one must update the other.
	 */
	private String issueType;//事故类型
	private String issueTypeDesc;
	/**
	 * judgeByPolice, judgeHelpingState and policeJudgeing are three separate Strings; setting one
	 * leaves the others unchanged.
	 */
	private String judgeByPolice;
	private String issueRemarkDesc;
	/**
	 * issueStateDisplay is stored apart from issueState and is not computed from it, so the two
	 * can disagree if only one is set.
	 */
	private String issueStateDisplay;
	private String issueState;
	private String created;//创建时间
	private String submitTime;//当事人提交单据时间
	/**
	 * Like every time field here, including accidentTime, created and submitTime, this is a String
	 * with no format enforced. Sorting or comparing these values therefore depends entirely on the
	 * format the supplier uses.
	 */
	private String dealTime;
	private String judgeTime;
	private String cancelTime;
	/**
	 * The error text travels with the record data; nothing here clears it when other fields
	 * change.
	 */
	private String errMsg;
	/**
	 * Stored exactly as given; the class does not check that it is a well-formed address.
	 */
	private String downloadDutyDocUrl;//责任认定书单据下载地址
	/**
	 * Kept as a String like the other state fields. The class holds no list of steps or
	 * transitions, so any ordering must be checked by the caller.
	 */
	private String userOperateStep;//记录用户目前可以操作到的状态
	private String userAccount;
	/**
	 * Coordinates are kept as text and never parsed here, so an empty or non-numeric value is
	 * stored without complaint.
	 */
	private String lng;//经度
	private String lat;//纬度
	private String judgeHelpingState;//助勤模式
	private String submitRemark;
	private String name1;//当事人姓名
	private String name2;
	private String policeJudgeing;
	private String operateName;
	private String trafficPoliceStationAddress;//交警大队地址
	/**
	 * Same handling as lng and lat: text only, with no range or format check.
	 */
	private String trafficPoliceStationlng;//交警大队经度
	private String trafficPoliceStationlat;//交警大队纬度
	private String trafficPoliceStationName;//交警大队名字
	private String trafficPoliceStationPhone;//交警大队电话

	/**
	 * These Bitmap fields are not transient, so Java serialization tries to write them along with
	 * the strings. An instance serializes only while each of them is null or holds a serializable
	 * object. Keeping an instance alive also keeps every referenced bitmap in memory.
	 */
	private Bitmap picAllBitmap;
	private Bitmap picNearBitmap;
	private Bitmap picHit1Bitmap;
	private Bitmap picHit2Bitmap;
	/**
	 * The setter keeps the caller's list itself and the getter returns that same list, so changes
	 * made through either reference are seen by both. A null list stays null rather than being
	 * replaced by an empty one.
	 */
	private List<Bitmap> picOtherBitmaps;
	private Bitmap picDriveLicense1Bitmap;
	private Bitmap picDriveLicense2Bitmap;
	private Bitmap picCarLicense1Bitmap;
	private Bitmap picCarLicense2Bitmap;
	/**
	 * Kept apart from created, and neither setter updates the other, so the display text and the
	 * raw value can differ.
	 */
	private String createdDisplay;

	public String getTrafficPoliceStationAddress() {
		return trafficPoliceStationAddress;
	}

	public void setTrafficPoliceStationAddress(
			String trafficPoliceStationAddress) {
		this.trafficPoliceStationAddress = trafficPoliceStationAddress;
	}

	public String getTrafficPoliceStationlng() {
		return trafficPoliceStationlng;
	}

	public void setTrafficPoliceStationlng(String trafficPoliceStationlng) {
		this.trafficPoliceStationlng = trafficPoliceStationlng;
	}

	public String getTrafficPoliceStationlat() {
		return trafficPoliceStationlat;
	}

	public void setTrafficPoliceStationlat(String trafficPoliceStationlat) {
		this.trafficPoliceStationlat = trafficPoliceStationlat;
	}

	public String getTrafficPoliceStationName() {
		return trafficPoliceStationName;
	}

	public void setTrafficPoliceStationName(String trafficPoliceStationName) {
		this.trafficPoliceStationName = trafficPoliceStationName;
	}

	public String getTrafficPoliceStationPhone() {
		return trafficPoliceStationPhone;
	}

	public void setTrafficPoliceStationPhone(String trafficPoliceStationPhone) {
		this.trafficPoliceStationPhone = trafficPoliceStationPhone;
	}

	public String getCreatedDisplay() {
		return createdDisplay;
	}

	public void setCreatedDisplay(String createdDisplay) {
		this.createdDisplay = createdDisplay;
	}

	public Bitmap getPicAllBitmap() {
		return picAllBitmap;
	}

	public void setPicAllBitmap(Bitmap picAllBitmap) {
		this.picAllBitmap = picAllBitmap;
	}

	public Bitmap getPicNearBitmap() {
		return picNearBitmap;
	}

	public void setPicNearBitmap(Bitmap picNearBitmap) {
		this.picNearBitmap = picNearBitmap;
	}

	public Bitmap getPicHit1Bitmap() {
		return picHit1Bitmap;
	}

	public void setPicHit1Bitmap(Bitmap picHit1Bitmap) {
		this.picHit1Bitmap = picHit1Bitmap;
	}

	public Bitmap getPicHit2Bitmap() {
		return picHit2Bitmap;
	}

	public void setPicHit2Bitmap(Bitmap picHit2Bitmap) {
		this.picHit2Bitmap = picHit2Bitmap;
	}

	public List<Bitmap> getPicOtherBitmaps() {
		return picOtherBitmaps;
	}

	public void setPicOtherBitmaps(List<Bitmap> picOtherBitmaps) {
		this.picOtherBitmaps = picOtherBitmaps;
	}

	public Bitmap getPicDriveLicense1Bitmap() {
		return picDriveLicense1Bitmap;
	}

	public void setPicDriveLicense1Bitmap(Bitmap picDriveLicense1Bitmap) {
		this.picDriveLicense1Bitmap = picDriveLicense1Bitmap;
	}

	public Bitmap getPicDriveLicense2Bitmap() {
		return picDriveLicense2Bitmap;
	}

	public void setPicDriveLicense2Bitmap(Bitmap picDriveLicense2Bitmap) {
		this.picDriveLicense2Bitmap = picDriveLicense2Bitmap;
	}

	public Bitmap getPicCarLicense1Bitmap() {
		return picCarLicense1Bitmap;
	}

	public void setPicCarLicense1Bitmap(Bitmap picCarLicense1Bitmap) {
		this.picCarLicense1Bitmap = picCarLicense1Bitmap;
	}

	public Bitmap getPicCarLicense2Bitmap() {
		return picCarLicense2Bitmap;
	}

	public void setPicCarLicense2Bitmap(Bitmap picCarLicense2Bitmap) {
		this.picCarLicense2Bitmap = picCarLicense2Bitmap;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReportNo() {
		return reportNo;
	}

	public void setReportNo(String reportNo) {
		this.reportNo = reportNo;
	}

	public String getAccidentAddress() {
		return accidentAddress;
	}

	public void setAccidentAddress(String accidentAddress) {
		this.accidentAddress = accidentAddress;
	}

	public String getAccidentTime() {
		return accidentTime;
	}

	public void setAccidentTime(String accidentTime) {
		this.accidentTime = accidentTime;
	}

	public String getBelongTrafficPoliceStation() {
		return belongTrafficPoliceStation;
	}

	public void setBelongTrafficPoliceStation(String belongTrafficPoliceStation) {
		this.belongTrafficPoliceStation = belongTrafficPoliceStation;
	}

	public String getPicAll() {
		return picAll;
	}

	public void setPicAll(String picAll) {
		this.picAll = picAll;
	}

	public String getPicNear() {
		return picNear;
	}

	public void setPicNear(String picNear) {
		this.picNear = picNear;
	}

	public String getPicHit1() {
		return picHit1;
	}

	public void setPicHit1(String picHit1) {
		this.picHit1 = picHit1;
	}

	public String getPicHit2() {
		return picHit2;
	}

	public void setPicHit2(String picHit2) {
		this.picHit2 = picHit2;
	}

	public String getPicDataOther() {
		return picDataOther;
	}

	public void setPicDataOther(String picDataOther) {
		this.picDataOther = picDataOther;
	}

	public String getHphm1() {
		return hphm1;
	}

	public void setHphm1(String hphm1) {
		this.hphm1 = hphm1;
	}

	public String getHphm2() {
		return hphm2;
	}

	public void setHphm2(String hphm2) {
		this.hphm2 = hphm2;
	}

	public String getPhone1() {
		return phone1;
	}

	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}

	public String getPhone2() {
		return phone2;
	}

	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}

	public String getPicDriveLicense1() {
		return picDriveLicense1;
	}

	public void setPicDriveLicense1(String picDriveLicense1) {
		this.picDriveLicense1 = picDriveLicense1;
	}

	public String getPicDriveLicense2() {
		return picDriveLicense2;
	}

	public void setPicDriveLicense2(String picDriveLicense2) {
		this.picDriveLicense2 = picDriveLicense2;
	}

	public String getPicCarLicense1() {
		return picCarLicense1;
	}

	public void setPicCarLicense1(String picCarLicense1) {
		this.picCarLicense1 = picCarLicense1;
	}

	public String getPicCarLicense2() {
		return picCarLicense2;
	}

	public void setPicCarLicense2(String picCarLicense2) {
		this.picCarLicense2 = picCarLicense2;
	}

	public String getDriveLicense1() {
		return driveLicense1;
	}

	public void setDriveLicense1(String driveLicense1) {
		this.driveLicense1 = driveLicense1;
	}

	public String getDriveLicense2() {
		return driveLicense2;
	}

	public void setDriveLicense2(String driveLicense2) {
		this.driveLicense2 = driveLicense2;
	}

	public String getDuty1() {
		return duty1;
	}

	public void setDuty1(String duty1) {
		this.duty1 = duty1;
	}

	public String getDuty2() {
		return duty2;
	}

	public void setDuty2(String duty2) {
		this.duty2 = duty2;
	}

	public String getInsuranceCompany1() {
		return insuranceCompany1;
	}

	public void setInsuranceCompany1(String insuranceCompany1) {
		this.insuranceCompany1 = insuranceCompany1;
	}

	public String getInsuranceCompany2() {
		return insuranceCompany2;
	}

	public void setInsuranceCompany2(String insuranceCompany2) {
		this.insuranceCompany2 = insuranceCompany2;
	}

	public String getIssueType() {
		return issueType;
	}

	public void setIssueType(String issueType) {
		this.issueType = issueType;
	}

	public String getIssueTypeDesc() {
		return issueTypeDesc;
	}

	public void setIssueTypeDesc(String issueTypeDesc) {
		this.issueTypeDesc = issueTypeDesc;
	}

	public String getJudgeByPolice() {
		return judgeByPolice;
	}

	public void setJudgeByPolice(String judgeByPolice) {
		this.judgeByPolice = judgeByPolice;
	}

	public String getIssueRemarkDesc() {
		return issueRemarkDesc;
	}

	public void setIssueRemarkDesc(String issueRemarkDesc) {
		this.issueRemarkDesc = issueRemarkDesc;
	}

	public String getIssueStateDisplay() {
		return issueStateDisplay;
	}

	public void setIssueStateDisplay(String issueStateDisplay) {
		this.issueStateDisplay = issueStateDisplay;
	}

	public String getIssueState() {
		return issueState;
	}

	public void setIssueState(String issueState) {
		this.issueState = issueState;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	public String getDealTime() {
		return dealTime;
	}

	public void setDealTime(String dealTime) {
		this.dealTime = dealTime;
	}

	public String getJudgeTime() {
		return judgeTime;
	}

	public void setJudgeTime(String judgeTime) {
		this.judgeTime = judgeTime;
	}

	public String getCancelTime() {
		return cancelTime;
	}

	public void setCancelTime(String cancelTime) {
		this.cancelTime = cancelTime;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public String getDownloadDutyDocUrl() {
		return downloadDutyDocUrl;
	}

	public void setDownloadDutyDocUrl(String downloadDutyDocUrl) {
		this.downloadDutyDocUrl = downloadDutyDocUrl;
	}

	public String getUserOperateStep() {
		return userOperateStep;
	}

	public void setUserOperateStep(String userOperateStep) {
		this.userOperateStep = userOperateStep;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getJudgeHelpingState() {
		return judgeHelpingState;
	}

	public void setJudgeHelpingState(String judgeHelpingState) {
		this.judgeHelpingState = judgeHelpingState;
	}

	public String getSubmitRemark() {
		return submitRemark;
	}

	public void setSubmitRemark(String submitRemark) {
		this.submitRemark = submitRemark;
	}

	/**
	 * name1 and name2 follow the same pairing as the numbered fields above; an unset name comes
	 * back as null.
	 */
	public String getName1() {
		return name1;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public String getName2() {
		return name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public String getPoliceJudgeing() {
		return policeJudgeing;
	}

	public void setPoliceJudgeing(String policeJudgeing) {
		this.policeJudgeing = policeJudgeing;
	}

	public String getOperateName() {
		return operateName;
	}

	public void setOperateName(String operateName) {
		this.operateName = operateName;
	}

}
