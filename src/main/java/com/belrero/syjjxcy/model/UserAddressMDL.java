/*
 * Address record whose only writable field is isdefault, so which address is the default can
 * change without rebuilding the records.
 */
package com.belrero.syjjxcy.model;

public class UserAddressMDL {
	private String id;
	private String name;
	private String address;
	private String isdefault;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getAddress() {
		return address;
	}
	public String getIsdefault() {
		return isdefault;
	}
	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}
}
