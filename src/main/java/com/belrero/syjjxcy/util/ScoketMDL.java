/*
 * Holds a socket endpoint as two strings, host and port, readable only through getters.
 */
package com.belrero.syjjxcy.util;

public class ScoketMDL {
	private String socketip;
	private String socketport;

	public String getSocketip() {
		return socketip;
	}
	public String getSocketport() {
		return socketport;
	}
}
