/*
 * Holds a launch-screen reply as two strings, show and picData, readable only through getters.
 */
package com.belrero.syjjxcy.webserver;

public class WelcomeMDL {
	private String show;
	private String picData;

	public String getShow() {
		return show;
	}
	public String getPicData() {
		return picData;
	}
}
