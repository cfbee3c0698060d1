/*
 * Mutable holder for one vehicle's details as 12 string fields with paired getters and setters and
 * no checks; fields that were never set stay null. HPZL, CLLX and ZT each have a _V field of the
 * same base name beside them, stored separately, so setting one field of a pair never updates the
 * other.
 */
package com.belrero.syjjxcy.model;

public class CarInfo {
	private String CLLX;
	private String HPZL;
	private String HPHM;
	private String CLPP1;
	private String DJZSBH;
	private String CSYS;
	private String CCDJRQ;
	private String YXQZ;
	private String ZT;
	private String HPZL_V;
	private String CLLX_V;
	private String ZT_V;
	
	public String getCLLX() {
		return CLLX;
	}
	/**
	 * The parameter differs from the field only in its first letter's case, so the unqualified
	 * assignment writes the field.
	 */
	public void setCLLX(String cLLX) {
		CLLX = cLLX;
	}
	public String getHPZL() {
		return HPZL;
	}
	public void setHPZL(String hPZL) {
		HPZL = hPZL;
	}
	public String getHPHM() {
		return HPHM;
	}
	public void setHPHM(String hPHM) {
		HPHM = hPHM;
	}
	public String getCLPP1() {
		return CLPP1;
	}
	public void setCLPP1(String cLPP1) {
		CLPP1 = cLPP1;
	}
	public String getDJZSBH() {
		return DJZSBH;
	}
	public void setDJZSBH(String dJZSBH) {
		DJZSBH = dJZSBH;
	}
	public String getCSYS() {
		return CSYS;
	}
	public void setCSYS(String cSYS) {
		CSYS = cSYS;
	}
	public String getCCDJRQ() {
		return CCDJRQ;
	}
	public void setCCDJRQ(String cCDJRQ) {
		CCDJRQ = cCDJRQ;
	}
	public String getYXQZ() {
		return YXQZ;
	}
	public void setYXQZ(String yXQZ) {
		YXQZ = yXQZ;
	}
	public String getZT() {
		return ZT;
	}
	public void setZT(String zT) {
		ZT = zT;
	}
	public String getHPZL_V() {
		return HPZL_V;
	}
	public void setHPZL_V(String hPZL_V) {
		HPZL_V = hPZL_V;
	}
	public String getCLLX_V() {
		return CLLX_V;
	}
	public void setCLLX_V(String cLLX_V) {
		CLLX_V = cLLX_V;
	}
	public String getZT_V() {
		return ZT_V;
	}
	public void setZT_V(String zT_V) {
		ZT_V = zT_V;
	}
}
