/*
 * Carries one row of a two-party accident list as String fields, each with a matching getter and
 * setter. Setters store values unchanged and getters return them, with no validation, defaults or
 * derived values. Unlike KuaichuMDL it keeps only picture address strings and no decoded images.
 */
package com.belrero.syjjxcy.model;

import java.io.Serializable;

/**
 * Every field is a String, so Java serialization covers the whole instance without extra handling.
 * With no serialVersionUID declared, changing the field list changes the computed value, and older
 * serialized data no longer reads back.
 */
public class KuaipeiListMDL implements Serializable {
	/**
	 * Stored and returned untouched like every field here; an unset value stays null.
	 */
	private String yylsh;
	private String yymm;

	private String accidentAddress;//事故地址
	private String picAllUrl;//全景照片地址
	private String picNearUrl;//近景照片地址
	private String picHitUrl;//撞击部位照片地址
	/**
	 * Only one hit-part address and one further picture address are kept here, whereas KuaichuMDL
	 * has two hit-part fields.
	 */
	private String picDriveUrl;//车前独照照片地址
	private String sfzhm1;//身份证号码1
	private String phone1;//当事人电话1
	private String cllxDes1;//车辆类型1描述
	private String hphmDes1;//号牌号码1描述
	private String dutyType1;//责任类型1
	private String sfzhm2;//身份证号码2
	private String phone2;//当事人电话2
	private String cllxDes2;//车辆类型2描述
	private String hphmDes2;//号牌号码2描述
	/**
	 * dutyType1 and dutyType2 are free text; nothing here ties one party's duty to the other's.
	 */
	private String dutyType2;//责任类型2
	private String name1;//当事人1
	private String name2;//当事人2
	/**
	 * A plain String with no fixed set of values enforced, so the meaning of each status string is
	 * up to the code that sets it.
	 */
	private String status;//状态
	/**
	 * Kept as text with no format check, so ordering rows by it depends on how the supplier
	 * formats the time.
	 */
	private String created;//创建时间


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

	public String getAccidentAddress() {
		return accidentAddress;
	}

	public void setAccidentAddress(String accidentAddress) {
		this.accidentAddress = accidentAddress;
	}

	public String getPicAllUrl() {
		return picAllUrl;
	}

	public void setPicAllUrl(String picAllUrl) {
		this.picAllUrl = picAllUrl;
	}
	public String getPicNearUrl() {
		return picNearUrl;
	}
	public void setPicNearUrl(String picNearUrl) {
		this.picNearUrl = picNearUrl;
	}
	public String getPicHitUrl() {
		return picHitUrl;
	}
	public void setPicHitUrl(String picHitUrl) {
		this.picHitUrl = picHitUrl;
	}
	public String getPicDriveUrl() {
		return picDriveUrl;
	}
	public void setPicDriveUrl(String picDriveUrl) {
		this.picDriveUrl = picDriveUrl;
	}
	public String getSfzhm1() {
		return sfzhm1;
	}
	public void setSfzhm1(String sfzhm1) {
		this.sfzhm1 = sfzhm1;
	}
	public String getPhone1() {
		return phone1;
	}
	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}
	public String getCllxDes1() {
		return cllxDes1;
	}
	public void setCllxDes1(String cllxDes1) {
		this.cllxDes1 = cllxDes1;
	}
	public String getHphmDes1() {
		return hphmDes1;
	}
	public void setHphmDes1(String hphmDes1) {
		this.hphmDes1 = hphmDes1;
	}
	public String getDutyType1() {
		return dutyType1;
	}
	public void setDutyType1(String dutyType1) {
		this.dutyType1 = dutyType1;
	}
	public String getSfzhm2() {
		return sfzhm2;
	}
	public void setSfzhm2(String sfzhm2) {
		this.sfzhm2 = sfzhm2;
	}
	public String getPhone2() {
		return phone2;
	}
	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}
	public String getCllxDes2() {
		return cllxDes2;
	}
	public void setCllxDes2(String cllxDes2) {
		this.cllxDes2 = cllxDes2;
	}
	public String getHphmDes2() {
		return hphmDes2;
	}
	public void setHphmDes2(String hphmDes2) {
		this.hphmDes2 = hphmDes2;
	}

	public String getDutyType2() {
		return dutyType2;
	}

	public void setDutyType2(String dutyType2) {
		this.dutyType2 = dutyType2;
	}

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

}
