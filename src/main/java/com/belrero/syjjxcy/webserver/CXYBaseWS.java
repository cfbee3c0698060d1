/*
 * Every web service class extends this one and builds its URL from Constants.WebServiceURL plus a
 * function code. Only CarWS starts its params from getParams().
 */
package com.belrero.syjjxcy.webserver;

import android.content.Context;

import com.belrero.net.RequestParams;
import com.belrero.syjjxcy.common.Constants;
import com.belrero.syjjxcy.util.WebServiceHelper;

/**
 * Base of the web service clients: the endpoint URL of a function code and the common params.
 */
public class CXYBaseWS extends WebServiceHelper {

	//服务器图片地址
	public static String photo_URL = "http://" + Constants.WebServiceIP + "/files/";

	public CXYBaseWS(Context context) {
		super(context);
	}

	/**
	 * Base URL plus the function code. Leading slashes of the code are dropped, so
	 * "/illeaglcheck/x" and "illeaglcheck/x" give the same URL.
	 */
	public String GetMethodURLByFunCode(String funCode) {
		// A null code gives the bare base URL.
		String code = funCode == null ? "" : funCode;
		while (code.startsWith("/")) {
			code = code.substring(1);
		}
		return Constants.WebServiceURL + code;
	}

	/**
	 * Params every authenticated (WithAuth) call starts from.
	 */
	public RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.put("ostype", "android");
		// If the package lookup fails, appVersion is left out and the params still carry ostype.
		try {
			// The integer versionCode is turned into a string by appending "".
			params.put("appVersion", mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0).versionCode + "");
		} catch (Exception e) {
		}
		return params;
	}
}
