/*
 * Read-only record made only of String fields, and Serializable, so it can be put into an Intent
 * or Bundle as one object. It has no setters and no constructor arguments, so its values can only
 * be set by reflection or deserialization, such as the Gson parsing in JUtil.fromJson. An instance
 * made with new keeps every field null.
 */
package com.belrero.syjjxcy.model;

import java.io.Serializable;

public class WeifaInfoMDL implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String jdsbh;
	private String name;
	private String fkje;
	private String znj;
	private String wfsj;
	private String wfdz;
	private String wfxw;
	private String wfjfs;
	private String clbj;
	private String pic;

	public String getId() {
		return id;
	}
	public String getJdsbh() {
		return jdsbh;
	}
	public String getName() {
		return name;
	}
	public String getFkje() {
		return fkje;
	}
	public String getZnj() {
		return znj;
	}
	public String getWfsj() {
		return wfsj;
	}
	public String getWfdz() {
		return wfdz;
	}
	public String getWfxw() {
		return wfxw;
	}
	public String getWfjfs() {
		return wfjfs;
	}
	public String getClbj() {
		return clbj;
	}
	public String getPic() {
		return pic;
	}
}
