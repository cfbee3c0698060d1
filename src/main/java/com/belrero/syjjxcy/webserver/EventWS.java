/*
 * Traffic-information queries that use plain RequestParams and the blocking post helper, which
 * returns null on any exception. getTrafficData sends a map viewport as two corners and a zoom
 * level, all as strings.
 */
package com.belrero.syjjxcy.webserver;

import android.content.Context;

import com.belrero.net.RequestParams;

import org.json.JSONObject;

/**
 * Road-condition notices, event counts, traffic lines and highway info. Every method returns null
 * when the request fails.
 */
public class EventWS extends CXYBaseWS {

	public EventWS(Context context) {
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
	 * 路况提示；roadname为以";"分隔的关注路段，lng/lat为GPS坐标，均可为空
	 */
	public JSONObject getNotice(String type, String roadname, String lng, String lat) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		// Two followed roads are sent as "RoadA;RoadB". Empty values are still added under their
		// keys.
		params.put("roadname", roadname);
		params.put("lng", lng);
		params.put("lat", lat);
		return post("event/getNotice", params);
	}

	/**
	 * 突发事件与用户报料数量
	 */
	public JSONObject fetchEventCount() {
		return post("event/fetchEventCount", new RequestParams());
	}

	/**
	 * 可视范围内的路况线（百度坐标）
	 */
	public JSONObject getTrafficData(String minX, String minY, String maxX, String maxY, String zoom) {
		RequestParams params = new RequestParams();
		// minX/minY is one corner and maxX/maxY the opposite one. x is longitude and y is
		// latitude, as in MapUtils.
		params.put("minX", minX);
		params.put("minY", minY);
		params.put("maxX", maxX);
		params.put("maxY", maxY);
		params.put("zoom", zoom);
		return post("event/getTrafficData", params);
	}

	/**
	 * 高速路况，分页
	 */
	public JSONObject fetchHighWayInfoByPage(String page) {
		RequestParams params = new RequestParams();
		// The page number is passed as a string.
		params.put("page", page);
		return post("event/fetchHighWayInfoByPage", params);
	}
}
