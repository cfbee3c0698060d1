/*
 * Read-only text record of a name, phone and icon, exposed only through getters.
 */
package com.belrero.syjjxcy.model;

public class BaoxianMDL {
	private String name;
	private String phone;
	private String icon;

	public String getName() {
		return name;
	}
	public String getPhone() {
		return phone;
	}
	public String getIcon() {
		return icon;
	}
}
