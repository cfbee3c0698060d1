/*
 * Serializable, read-only record of one violation, so a whole record can be handed to another
 * screen in a Bundle while every value stays text.
 */
package com.belrero.syjjxcy.model;

import java.io.Serializable;

/**
 * A violation on the driving licence. fkje and wfjfs are integer text; jkbj "0" means unpaid.
 */
public class DriverWeifaMDL implements Serializable {
	private static final long serialVersionUID = 1L;
	private String hphm;
	private String hpzl_v;
	private String wfsj;
	private String wfdz;
	private String wfxw_v;
	/**
	 * Integer.parseInt throws NumberFormatException on null or empty text, so check before
	 * parsing; "200", for example, parses to 200.
	 */
	private String fkje;
	private String jkbj;
	private String jkbj_v;
	private String xxly_v;
	private String wfjfs;
	private String clsj;

	public String getHphm() {
		return hphm;
	}
	public String getHpzl_v() {
		return hpzl_v;
	}
	public String getWfsj() {
		return wfsj;
	}
	public String getWfdz() {
		return wfdz;
	}
	public String getWfxw_v() {
		return wfxw_v;
	}
	public String getFkje() {
		return fkje;
	}
	public String getJkbj() {
		return jkbj;
	}
	public String getJkbj_v() {
		return jkbj_v;
	}
	public String getXxly_v() {
		return xxly_v;
	}
	public String getWfjfs() {
		return wfjfs;
	}
	public String getClsj() {
		return clsj;
	}
}
