/*
 * Mutable, Serializable holder for one record of 15 string fields, matching the columns listed in
 * the comment above. Every field is a String even where that comment gives a number or date type,
 * so id, ssdd, recordtime and audittime arrive unconverted and callers must parse them. No method
 * checks lengths or allowed values.
 */
package com.belrero.syjjxcy.model;

import java.io.Serializable;

/*高速公路情况名胜
id 记录ID 数字
ssdd 所属地段 数字(1-10)
ddsection 地段路段 字符(1-50)
weather 天气 字符(3) 
roadstatus 路面状况 字符
visibility 能见度 字符
emergency 突发情况 字符（50）
emergencydesc 突发情况描述 字符
mainlinecontrol 主线管制 字符
servicecontrol 服务区情况 字符
recorder 记录人 字符
auditor 审核人 字符

recordtime 记录时间 日期型
audittime 审核时间 日期型
auditflag 审核状态 字符(4)  数据类型{未审核:“S100”，审核通过:“S060”，审核未通过:” S070" }
*/

public class GaosuMDL implements Serializable{
	/**
	 * Kept as a string though described as numeric, so sorting ids as text puts "10" before "9".
	 */
	private String id;
	/**
	 * The 1-10 length noted above is not enforced; the setter stores any string.
	 */
	private String ssdd;
	private String ddsection;
	private String weather;
	private String roadstatus;
	private String visibility;
	private String emergency;
	private String emergencydesc;
	private String mainlinecontrol;
	private String servicecontrol;
	private String recorder;
	private String auditor;
	/**
	 * recordtime and audittime are unparsed strings; comparing them as text orders them correctly
	 * only if both use one fixed-width format.
	 */
	private String recordtime;
	private String audittime;
	/**
	 * The setter accepts any string; nothing here restricts this field to the three codes listed
	 * above.
	 */
	private String auditflag;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSsdd() {
		return ssdd;
	}
	public void setSsdd(String ssdd) {
		this.ssdd = ssdd;
	}
	public String getDdsection() {
		return ddsection;
	}
	public void setDdsection(String ddsection) {
		this.ddsection = ddsection;
	}
	public String getWeather() {
		return weather;
	}
	public void setWeather(String weather) {
		this.weather = weather;
	}
	public String getRoadstatus() {
		return roadstatus;
	}
	public void setRoadstatus(String roadstatus) {
		this.roadstatus = roadstatus;
	}
	public String getVisibility() {
		return visibility;
	}
	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}
	public String getEmergency() {
		return emergency;
	}
	public void setEmergency(String emergency) {
		this.emergency = emergency;
	}
	public String getEmergencydesc() {
		return emergencydesc;
	}
	public void setEmergencydesc(String emergencydesc) {
		this.emergencydesc = emergencydesc;
	}
	public String getMainlinecontrol() {
		return mainlinecontrol;
	}
	public void setMainlinecontrol(String mainlinecontrol) {
		this.mainlinecontrol = mainlinecontrol;
	}
	public String getServicecontrol() {
		return servicecontrol;
	}
	public void setServicecontrol(String servicecontrol) {
		this.servicecontrol = servicecontrol;
	}
	public String getRecorder() {
		return recorder;
	}
	public void setRecorder(String recorder) {
		this.recorder = recorder;
	}
	public String getAuditor() {
		return auditor;
	}
	public void setAuditor(String auditor) {
		this.auditor = auditor;
	}
	public String getRecordtime() {
		return recordtime;
	}
	public void setRecordtime(String recordtime) {
		this.recordtime = recordtime;
	}
	public String getAudittime() {
		return audittime;
	}
	public void setAudittime(String audittime) {
		this.audittime = audittime;
	}
	public String getAuditflag() {
		return auditflag;
	}
	public void setAuditflag(String auditflag) {
		this.auditflag = auditflag;
	}
}
