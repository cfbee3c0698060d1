/*
 * Each method maps its arguments one to one onto request keys and posts to a driveLicense/
 * function code through the local post helper. Calls block, and any exception yields null. Params
 * start empty, so ostype and appVersion are not sent.
 */
package com.belrero.syjjxcy.webserver;

import android.content.Context;

import com.belrero.net.RequestParams;

import org.json.JSONObject;

/**
 * Driving-licence business: new licence, re-issue (补证) and exchange (换证). Pictures travel as
 * Base64 text. Every method returns null when the request fails.
 */
public class DriveLicenseWS extends CXYBaseWS {

	public DriveLicenseWS(Context context) {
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
	 * 能否申请补证，data为驾驶人信息
	 */
	public JSONObject checkUserCanApply(String userAccount) {
		RequestParams params = new RequestParams();
		// Both eligibility checks send only the account.
		params.put("userAccount", userAccount);
		return post("driveLicense/checkUserCanApply", params);
	}

	/**
	 * 能否申请换证，data为驾驶人信息
	 */
	public JSONObject excCheckUserCanApply(String userAccount) {
		RequestParams params = new RequestParams();
		params.put("userAccount", userAccount);
		return post("driveLicense/excCheckUserCanApply", params);
	}

	/**
	 * 补证申请；getMethod "0"到车管所领取，"1"邮政送达
	 */
	public JSONObject licenseRepApply(String userAccount, String driverPhoto, String getMethod,
			String lostDay) {
		RequestParams params = new RequestParams();
		params.put("userAccount", userAccount);
		params.put("driverPhoto", driverPhoto);
		params.put("getMethod", getMethod);
		// The re-issue request sends lostDay, while the exchange request sends lostReason; the
		// other keys are the same in both.
		params.put("lostDay", lostDay);
		return post("driveLicense/licenseRepApply", params);
	}

	/**
	 * 换证申请；getMethod "0"到车管所领取，"1"邮政送达
	 */
	public JSONObject licenseExcApply(String userAccount, String driverPhoto, String getMethod,
			String lostReason) {
		RequestParams params = new RequestParams();
		params.put("userAccount", userAccount);
		params.put("driverPhoto", driverPhoto);
		params.put("getMethod", getMethod);
		// The reason text goes under the key lostReason.
		params.put("lostReason", lostReason);
		return post("driveLicense/licenseExcApply", params);
	}

	/**
	 * 初次申领驾驶证
	 */
	public JSONObject commitApplyLicense(String userAccount, String name, String zjhm,
			String address, String contactPhone, String zjcx, String zphzm, String gender,
			String zjzpFacePic, String zjzpBackPic, String driverHealthPic,
			String residenceFacePic, String residenceBackPic) {
		RequestParams params = new RequestParams();
		// Thirteen fields go in one body, five of them pictures as Base64 text: zjzpFacePic,
		// zjzpBackPic, driverHealthPic, residenceFacePic and residenceBackPic.
		params.put("userAccount", userAccount);
		params.put("name", name);
		params.put("zjhm", zjhm);
		params.put("address", address);
		params.put("contactPhone", contactPhone);
		params.put("zjcx", zjcx);
		params.put("zphzm", zphzm);
		params.put("gender", gender);
		params.put("zjzpFacePic", zjzpFacePic);
		params.put("zjzpBackPic", zjzpBackPic);
		params.put("driverHealthPic", driverHealthPic);
		params.put("residenceFacePic", residenceFacePic);
		params.put("residenceBackPic", residenceBackPic);
		return post("driveLicense/commitApplyLicense", params);
	}
}
