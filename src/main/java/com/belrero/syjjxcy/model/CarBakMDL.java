/*
 * Mutable holder for one vehicle record as 13 string fields, set and read through paired getters
 * and setters with no validation or conversion. Totals and counts such as feeTotal, jifenTotal and
 * VioCount are kept as strings, so callers must parse them. Any field that was never set stays
 * null.
 */
package com.belrero.syjjxcy.model;

public class CarBakMDL {
	private String carHPHM;
	private String carHPZL;
	private String hasDetailInfo;
	private String errMsg;
	private String state;
	private String feeTotal;
	private String jifenTotal;
	/**
	 * The fields from here down have upper-case names, and their setters take a parameter that
	 * differs only in case, so each assignment reaches the field without this.
	 */
	private String YXQZ;
	private String CLPP1;
	private String ZT_V;
	private String HPZL_V;
	private String VioCount;
	private String CLLX_V;
	
	public String getErrMsg() {
		return errMsg;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * hasDetailInfo is a string, not a boolean, and no value is checked here.
	 */
	public String getHasDetailInfo() {
		return hasDetailInfo;
	}
	public void setHasDetailInfo(String hasDetailInfo) {
		this.hasDetailInfo = hasDetailInfo;
	}
	public String getFeeTotal() {
		return feeTotal;
	}
	public void setFeeTotal(String feeTotal) {
		this.feeTotal = feeTotal;
	}
	public String getJifenTotal() {
		return jifenTotal;
	}
	public void setJifenTotal(String jifenTotal) {
		this.jifenTotal = jifenTotal;
	}
	public String getCarHPHM() {
		return carHPHM;
	}
	public void setCarHPHM(String carHPHM) {
		this.carHPHM = carHPHM;
	}
	public String getYXQZ() {
		return YXQZ;
	}
	public void setYXQZ(String yXQZ) {
		YXQZ = yXQZ;
	}
	public String getCLPP1() {
		return CLPP1;
	}
	public void setCLPP1(String cLPP1) {
		CLPP1 = cLPP1;
	}
	public String getZT_V() {
		return ZT_V;
	}
	public void setZT_V(String zT_V) {
		ZT_V = zT_V;
	}
	public String getHPZL_V() {
		return HPZL_V;
	}
	public void setHPZL_V(String hPZL_V) {
		HPZL_V = hPZL_V;
	}
	public String getCarHPZL() {
		return carHPZL;
	}
	public void setCarHPZL(String carHPZL) {
		this.carHPZL = carHPZL;
	}
	public String getVioCount() {
		return VioCount;
	}
	public void setVioCount(String vioCount) {
		VioCount = vioCount;
	}
	public String getCLLX_V() {
		return CLLX_V;
	}
	public void setCLLX_V(String cLLX_V) {
		CLLX_V = cLLX_V;
	}

}
