/*
 * Mutable holder for one record of 13 string fields, set and read only through paired getters and
 * setters. The last three fields pair with wfxw, clbj and jkbj as separate strings, and no code
 * here converts a code into its _v value. fkje and wfjfs are strings as well, so callers parse any
 * numbers.
 */
package com.belrero.syjjxcy.model;

public class CarWeifaMDL {
	private String clbj;//处理状态编码 0 未处理,1 已处理 
	private String cljgmc;//处理机关名称
	private String fkje;//罚款金额
	private String jdsbh;//电子监控设备编号
	private String jkbj;//0 正常,1 记录
	private String wfdz;
	private String wfjfs;
	private String wfsj;
	private String wfxw;
	private String xh;
	
	/**
	 * Setting clbj does not update clbj_v, and the same holds for wfxw and jkbj.
	 */
	private String wfxw_v;
	private String clbj_v;
	private String jkbj_v;

	public String getClbj() {
		return clbj;
	}

	/**
	 * Accepts any string; the 0/1 values noted on the field are not enforced.
	 */
	public void setClbj(String clbj) {
		this.clbj = clbj;
	}

	public String getCljgmc() {
		return cljgmc;
	}

	public void setCljgmc(String cljgmc) {
		this.cljgmc = cljgmc;
	}

	public String getFkje() {
		return fkje;
	}

	public void setFkje(String fkje) {
		this.fkje = fkje;
	}

	public String getJdsbh() {
		return jdsbh;
	}

	public void setJdsbh(String jdsbh) {
		this.jdsbh = jdsbh;
	}

	public String getJkbj() {
		return jkbj;
	}

	public void setJkbj(String jkbj) {
		this.jkbj = jkbj;
	}

	public String getWfdz() {
		return wfdz;
	}

	public void setWfdz(String wfdz) {
		this.wfdz = wfdz;
	}

	public String getWfjfs() {
		return wfjfs;
	}

	public void setWfjfs(String wfjfs) {
		this.wfjfs = wfjfs;
	}

	public String getWfsj() {
		return wfsj;
	}

	public void setWfsj(String wfsj) {
		this.wfsj = wfsj;
	}

	public String getWfxw() {
		return wfxw;
	}

	public void setWfxw(String wfxw) {
		this.wfxw = wfxw;
	}

	public String getXh() {
		return xh;
	}

	public void setXh(String xh) {
		this.xh = xh;
	}

	public String getWfxw_v() {
		return wfxw_v;
	}

	public void setWfxw_v(String wfxw_v) {
		this.wfxw_v = wfxw_v;
	}

	public String getClbj_v() {
		return clbj_v;
	}

	public void setClbj_v(String clbj_v) {
		this.clbj_v = clbj_v;
	}

	public String getJkbj_v() {
		return jkbj_v;
	}

	public void setJkbj_v(String jkbj_v) {
		this.jkbj_v = jkbj_v;
	}
}
