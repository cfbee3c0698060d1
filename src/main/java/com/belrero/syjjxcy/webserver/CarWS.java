/*
 * Each public method adds its fields to getParams(), which supplies ostype and appVersion, and
 * hands them to post. post builds the cars/ URL and runs a blocking POST, so every call must run
 * off the main thread. A null result stands for any exception alike, whether from the network, the
 * client or building the URL.
 */
package com.belrero.syjjxcy.webserver;

import android.content.Context;

import com.belrero.net.RequestParams;

import org.json.JSONObject;

/**
 * Cars, driving licences and violations (cars/ calls, built on getParams()). Every method returns
 * null when the request fails.
 */
public class CarWS extends CXYBaseWS {

	public CarWS(Context context) {
		super(context);
	}

	/**
	 * Each service class has an identical private helper. This is the only place where request
	 * errors appear, and they are discarded without logging.
	 */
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
	 * 我的车辆
	 */
	public JSONObject getMyCar(String userAccount) {
		RequestParams params = getParams();
		// The account alone selects the cars; no car fields are sent.
		params.put("userAccount", userAccount);
		return post("cars/getMyCar", params);
	}

	/**
	 * 绑定车辆；fdjh发动机号后4位，sbdh车架号后6位，picData行驶证照片Base64
	 */
	public JSONObject bindCar(String userAccount, String hphm, String hpzl, String fdjh,
			String sbdh, String picData) {
		RequestParams params = getParams();
		// Six fields go in one request, including the Base64 photo, so the body can be large.
		params.put("userAccount", userAccount);
		params.put("hphm", hphm);
		params.put("hpzl", hpzl);
		params.put("fdjh", fdjh);
		params.put("sbdh", sbdh);
		params.put("picData", picData);
		return post("cars/bindCar", params);
	}

	/**
	 * 解除车辆绑定，多辆车以","分隔，hphm与hpzl一一对应
	 */
	public JSONObject delCar(String userAccount, String hphm, String hpzl) {
		RequestParams params = getParams();
		params.put("userAccount", userAccount);
		// For example, hphm "X1,X2" with hpzl "02,01" unbinds two cars. The lists are sent as
		// given, and nothing here checks that their lengths match.
		params.put("hphm", hphm);
		params.put("hpzl", hpzl);
		return post("cars/delCar", params);
	}

	/**
	 * 我的驾驶证
	 */
	public JSONObject getDriveLisence(String userAccount) {
		RequestParams params = getParams();
		// Reads the licence bound to this account; bindDriveLisence and unbindDriveLisence change
		// the same binding.
		params.put("userAccount", userAccount);
		return post("cars/getDriveLisence", params);
	}

	/**
	 * 绑定驾驶证
	 */
	public JSONObject bindDriveLisence(String userAccount, String drivinglicense) {
		RequestParams params = getParams();
		params.put("userAccount", userAccount);
		params.put("drivinglicense", drivinglicense);
		return post("cars/bindDriveLisence", params);
	}

	/**
	 * 解除驾驶证绑定
	 */
	public JSONObject unbindDriveLisence(String userAccount) {
		RequestParams params = getParams();
		params.put("userAccount", userAccount);
		return post("cars/unbindDriveLisence", params);
	}

	/**
	 * 车辆信息
	 */
	public JSONObject getCarInfo(String hphm, String hpzl) {
		RequestParams params = getParams();
		// Keyed only by plate number and plate type, with no user account.
		params.put("hphm", hphm);
		params.put("hpzl", hpzl);
		return post("cars/getCarInfo", params);
	}

	/**
	 * 车辆违法信息
	 */
	public JSONObject getCarWeifaInfo(String hphm, String hpzl) {
		RequestParams params = getParams();
		// Same keys as getCarInfo, so any plate can be queried, not only bound cars.
		params.put("hphm", hphm);
		params.put("hpzl", hpzl);
		return post("cars/getCarWeifaInfo", params);
	}

	/**
	 * 车辆违法历史
	 */
	public JSONObject queryMyCarVioSurveilHis(String hphm, String hpzl) {
		RequestParams params = getParams();
		// History uses the same plate keys as the current violation query.
		params.put("hphm", hphm);
		params.put("hpzl", hpzl);
		return post("cars/queryMyCarVioSurveilHis", params);
	}

	/**
	 * 驾驶证信息
	 */
	public JSONObject getDriveLicenseInfo(String userAccount) {
		RequestParams params = getParams();
		params.put("userAccount", userAccount);
		return post("cars/getDriveLicenseInfo", params);
	}

	/**
	 * 驾驶证违法信息
	 */
	public JSONObject getDriverWeifaInfo(String userAccount) {
		RequestParams params = getParams();
		// The driver-side queries are keyed only by the account.
		params.put("userAccount", userAccount);
		return post("cars/getDriverWeifaInfo", params);
	}

	/**
	 * 驾驶证违法历史
	 */
	public JSONObject queryViolationHis(String userAccount) {
		RequestParams params = getParams();
		params.put("userAccount", userAccount);
		return post("cars/queryViolationHis", params);
	}

	/**
	 * 按身份证号和档案编号查询驾驶证违法，captcha为图片验证码
	 */
	public JSONObject queryViolationByDABH(String sfzmhm, String dabh, String captcha) {
		RequestParams params = getParams();
		// sfzmhm, dabh and captcha are sent as given, with no format check here.
		params.put("sfzmhm", sfzmhm);
		params.put("dabh", dabh);
		params.put("captcha", captcha);
		return post("cars/queryViolationByDABH", params);
	}

	/**
	 * 按车架号后4位查询车辆违法，captcha为图片验证码（可为空）
	 */
	public JSONObject queryVioSurveil(String sbdh, String hphm, String hpzl, String captcha) {
		RequestParams params = getParams();
		params.put("sbdh", sbdh);
		params.put("hphm", hphm);
		params.put("hpzl", hpzl);
		// The captcha key is always sent, even when the value is empty.
		params.put("captcha", captcha);
		return post("cars/queryVioSurveil", params);
	}
}
