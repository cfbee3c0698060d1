/*
 * A road name with a selection flag that starts false and is changed through setCheck.
 */
package com.belrero.syjjxcy.model;

public class RoadCustomMDL {
	private String roadName;
	private boolean check;

	public String getRoadName() {
		return roadName;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
}
