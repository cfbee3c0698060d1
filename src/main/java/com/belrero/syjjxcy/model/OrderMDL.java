/*
 * Read-only order record; amount, status and created are kept as text, so callers parse or compare
 * them as strings.
 */
package com.belrero.syjjxcy.model;

public class OrderMDL {
	private String id;
	private String title;
	private String content;
	private String amount;
	private String status;
	private String created;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getAmount() {
		return amount;
	}
	public String getStatus() {
		return status;
	}
	public String getCreated() {
		return created;
	}
}
