// Stand-in for the Tencent XG push SDK notification-shown result: title, content and custom content (JSON text).
package com.tencent.android.tpush;

public class XGPushShowedResult {

	final String title;
	final String content;
	final String customContent;

	XGPushShowedResult(String title, String content, String customContent) {
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	/**
	 * XG also offers getTitle() and getContent().
	 */
	public String getCustomContent() {
		return customContent;
	}
}
