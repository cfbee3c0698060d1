/*
 * Receives callbacks from the push SDK's base receiver and mostly just logs them at error level
 * under one fixed tag. Only the shown-notification callback reads data: it parses the
 * notification's custom content as JSON and logs its msg value. Tag results are ignored.
 */
package com.belrero.syjjxcy.receiver;

import android.content.Context;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class XGReceiver extends XGPushBaseReceiver {

	@Override
	public void onDeleteTagResult(Context arg0, int arg1, String arg2) {
	}

	@Override
	public void onNotifactionClickedResult(Context contexnt,
			XGPushClickedResult xgClickedResult) {
		Log.e("---------", "onNotifactionClickedResult");
	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		// Without both arguments there is nothing to parse, so the method returns before touching
		// the payload.
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(notifiShowedRlt.getCustomContent());
			Log.e("---------", json.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRegisterResult(Context arg0, int arg1,
			XGPushRegisterResult arg2) {
		Log.e("---------", "onRegisterResult");
	}

	@Override
	public void onSetTagResult(Context arg0, int arg1, String arg2) {
	}

	@Override
	public void onTextMessage(Context arg0, XGPushTextMessage arg1) {
		Log.e("---------", "onTextMessage");
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		Log.e("---------", "onUnregisterResult");
	}
}
