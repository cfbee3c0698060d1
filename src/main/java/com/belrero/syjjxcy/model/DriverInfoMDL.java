/*
 * Read-only record of ten text fields with no setters or defaults, so unset fields read as null.
 * It does not implement Serializable, so it cannot go into a Bundle with putSerializable.
 */
package com.belrero.syjjxcy.model;

public class DriverInfoMDL {
	private String name;
	private String status;
	private String dabh;
	private String jszbh;
	private String cclzrq;
	private String jzcx;
	private String yxqs;
	private String yxqz;
	private String xytjrq;
	private String ljjf;

	public String getName() {
		return name;
	}
	public String getStatus() {
		return status;
	}
	public String getDabh() {
		return dabh;
	}
	public String getJszbh() {
		return jszbh;
	}
	public String getCclzrq() {
		return cclzrq;
	}
	public String getJzcx() {
		return jzcx;
	}
	public String getYxqs() {
		return yxqs;
	}
	public String getYxqz() {
		return yxqz;
	}
	public String getXytjrq() {
		return xytjrq;
	}
	public String getLjjf() {
		return ljjf;
	}
}
