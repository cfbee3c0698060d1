/*
 * Sends the quick accident-handling calls, plus an order lookup and a nearby-POI lookup, as form
 * POSTs to server functions whose URLs come from the inherited GetMethodURLByFunCode. Each method
 * builds a RequestParams, posts it through the client from getAsyncHttpClient and returns the
 * parsed JSON reply. Every method catches any exception and returns null instead. A null result
 * can therefore come from URL lookup, parameter building or the post itself, and callers must
 * check for null before reading fields.
 */
package com.belrero.syjjxcy.webserver;

import android.content.Context;

import com.belrero.net.RequestParams;

import org.json.JSONObject;

public class SoonWS extends CXYBaseWS {
	public SoonWS(Context context) {
		super(context);
	}

	/**
	 * 快处理上传部分资料
	 * 
	 * @param userAccount
	 * @param phone
	 * @param accidentAddress
	 * @param picFace
	 * @param picBack
	 * @param picHit
	 * @param picLeftSide
	 * 
	 * @return
	 */
	public JSONObject uploadkclporder(String userAccount, String phone,
			String accidentAddress, String picFace, String picBack,
			String picHit, String picLeftSide) {
		JSONObject json = null;

		try {
			String url = GetMethodURLByFunCode("accidentQuickManage/submit");

			// Starts from a bare RequestParams rather than the base class's getParams(), unlike
			// fetchkclporder and submit, so whatever getParams() supplies is not sent with this
			// upload.
			RequestParams params = new RequestParams();
			// userAccount and picLeftSide are optional and are sent only when non-null and
			// non-empty. The other five values are put unconditionally, whatever they hold.
			if (userAccount != null && userAccount.length() != 0) {
				params.put("userAccount", userAccount);
			}
			params.put("phone", phone);
			params.put("accidentAddress", accidentAddress);
			params.put("picFace", picFace);
			params.put("picBack", picBack);
			params.put("picHit", picHit);
			if (picLeftSide != null && picLeftSide.length() != 0) {
				params.put("picLeftSide", picLeftSide);
			}

			json = getAsyncHttpClient().postToJson(url, params);

		} catch (Exception ex) {
		}

		return json;

	}

	/**
	 * 获取快处理订单信息
	 * 
	 * @param kid
	 * @return
	 */
	public JSONObject getkclporderinfo(String kid) {
		JSONObject json = null;

		try {
			String url = GetMethodURLByFunCode("soonpay/getkclporderinfo");
			RequestParams params = new RequestParams();
			params.put("kid", kid);

			json = getAsyncHttpClient().postToJson(url, params);

		} catch (Exception ex) {
		}

		return json;
	}

	/**
	 * 获取快处理列表信息
	 * 
	 * @param userAccount
	 * @param page
	 * @return
	 */
	public JSONObject fetchkclporder(String userAccount, String page) {
		JSONObject json = null;

		try {
			String url = GetMethodURLByFunCode("accidentQuickManageNew/getMySubmitionByPageWithAuth");

			// The WithAuth function codes in this class build on getParams() from the base class
			// instead of a new RequestParams.
			RequestParams params = getParams();
			params.put("userAccount", userAccount);
			params.put("page", page);

			json = getAsyncHttpClient().postToJson(url, params);

		} catch (Exception ex) {
		}

		return json;
	}

	/**
	 * 附近的poi
	 * 
	 * @param longitude
	 * @param latitude
	 * @return
	 */
	public JSONObject getfujinpoi(String longitude, String latitude) {
		JSONObject json = null;

		try {
			// Coordinates are passed as strings exactly as given; no parsing or range check
			// happens before the post.
			String url = GetMethodURLByFunCode("soonpay/getfujinpoi");
			RequestParams params = new RequestParams();
			params.put("longitude", longitude);
			params.put("latitude", latitude);

			json = getAsyncHttpClient().postToJson(url, params);

		} catch (Exception ex) {
		}

		return json;
	}

	/**
	 * 快处理上传信息
	 * 
	 * @param userAccount
	 * @param accidentAddress
	 * @param picAllData
	 * @param picNearData
	 * @param picHitData
	 * @param picLiscenseData
	 * @param name1
	 * @param sfzhm1
	 * @param phone1
	 * @param hphmDes1
	 * @param dutyType1
	 * @param name2
	 * @param sfzhm2
	 * @param phone2
	 * @param hphmDes2
	 * @param dutyType2
	 * @param lng
	 * @param lat
	 * @return
	 */
	public JSONObject submit(String userAccount, String accidentAddress,
			String picAllData, String picNearData, String picHitData,
			String picLiscenseData, String name1, String sfzhm1,
			String phone1, String hphmDes1, String dutyType1, String name2,
			String sfzhm2, String phone2, String hphmDes2, String dutyType2,
			String lng, String lat) {
		JSONObject json = null;

		try {
			String url = GetMethodURLByFunCode("accidentQuickManageNew/submitWithAuth");

			// All eighteen arguments are put unconditionally under keys equal to their parameter
			// names. Parties 1 and 2 each send name, sfzhm, phone, hphmDes and dutyType.
			RequestParams params = getParams();
			params.put("userAccount", userAccount);
			params.put("accidentAddress", accidentAddress);
			params.put("picAllData", picAllData);
			params.put("picNearData", picNearData);
			params.put("picHitData", picHitData);
			params.put("picLiscenseData", picLiscenseData);
			params.put("name1", name1);
			params.put("sfzhm1", sfzhm1);
			params.put("phone1", phone1);
			params.put("hphmDes1", hphmDes1);
			params.put("dutyType1", dutyType1);
			params.put("name2", name2);
			params.put("sfzhm2", sfzhm2);
			params.put("phone2", phone2);
			params.put("hphmDes2", hphmDes2);
			params.put("dutyType2", dutyType2);
			params.put("lng", lng);
			params.put("lat", lat);

			json = getAsyncHttpClient().postToJson(url, params);

		} catch (Exception ex) {
		}

		return json;
	}
}
