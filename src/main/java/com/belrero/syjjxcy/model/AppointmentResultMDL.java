/*
 * Carries one record as 18 string fields and lets Android pass it between components as a
 * Parcelable. writeToParcel flattens the fields in a fixed order. CREATOR rebuilds an object
 * through the Parcel constructor, which reads the fields back in that same order. The Parcel
 * constructor is the only one declared, so the class has no no-argument constructor.
 */
package com.belrero.syjjxcy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field is a String, so parceling needs only writeString and readString and no nested
 * Parcelable handling.
 */
public class AppointmentResultMDL implements Parcelable{
	private String yylsh;
	private String yymm;
	private String status;
	private String created;
	private String cancelTime;
	private String signTime;
	private String rejectTime;
	private String hphm;
	private String hpzl;
	private String periodid;
	private String period;
	private String yysj;//预约日期
	private String stationid;
	private String contactPhone;
	
	/**
	 * The four fields below are parceled after contactPhone, in this same order, by both
	 * writeToParcel and the Parcel constructor.
	 */
	private String clxz;
	private String qdlx;
	private String hpys;
	private String stationName;
	
	public String getYylsh() {
		return yylsh;
	}
	public void setYylsh(String yylsh) {
		this.yylsh = yylsh;
	}
	public String getYymm() {
		return yymm;
	}
	public void setYymm(String yymm) {
		this.yymm = yymm;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCreated() {
		return created;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	public String getCancelTime() {
		return cancelTime;
	}
	public void setCancelTime(String cancelTime) {
		this.cancelTime = cancelTime;
	}
	public String getSignTime() {
		return signTime;
	}
	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}
	public String getRejectTime() {
		return rejectTime;
	}
	public void setRejectTime(String rejectTime) {
		this.rejectTime = rejectTime;
	}
	public String getHphm() {
		return hphm;
	}
	public void setHphm(String hphm) {
		this.hphm = hphm;
	}
	public String getHpzl() {
		return hpzl;
	}
	public void setHpzl(String hpzl) {
		this.hpzl = hpzl;
	}
	public String getPeriodid() {
		return periodid;
	}
	public void setPeriodid(String periodid) {
		this.periodid = periodid;
	}
	public String getPeriod() {
		return period;
	}
	public void setPeriod(String period) {
		this.period = period;
	}
	public String getYysj() {
		return yysj;
	}
	public void setYysj(String yysj) {
		this.yysj = yysj;
	}
	public String getStationid() {
		return stationid;
	}
	public void setStationid(String stationid) {
		this.stationid = stationid;
	}
	public String getContactPhone() {
		return contactPhone;
	}
	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}
	public String getClxz() {
		return clxz;
	}
	public void setClxz(String clxz) {
		this.clxz = clxz;
	}
	public String getQdlx() {
		return qdlx;
	}
	public void setQdlx(String qdlx) {
		this.qdlx = qdlx;
	}
	public String getHpys() {
		return hpys;
	}
	public void setHpys(String hpys) {
		this.hpys = hpys;
	}
	public String getStationName() {
		return stationName;
	}
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	/**
	 * Returns 0 because the parcel holds only strings and no file descriptors, so no content flag
	 * is raised.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Writes every field as a string in declaration order, and a null field comes back null on
	 * reading. Adding, removing or reordering a field here needs the same change at the same
	 * position in the Parcel constructor; otherwise every later field is read into the wrong slot.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(yylsh);
		dest.writeString(yymm);
		dest.writeString(status);
		dest.writeString(created);
		dest.writeString(cancelTime);
		dest.writeString(signTime);
		dest.writeString(rejectTime);
		dest.writeString(hphm);
		dest.writeString(hpzl);
		dest.writeString(periodid);
		dest.writeString(period);
		dest.writeString(yysj);
		dest.writeString(stationid);
		dest.writeString(contactPhone);
		dest.writeString(clxz);
		dest.writeString(qdlx);
		dest.writeString(hpys);
		dest.writeString(stationName);
	}
	
	/**
	 * The framework looks up this static field by name to unparcel the class, so it must stay
	 * public static final and be named CREATOR.
	 */
	public static final Parcelable.Creator<AppointmentResultMDL> CREATOR = new Parcelable.Creator<AppointmentResultMDL>() {

		@Override
		public AppointmentResultMDL createFromParcel(Parcel source) {
			// Delegates all field reading to the Parcel constructor.
			return new AppointmentResultMDL(source);
		}

		@Override
		public AppointmentResultMDL[] newArray(int size) {
			// Returns an array of nulls of the requested size, for the framework to fill.
			return new AppointmentResultMDL[size];
		}

	};

	/**
	 * Reads the 18 strings back in exactly the order writeToParcel wrote them; reading yymm before
	 * yylsh, for example, would swap those two values.
	 */
	public AppointmentResultMDL(Parcel in){
		yylsh=in.readString();
		yymm=in.readString();
		status=in.readString();
		created=in.readString();
		cancelTime=in.readString();
		signTime=in.readString();
		rejectTime=in.readString();
		hphm=in.readString();
		hpzl=in.readString();
		periodid=in.readString();
		period=in.readString();
		yysj=in.readString();
		stationid=in.readString();
		contactPhone=in.readString();
		clxz=in.readString();
		qdlx=in.readString();
		hpys=in.readString();
		stationName=in.readString();
	}
}
