/*
 * Read-only pair of a name and a promotetioncode text value.
 */
package com.belrero.syjjxcy.model;

public class NoImeiMDL {
	private String name;
	private String promotetioncode;

	public String getName() {
		return name;
	}
	public String getPromotetioncode() {
		return promotetioncode;
	}
}
