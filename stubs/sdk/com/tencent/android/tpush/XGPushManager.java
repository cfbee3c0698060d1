// Stand-in for the Tencent XG push SDK manager: registration succeeds at once with this install's device token (made once and kept in preferences) and the app's push receiver gets the register feedback; no push server is contacted.
package com.tencent.android.tpush;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class XGPushManager {

	public static void registerPush(Context context, XGIOperateCallback callback) {
		SharedPreferences prefs = context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
		String token = prefs.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("token", token).commit();
		}
		// The callback runs synchronously, before the broadcast; XG calls it later, once its
		// server answers.
		if (callback != null)
			callback.onSuccess(token, 0);
		context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
				.setPackage(context.getPackageName())
				.putExtra("feedback_type", XGPushBaseReceiver.FEEDBACK_REGISTER)
				.putExtra("error_code", 0).putExtra("token", token));
	}
}
