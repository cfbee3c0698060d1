/*
 * Mutable holder for two strings, reportNo and agreementUrl; the setters store any value,
 * including null, without checks.
 */
package com.belrero.syjjxcy.model;

public class DataRequestMDL {
	private String reportNo;
	private String agreementUrl;
	
	public String getAgreementUrl() {
		return agreementUrl;
	}
	public void setAgreementUrl(String agreementUrl) {
		this.agreementUrl = agreementUrl;
	}
	public String getReportNo() {
		return reportNo;
	}
	public void setReportNo(String reportNo) {
		this.reportNo = reportNo;
	}
	
	
}
