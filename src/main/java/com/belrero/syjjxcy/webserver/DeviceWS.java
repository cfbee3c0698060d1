/*
 * Device-promotion calls that use plain RequestParams and the blocking post helper, which turns
 * any exception into null. A referral code is bound either through a device id with setpromotion,
 * or without one through setpromotionNoImei, which carries a phone number and a code.
 */
package com.belrero.syjjxcy.webserver;

import android.content.Context;

import com.belrero.net.RequestParams;

import org.json.JSONObject;

/**
 * Device promotion (推广) calls. Every method returns null when the request fails.
 */
public class DeviceWS extends CXYBaseWS {

	public DeviceWS(Context context) {
		super(context);
	}

	private JSONObject post(String funCode, RequestParams params) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode(funCode);
			json = getAsyncHttpClient().postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * 设备号是否有效，data为"1"表示有效
	 */
	public JSONObject checkvalidDeviceid(String deviceid) {
		RequestParams params = new RequestParams();
		// These calls send the device under the key deviceid, while the other services use
		// totaldeviceid.
		params.put("deviceid", deviceid);
		return post("device/checkvalidDeviceid", params);
	}

	/**
	 * 设备的推广信息
	 */
	public JSONObject getpromotioninfo(String deviceid) {
		RequestParams params = new RequestParams();
		params.put("deviceid", deviceid);
		return post("device/getpromotioninfo", params);
	}

	/**
	 * 发送短信验证码
	 */
	public JSONObject sendPhoneCode(String phone) {
		RequestParams params = new RequestParams();
		// Only the phone number is sent.
		params.put("phone", phone);
		return post("device/sendPhoneCode", params);
	}

	/**
	 * 按设备号填写推荐码
	 */
	public JSONObject setpromotion(String deviceid, String promotetioncode) {
		RequestParams params = new RequestParams();
		params.put("deviceid", deviceid);
		// The key is spelled promotetioncode; changing that spelling changes the request.
		params.put("promotetioncode", promotetioncode);
		return post("device/setpromotion", params);
	}

	/**
	 * 无设备号时按手机号填写推荐码
	 */
	public JSONObject setpromotionNoImei(String promotetioncode, String phone, String code) {
		RequestParams params = new RequestParams();
		// No device id is sent here; the phone and code stand in its place.
		params.put("promotetioncode", promotetioncode);
		params.put("phone", phone);
		params.put("code", code);
		return post("device/setpromotionNoImei", params);
	}
}
