/*
 * Mutable holder for one record of 11 string fields, each with a getter and setter and no
 * validation; fields that were never set stay null. CCLZRQ and SYRQ, noted as dates, are kept as
 * unparsed strings, so any ordering or range check is left to callers.
 */
package com.belrero.syjjxcy.model;

public class CardInfo {
	private String SFZMHM;
	private String DABH;
	private String ZJCX;//准驾车型
	private String ZT;
	private String CCLZRQ;//初次领证日期
	private String SYRQ;//驾驶日期
	private String YXQS;
	private String YXQZ;
	private String LJJF;
	private String XM;
	private String ZT_V;
	
	public String getSFZMHM() {
		return SFZMHM;
	}
	public void setSFZMHM(String sFZMHM) {
		SFZMHM = sFZMHM;
	}
	public String getDABH() {
		return DABH;
	}
	public void setDABH(String dABH) {
		DABH = dABH;
	}
	public String getZJCX() {
		return ZJCX;
	}
	public void setZJCX(String zJCX) {
		ZJCX = zJCX;
	}
	public String getZT() {
		return ZT;
	}
	public void setZT(String zT) {
		ZT = zT;
	}
	public String getCCLZRQ() {
		return CCLZRQ;
	}
	public void setCCLZRQ(String cCLZRQ) {
		CCLZRQ = cCLZRQ;
	}
	public String getSYRQ() {
		return SYRQ;
	}
	public void setSYRQ(String sYRQ) {
		SYRQ = sYRQ;
	}
	public String getYXQS() {
		return YXQS;
	}
	public void setYXQS(String yXQS) {
		YXQS = yXQS;
	}
	public String getYXQZ() {
		return YXQZ;
	}
	public void setYXQZ(String yXQZ) {
		YXQZ = yXQZ;
	}
	/**
	 * LJJF is a string as well, so anything that sums or compares it must parse it first.
	 */
	public String getLJJF() {
		return LJJF;
	}
	public void setLJJF(String lJJF) {
		LJJF = lJJF;
	}
	public String getXM() {
		return XM;
	}
	public void setXM(String xM) {
		XM = xM;
	}
	/**
	 * ZT_V is stored apart from ZT and is not derived from it.
	 */
	public String getZT_V() {
		return ZT_V;
	}
	public void setZT_V(String zT_V) {
		ZT_V = zT_V;
	}
	
}
