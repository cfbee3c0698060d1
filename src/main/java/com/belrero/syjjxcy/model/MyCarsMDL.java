/*
 * Read-only record of three text fields, exposed through getters with no setters.
 */
package com.belrero.syjjxcy.model;

public class MyCarsMDL {
	private String hphm;
	private String hpzl;
	private String sbdh;

	public String getHphm() {
		return hphm;
	}
	public String getHpzl() {
		return hpzl;
	}
	public String getSbdh() {
		return sbdh;
	}
}
