/*
 * Wraps the server's quickPay endpoints and returns each reply as a JSONObject, or null if
 * anything in the request path throws. Each method resolves a "quickPay/..." function code with
 * GetMethodURLByFunCode and starts its parameters from getParams() rather than an empty
 * RequestParams. It then adds its own fields and posts them through the client from
 * getAsyncHttpClient. Most calls send userAccount, the only value linking the step-named calls.
 * The class keeps no state, and nothing here enforces the order that names such as uploadStep1 to
 * uploadStep3, or sendsmsCode then sumitData, suggest.
 */
package com.belrero.syjjxcy.webserver;

import android.content.Context;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

public class QuickPayWS extends CommonWS {

	/**
	 * The Context goes straight to CommonWS; nothing is stored here.
	 */
	public QuickPayWS(Context context) {
		super(context);
	}

	public JSONObject getMyPrepareData(String userAccount) {
		// Starts as null so that an exception caught below, from URL lookup, parameter building or
		// the post, becomes a null return. The exception is discarded, so callers get no reason
		// for the failure and must null-check before reading the result.
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("quickPay/getMyPrepareData");
			// Parameters start from getParams(), so whatever that helper supplies goes out
			// alongside userAccount. The same holds in every method of this class.
			RequestParams params = getParams();
			params.put("userAccount", userAccount);
			SyncHttpClient client = getAsyncHttpClient();
			json = client.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * Same shape as getMyPrepareData; only the function code differs.
	 */
	public JSONObject setNewOrder(String userAccount) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("quickPay/setNewOrder");
			RequestParams params = getParams();
			params.put("userAccount", userAccount);
			SyncHttpClient client = getAsyncHttpClient();
			json = client.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * All eleven arguments are Strings, so two swapped positional arguments compile without
	 * complaint. Call sites must match this exact order.
	 */
	public JSONObject uploadStep1(String userAccount, String accidentAddress,
			String lng, String lat, String picAllData, String picNearData,
			String picHit1Data, String picHit2Data, String picLiscense1Data,
			String picLiscense2Data, String picOtherData) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("quickPay/uploadStep1");
			RequestParams params = getParams();
			params.put("userAccount", userAccount);
			params.put("accidentAddress", accidentAddress);
			// lng and lat are sent as given, with no Baidu-to-GPS conversion of the kind
			// PoiWS.getNearParking applies.
			params.put("lng", lng);
			params.put("lat", lat);
			params.put("picAllData", picAllData);
			params.put("picNearData", picNearData);
			params.put("picHit1Data", picHit1Data);
			params.put("picHit2Data", picHit2Data);
			// picOtherData is added before the two licence fields, although it is the last
			// argument. Check values by their keys, not by the argument order.
			params.put("picOtherData", picOtherData);
			params.put("picLiscense1Data", picLiscense1Data);
			params.put("picLiscense2Data", picLiscense2Data);
			SyncHttpClient client = getAsyncHttpClient();
			json = client.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * Sends two phone numbers under "phone1" and "phone2" along with userAccount.
	 */
	public JSONObject uploadStep2(String userAccount, String phone1,
			String phone2) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("quickPay/uploadStep2");
			RequestParams params = getParams();
			params.put("userAccount", userAccount);
			params.put("phone1", phone1);
			params.put("phone2", phone2);
			SyncHttpClient client = getAsyncHttpClient();
			json = client.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * These four picture fields use keys of their own, separate from the picLiscense1Data and
	 * picLiscense2Data keys sent by uploadStep1.
	 */
	public JSONObject uploadStep3(String userAccount,
			String picDriveLicense1, String picDriveLicense2,
			String picCarLicense1, String picCarLicense2) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("quickPay/uploadStep3");
			RequestParams params = getParams();
			params.put("userAccount", userAccount);
			params.put("picDriveLicense1", picDriveLicense1);
			params.put("picDriveLicense2", picDriveLicense2);
			params.put("picCarLicense1", picCarLicense1);
			params.put("picCarLicense2", picCarLicense2);
			SyncHttpClient client = getAsyncHttpClient();
			json = client.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * issueType and issueTypeDesc are sent side by side as given; nothing here checks that they
	 * agree.
	 */
	public JSONObject dutyConfirmInput1(String userAccount, String issueType,
			String issueTypeDesc) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("quickPay/dutyConfirmInput1");
			RequestParams params = getParams();
			params.put("userAccount", userAccount);
			params.put("issueType", issueType);
			params.put("issueTypeDesc", issueTypeDesc);
			SyncHttpClient client = getAsyncHttpClient();
			json = client.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * Twelve String arguments in numbered pairs (name1/name2, phone1/phone2, and so on), each sent
	 * under its own numbered key. Mixing up 1 and 2 at a call site still compiles.
	 */
	public JSONObject dutyConfirmInput2(String userAccount, String name1,
			String name2, String phone1, String phone2, String driveLicense1,
			String driveLicense2, String hphm1, String hphm2, String duty1,
			String duty2, String submitRemark) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("quickPay/dutyConfirmInput2");
			RequestParams params = getParams();
			params.put("userAccount", userAccount);
			params.put("name1", name1);
			params.put("name2", name2);
			params.put("phone1", phone1);
			params.put("phone2", phone2);
			params.put("driveLicense1", driveLicense1);
			params.put("driveLicense2", driveLicense2);
			params.put("hphm1", hphm1);
			params.put("hphm2", hphm2);
			params.put("duty1", duty1);
			params.put("duty2", duty2);
			params.put("submitRemark", submitRemark);
			SyncHttpClient client = getAsyncHttpClient();
			json = client.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * The police-judge calls each send only userAccount and differ only in their function code.
	 */
	public JSONObject requestPoliceJudgeHelp(String userAccount) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("quickPay/requestPoliceJudgeHelp");
			RequestParams params = getParams();
			params.put("userAccount", userAccount);
			SyncHttpClient client = getAsyncHttpClient();
			json = client.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}

