/*
 * Serializable record of one car: six read-only text fields plus two writable list flags, so it
 * can travel in a Bundle.
 */
package com.belrero.syjjxcy.model;

import java.io.Serializable;

/**
 * A bound car. check and showCheck are client-side list flags.
 */
public class CarMDL implements Serializable {
	private static final long serialVersionUID = 1L;
	private String carHPHM;
	private String carHPZL;
	private String cartype;
	private String engine;
	private String frame;
	private String illegal;
	/**
	 * Both flags start false and change independently, so a row can be shown as checkable without
	 * being checked.
	 */
	private boolean check;
	private boolean showCheck;

	public String getCarHPHM() {
		return carHPHM;
	}
	public String getCarHPZL() {
		return carHPZL;
	}
	public String getCartype() {
		return cartype;
	}
	public String getEngine() {
		return engine;
	}
	public String getFrame() {
		return frame;
	}
	public String getIllegal() {
		return illegal;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
	public boolean isShowCheck() {
		return showCheck;
	}
	public void setShowCheck(boolean showCheck) {
		this.showCheck = showCheck;
	}
}
