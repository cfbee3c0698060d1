/*
 * Makes one blocking POST to activity/submitRequest, so the call must run off the main thread. It
 * starts from empty RequestParams rather than getParams(), so ostype and appVersion are not sent.
 * Any exception, including a network failure, is swallowed.
 */
package com.belrero.syjjxcy.webserver;

import android.content.Context;

import com.belrero.net.RequestParams;

import org.json.JSONObject;

/**
 * The data-traffic gift activity. Returns null when the request fails.
 */
public class ActivityWs extends CXYBaseWS {

	public ActivityWs(Context context) {
		super(context);
	}

	/**
	 * 领取流量，data.totalNum为已领取人数
	 */
	public JSONObject submitRequest(String userAccount, String deviceUID) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("activity/submitRequest");
			RequestParams params = new RequestParams();
			params.put("userAccount", userAccount);
			params.put("totaldeviceid", deviceUID);
			json = getAsyncHttpClient().postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}
}
