/*
 * App-level calls that start from empty RequestParams rather than getParams(), so ostype and
 * appVersion are not sent, and registration adds its own versionInfo instead. Every call goes
 * through the local post helper, which blocks and turns any exception into null.
 */
package com.belrero.syjjxcy.webserver;

import android.content.Context;
import android.os.Build;

import com.belrero.net.RequestParams;

import org.json.JSONObject;

/**
 * App-level calls: device registration, announcements, pictures, version, system params and
 * feedback. Every method returns null when the request fails.
 */
public class CommonWS extends CXYBaseWS {

	public CommonWS(Context context) {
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
	 * 注册设备，data.totaldeviceid为设备编号
	 */
	public JSONObject androidDeviceRegister(String deviceId) {
		RequestParams params = new RequestParams();
		params.put("deviceid", deviceId);
		params.put("devicetype", "android");
		// Brand and model joined by two spaces.
		params.put("deviceInfo", Build.BRAND + "  " + Build.MODEL);
		try {
			// If the package lookup fails, versionInfo is left out and registration still goes
			// ahead.
			params.put("versionInfo", mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0).versionCode + "");
		} catch (Exception e) {
		}
		return post("device/androidDeviceRegister", params);
	}

	/**
	 * 公告
	 */
	public JSONObject getAnnouncement() {
		// Calls without parameters still post an empty RequestParams body.
		return post("sys/getAnnouncement", new RequestParams());
	}

	/**
	 * 首页封面图片
	 */
	public JSONObject getCoverPic() {
		return post("sys/getCoverPic", new RequestParams());
	}

	/**
	 * 启动页图片
	 */
	public JSONObject launchscreenandroid() {
		return post("sys/launchscreenandroid", new RequestParams());
	}

	/**
	 * 版本检查
	 */
	public JSONObject fetchAndroidAppVersion() {
		return post("sys/fetchAndroidAppVersion", new RequestParams());
	}

	/**
	 * 上传用户位置（GPS坐标）
	 */
	public JSONObject uploadUserLocation(String lng, String lat, String deviceid,
			String direction, String speed, String userAccount) {
		RequestParams params = new RequestParams();
		// All six values are strings already formatted by the caller. The device id goes under
		// totaldeviceid, as in the other calls here.
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("totaldeviceid", deviceid);
		params.put("direction", direction);
		params.put("speed", speed);
		params.put("userAccount", userAccount);
		return post("sys/uploadUserLocation", params);
	}

	/**
	 * 系统参数
	 */
	public JSONObject getSysParam(String deviceid) {
		RequestParams params = new RequestParams();
		// System params are requested for a device rather than for a user account.
		params.put("totaldeviceid", deviceid);
		return post("sys/getSysParam", params);
	}

	/**
	 * 意见反馈
	 */
	public JSONObject uploadSuggestion(String content, String deviceUID, String userAccount) {
		RequestParams params = new RequestParams();
		// The content is sent as given; neither length nor emptiness is checked here.
		params.put("content", content);
		params.put("totaldeviceid", deviceUID);
		params.put("userAccount", userAccount);
		return post("sys/uploadSuggestion", params);
	}

	/**
	 * 使用指南地址
	 */
	public JSONObject getGuideUrl(String type) {
		RequestParams params = new RequestParams();
		// type is passed straight through; its allowed values are not checked here.
		params.put("type", type);
		return post("sys/getGuideUrl", params);
	}

	/**
	 * 银行缴费地址
	 */
	public JSONObject getBankPayUrl() {
		return post("sys/getBankPayUrl", new RequestParams());
	}
}