	public JSONObject cancelPoliceJudgeHelp(String userAccount) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("quickPay/cancelPoliceJudgeHelp");
			RequestParams params = getParams();
			params.put("userAccount", userAccount);
			SyncHttpClient client = getAsyncHttpClient();
			json = client.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * Returns whatever the server replies at call time. Any repeated checking is up to the caller,
	 * since nothing here retries.
	 */
	public JSONObject tryGetPoliceJudgeResult(String userAccount) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("quickPay/tryGetPoliceJudgeResult");
			RequestParams params = getParams();
			params.put("userAccount", userAccount);
			SyncHttpClient client = getAsyncHttpClient();
			json = client.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}

	public JSONObject disagreesWithPoliceJudge(String userAccount) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("quickPay/disagreesWithPoliceJudge");
			RequestParams params = getParams();
			params.put("userAccount", userAccount);
			SyncHttpClient client = getAsyncHttpClient();
			json = client.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * Sends only userAccount. The code the user later enters goes back through sumitData or
	 * sumitData2.
	 */
	public JSONObject sendsmsCode(String userAccount) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("quickPay/sendsmsCode");
			RequestParams params = getParams();
			params.put("userAccount", userAccount);
			SyncHttpClient client = getAsyncHttpClient();
			json = client.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * sumitData and sumitData2 send identical fields; only the function code differs.
	 */
	public JSONObject sumitData(String userAccount, String code) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("quickPay/sumitData");
			RequestParams params = getParams();
			params.put("userAccount", userAccount);
			params.put("code", code);
			SyncHttpClient client = getAsyncHttpClient();
			json = client.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}

	public JSONObject sumitData2(String userAccount, String code) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("quickPay/sumitData2");
			RequestParams params = getParams();
			params.put("userAccount", userAccount);
			params.put("code", code);
			SyncHttpClient client = getAsyncHttpClient();
			json = client.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * page is a String and is sent as given, with no parsing or range check.
	 */
	public JSONObject getHisDataByPage(String userAccount, String page) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("quickPay/getHisDataByPage");
			RequestParams params = getParams();
			params.put("userAccount", userAccount);
			params.put("page", page);
			SyncHttpClient client = getAsyncHttpClient();
			json = client.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * Adds nothing of its own, so the post carries only what getParams() returns.
	 */
	public JSONObject getSearchCaseVerificationCode() {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("quickPay/getSearchCaseVerificationCode");
			RequestParams params = getParams();
			SyncHttpClient client = getAsyncHttpClient();
			json = client.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * One of the few calls without userAccount; the case is identified by caseNo, phone and code.
	 */
	public JSONObject searchCase(String caseNo, String phone, String code) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("quickPay/searchCase");
			RequestParams params = getParams();
			params.put("caseNo", caseNo);
			params.put("phone", phone);
			params.put("code", code);
			SyncHttpClient client = getAsyncHttpClient();
			json = client.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * Like getHisDataByPage, page is passed through as text, and no userAccount is sent.
	 */
	public JSONObject getInsuranceCompanyListByPage(String page) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("quickPay/getInsuranceCompanyListByPage");
			RequestParams params = getParams();
			params.put("page", page);
			SyncHttpClient client = getAsyncHttpClient();
			json = client.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}
}
