/*
 * Read-only holder of one time value kept as text.
 */
package com.belrero.syjjxcy.model;

public class SelectTimeMDL {
	private String time;

	public String getTime() {
		return time;
	}
}
