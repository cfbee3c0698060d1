/*
 * Four read-only text fields with no setters or defaults, so each stays null until the object is
 * filled from outside the class.
 */
package com.belrero.syjjxcy.model;

/**
 * The bound driving licence. An empty drivinglicense means none; idendityType stays null when not sent.
 */
public class CardMDL {
	private String drivinglicense;
	private String zjcx;
	private String xm;
	private String idendityType;

	public String getDrivinglicense() {
		return drivinglicense;
	}
	public String getZjcx() {
		return zjcx;
	}
	public String getXm() {
		return xm;
	}
	public String getIdendityType() {
		return idendityType;
	}
}
