/*
 * Plain mutable holder for the strings yylsh and yymm; each starts null and has one getter and
 * setter.
 */
package com.belrero.syjjxcy.model;

public class AppointmentMDL {
	private String yylsh;
	private String yymm;
	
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
}
