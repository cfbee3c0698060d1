// Stand-in for the Tencent XG push SDK pass-through message: title, content and custom content.
package com.tencent.android.tpush;

/**
 * Offers no getters, unlike XG's class.
 */
public class XGPushTextMessage {

	final String title;
	final String content;
	final String customContent;

	XGPushTextMessage(String title, String content, String customContent) {
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}
}
