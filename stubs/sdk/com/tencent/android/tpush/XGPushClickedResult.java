// Stand-in for the Tencent XG push SDK notification-click result: title, content and custom content.
package com.tencent.android.tpush;

/**
 * Offers no getters, unlike XG's class.
 */
public class XGPushClickedResult {

	final String title;
	final String content;
	final String customContent;

	XGPushClickedResult(String title, String content, String customContent) {
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}
}
