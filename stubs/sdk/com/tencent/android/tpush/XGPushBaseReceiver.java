// Stand-in for the Tencent XG push SDK base receiver: turns the push broadcasts (PUSH_MESSAGE, FEEDBACK) into the app's callbacks.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * ACTION_PUSH_MESSAGE carries the extras "title", "content" and "custom_content".
 * ACTION_FEEDBACK carries "feedback_type" (one of the FEEDBACK_* values), "error_code" and,
 * by type, "token", "tag_name" or the three message extras.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
	static final int FEEDBACK_REGISTER = 1;
	static final int FEEDBACK_UNREGISTER = 2;
	static final int FEEDBACK_SET_TAG = 3;
	static final int FEEDBACK_DELETE_TAG = 4;
	static final int FEEDBACK_CLICKED = 5;
	static final int FEEDBACK_SHOWED = 6;

	@Override
	public final void onReceive(Context context, Intent intent) {
		String title = intent.getStringExtra("title");
		String content = intent.getStringExtra("content");
		String custom = intent.getStringExtra("custom_content");
		if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
			onTextMessage(context, new XGPushTextMessage(title, content, custom));
			return;
		}
		if (!ACTION_FEEDBACK.equals(intent.getAction()))
			return;
		int code = intent.getIntExtra("error_code", 0);
		switch (intent.getIntExtra("feedback_type", 0)) {
		case FEEDBACK_REGISTER:
			onRegisterResult(context, code, new XGPushRegisterResult(intent.getStringExtra("token")));
			break;
		case FEEDBACK_UNREGISTER:
			onUnregisterResult(context, code);
			break;
		case FEEDBACK_SET_TAG:
			onSetTagResult(context, code, intent.getStringExtra("tag_name"));
			break;
		case FEEDBACK_DELETE_TAG:
			onDeleteTagResult(context, code, intent.getStringExtra("tag_name"));
			break;
		case FEEDBACK_CLICKED:
			onNotifactionClickedResult(context, new XGPushClickedResult(title, content, custom));
			break;
		case FEEDBACK_SHOWED:
			onNotifactionShowedResult(context, new XGPushShowedResult(title, content, custom));
			break;
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
