/*
 * A mutable record of nine text fields, each assigned by its own setter; none has a default, so an
 * unset field stays null.
 */
package com.belrero.syjjxcy.model;

public class BreakLawInfoMDL {
	private String wfdz;
	private String wfsj;
	private String zfsj;
	private String hpzl;
	private String hphm;
	private String zfdw;
	private String stopaddress;
	private String pic;
	private String voilation;

	/**
	 * The setters do no checks, so null or empty text is stored as given.
	 */
	public void setWfdz(String wfdz) {
		this.wfdz = wfdz;
	}
	public void setWfsj(String wfsj) {
		this.wfsj = wfsj;
	}
	public void setZfsj(String zfsj) {
		this.zfsj = zfsj;
	}
	public void setHpzl(String hpzl) {
		this.hpzl = hpzl;
	}
	public void setHphm(String hphm) {
		this.hphm = hphm;
	}
	public void setZfdw(String zfdw) {
		this.zfdw = zfdw;
	}
	public void setStopaddress(String stopaddress) {
		this.stopaddress = stopaddress;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setVoilation(String voilation) {
		this.voilation = voilation;
	}
}
