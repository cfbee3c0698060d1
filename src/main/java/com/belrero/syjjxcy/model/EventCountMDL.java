/*
 * Pairs a MESSAGETYPE string with its NUM count; NUM is also stored as a string, so callers must
 * parse it.
 */
package com.belrero.syjjxcy.model;

/**事件数量
 */
public class EventCountMDL {
	private String MESSAGETYPE;
	private String NUM;
	
	public String getMESSAGETYPE() {
		return MESSAGETYPE;
	}
	public void setMESSAGETYPE(String mESSAGETYPE) {
		MESSAGETYPE = mESSAGETYPE;
	}
	public String getNUM() {
		return NUM;
	}
	public void setNUM(String nUM) {
		NUM = nUM;
	}
	
}
