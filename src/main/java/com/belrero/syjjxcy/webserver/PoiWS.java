/*
 * Wraps the server's POI, camera, display-board, police-unit, weather, news and parking endpoints,
 * and returns each reply as a JSONObject. Nearly every method follows one pattern. It turns a
 * function code such as "poi/fetchStop" into a full URL with the base-class GetMethodURLByFunCode,
 * optionally fills a RequestParams, and posts it through the SyncHttpClient from
 * getAsyncHttpClient with postToJson. The class keeps no state of its own, so its calls can be
 * made in any order. Nothing here catches exceptions, so failures from number parsing or from the
 * post reach the caller.
 */
package com.belrero.syjjxcy.webserver;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;
import com.belrero.syjjxcy.util.JUtil;

import org.json.JSONObject;

public class PoiWS extends CXYBaseWS {
	/**
	 * The Context goes straight to CXYBaseWS; this class keeps no reference to it.
	 */
	public PoiWS(Context context) {
		super(context);
	}
	
	/**
	 * Posts with no parameters through the one-argument postToJson overload and returns the reply
	 * as is, without checking its content.
	 */
	public JSONObject fetchBoardRoads() {
		String url = GetMethodURLByFunCode("poi/fetchBoardRoads");
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url);
		return json;
	}
	
	/**
	 * 展板列表
	 * 
	 * @return
	 */
	public JSONObject fetchAllBoard() {
		String url = GetMethodURLByFunCode("poi/fetchAllBoard");
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url);
		return json;
	}

	/**
	 * 根据高速查询对应的展板
	 * 
	 * @param roadname
	 * @return
	 */
	public JSONObject fetchBoardByRoad(String roadname) {
		String url = GetMethodURLByFunCode("poi/fetchBoardByRoad");
		// The road name is sent exactly as given, with no trimming or matching done on the client
		// side.
		RequestParams params = new  RequestParams();
		params.put("roadname", roadname);
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url, params);
		return json;
	}
	
	/**
	 * Same as fetchBoardByRoad, but also sends totaldeviceid, the same value that likeBoard and
	 * dislikeBoard send.
	 */
	public JSONObject fetchBoardByRoadWithLike(String roadname,String totaldeviceid) {
		String url = GetMethodURLByFunCode("poi/fetchBoardByRoadWithLike");
		RequestParams params = new  RequestParams();
		params.put("roadname", roadname);
		params.put("totaldeviceid", totaldeviceid);
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url, params);
		return json;
	}
	
	/**
	 * Takes poiid first and totaldeviceid second, the reverse of likeCamera and likeSimpleImage.
	 * Both are Strings, so swapped arguments still compile.
	 */
	public JSONObject likeBoard(String poiid,String totaldeviceid) {
		String url = GetMethodURLByFunCode("poi/likeBoard");
		RequestParams params = new  RequestParams();
		params.put("poiid", poiid);	
		params.put("totaldeviceid", totaldeviceid);
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url, params);
		return json;
	}
	
	/**
	 * Mirrors likeBoard field for field; only the function code differs.
	 */
	public JSONObject dislikeBoard(String poiid,String totaldeviceid) {
		String url = GetMethodURLByFunCode("poi/dislikeBoard");
		RequestParams params = new  RequestParams();
		params.put("poiid", poiid);
		params.put("totaldeviceid", totaldeviceid);
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url, params);
		return json;
	}
	
	/**
	 * Sends only totaldeviceid, the same key the like and dislike calls use.
	 */
	public JSONObject fetchBoardLiked(String totaldeviceid) {
		String url = GetMethodURLByFunCode("poi/fetchBoardLiked");
		RequestParams params = new  RequestParams();		
		params.put("totaldeviceid", totaldeviceid);
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url, params);
		return json;
	}
	
	/**
	 * 快赔服务商
	 * 
	 * @return
	 */
	public JSONObject fetchKuaipei() {
		String url = GetMethodURLByFunCode("poi/fetchKuaipei");
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url);
		return json;
	}
	
	/**
	 * 停车场
	 * 
	 * @return
	 */
	public JSONObject fetchStop() {
		String url = GetMethodURLByFunCode("poi/fetchStop");
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url);
		return json;
	}
	
	/**
	 * 医院
	 * 
	 * @return
	 */
	public JSONObject fetchHospital() {
		String url = GetMethodURLByFunCode("poi/fetchHospital");
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url);
		return json;
	}
	
	/**
	 * fetchJkkc and fetchCgs follow the same parameterless pattern as fetchHospital; only the
	 * function code differs.
	 */
	public JSONObject fetchJkkc() {
		String url = GetMethodURLByFunCode("poi/fetchJkkc");
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url);
		return json;
	}
	
	public JSONObject fetchCgs() {
		String url = GetMethodURLByFunCode("poi/fetchCgs");
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url);
		return json;
	}
	
	/**
	 * 周边摄像头
	 * 
	 * @return
	 */
	public JSONObject fetchCameraRoads(String lng,String lat) {
		// The arguments come as (lng, lat), the opposite order to fetchAroundCameraTwelveNew, and
		// the values are sent without coordinate conversion.
		String url = GetMethodURLByFunCode("poi/fetchCameraRoads");
		SyncHttpClient client = getAsyncHttpClient();
		RequestParams params = new  RequestParams();
		// A coordinate that is exactly "" or "0" is left out instead of sent. For example,
		// lng="0", lat="41.8" sends only lat, while "0.0" is still sent because only the exact
		// string "0" is filtered. If both are left out, the post carries an empty parameter set. A
		// null argument throws NullPointerException at equals.
		if (!lat.equals("") && !lat.equals("0"))
			params.put("lat", lat);
		if (!lng.equals("") && !lng.equals("0"))
			params.put("lng", lng);
		JSONObject json = client.postToJson(url, params);
		return json;
	}
	
	public JSONObject fetchAllCamera() {
		String url = GetMethodURLByFunCode("poi/fetchAllCamera");
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url);
		return json;
	}

	/**
	 * 周边摄像头 12 个
	 * 
	 * @return
	 */
	public JSONObject fetchAroundCameraTwelveNew(String lat, String lng) {
		// Unlike fetchCameraRoads, takes (lat, lng) and converts the point before sending it.
		String url = GetMethodURLByFunCode("poi/fetchAroundCameraTwelveNew");
		// Double.parseDouble throws NumberFormatException for text such as "" and
		// NullPointerException for null. Either happens before any request is made.
		double _lat = Double.parseDouble(lat);
		double _lng = Double.parseDouble(lng);
		LatLng baidu = new LatLng(_lat, _lng);
		// The server receives the point returned by JUtil.convertBaiduToGPS, not the coordinates
		// passed in.
		LatLng gps = JUtil.convertBaiduToGPS(baidu);
		// Concatenation with "" formats through Double.toString, so 41.8 becomes "41.8". The
		// reassignment only rebinds the local parameters.
		lat = gps.latitude + "";
		lng = gps.longitude + "";
		RequestParams params = new  RequestParams();
		params.put("lat", lat);
		params.put("lng", lng);
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url, params);
		return json;
	}

	/**
	 * Posts an empty RequestParams through the two-argument overload rather than calling
	 * postToJson(url); fetchPOIExtTotalMenu does the same.
	 */
	public JSONObject fetchSYOverStatePic() {
		String url = GetMethodURLByFunCode("simpleimage/fetchSYOverStatePic");
		RequestParams params = new  RequestParams();
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url, params);
		return json;
	}
	
	public JSONObject fetchCameraByEdit(String keyword) {
		// The function code is "poi/searchPoiBykey", not one named after this method. The free
		// text goes under the key "keyword".
		String url = GetMethodURLByFunCode("poi/searchPoiBykey");
		RequestParams params = new  RequestParams();
		params.put("keyword", keyword);
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url, params);
		return json;
	}
	
	public JSONObject fetchCameraByName(String roadname) {
		String url = GetMethodURLByFunCode("poi/fetchCameraByName");
		RequestParams params = new  RequestParams();
		params.put("roadname", roadname);
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url, params);
		return json;
	}
	
	/**
	 * roadnamelist goes out as one string, so any joining of several names must be done by the
	 * caller.
	 */
	public JSONObject fetchCameraByNameList(String roadnamelist) {
		String url = GetMethodURLByFunCode("poi/fetchCameraByNameList");
		RequestParams params = new  RequestParams();
		params.put("roadnamelist", roadnamelist);
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url, params);
		return json;
	}
	
	public JSONObject fetchCameraByRoadNameWithLike(String roadname,String totaldeviceid) {
		String url = GetMethodURLByFunCode("poi/fetchCameraByRoadNameWithLike");
		RequestParams params = new  RequestParams();
		params.put("roadname", roadname);
		params.put("totaldeviceid",totaldeviceid);
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url, params);
		return json;
	}
	
	/**
	 * 展板最新一条信息
	 * 
	 * @param poiid
	 * @return
	 */
	public JSONObject fetchLatestBoardByID(String poiid) {
		String url = GetMethodURLByFunCode("poi/fetchLatestBoardByID");
		RequestParams params = new  RequestParams();
		params.put("poiid", poiid);
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url, params);
		return json;
	}
	
	/**
	 * 监控点最新一条信息
	 * 
	 * @param poiid
	 * @return
	 */
	public JSONObject fetchLatestURLByID(String poiid) {
		String url = GetMethodURLByFunCode("poi/fetchLatestURLByID");
		RequestParams params = new  RequestParams();
		params.put("poiid", poiid);
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url, params);
		return json;
	}

	/**
	 * Takes totaldeviceid first. The imageid argument is sent under the key "poiid", the same key
	 * the board calls use.
	 */
	public JSONObject likeCamera(String totaldeviceid, String imageid) {
		String url = GetMethodURLByFunCode("poi/likeCamera");
		RequestParams params = new  RequestParams();
		params.put("totaldeviceid", totaldeviceid);		
		params.put("poiid", imageid);	
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url, params);
		return json;
	}

	public JSONObject dislikeCamera(String totaldeviceid, String imageid) {
		String url = GetMethodURLByFunCode("poi/dislikeCamera");
		RequestParams params = new  RequestParams();
		params.put("totaldeviceid", totaldeviceid);		
		params.put("poiid", imageid);		
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url, params);
		return json;
	}

	public JSONObject fetchCameraLiked(String totaldeviceid) {
		String url = GetMethodURLByFunCode("poi/fetchCameraLiked");
		RequestParams params = new  RequestParams();
		params.put("totaldeviceid", totaldeviceid);		
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url, params);
		return json;
	}
	
	/**
	 * Parameterless. The function code names the SJGT set, even though the method name does not.
	 */
	public JSONObject fetchAllSimpleImage() {
		String url = GetMethodURLByFunCode("simpleimage/fetchAllSJGTSimpleImage");
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url);
		return json;
	}
	
	/**
	 * 监控点最新一条信息
	 * 
	 * @param imageid
	 * @return
	 */
	public JSONObject fetchSJGTLatestURLByID(String imageid) {
		// Sends the key "imageid", whereas fetchLatestURLByID sends "poiid". The two lookups are
		// keyed differently on the wire.
		String url = GetMethodURLByFunCode("simpleimage/fetchSJGTLatestURLByID");
		RequestParams params = new  RequestParams();
		params.put("imageid", imageid);
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url, params);
		return json;
	}

	/**
	 * The simple-image like and dislike calls send their second argument as "imageid", while
	 * likeCamera sends an argument with the same name as "poiid".
	 */
	public JSONObject likeSimpleImage(String totaldeviceid, String imageid) {
		String url = GetMethodURLByFunCode("simpleimage/likeSimpleImage");
		RequestParams params = new  RequestParams();
		params.put("totaldeviceid", totaldeviceid);		
		params.put("imageid", imageid);	
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url, params);
		return json;
	}

	public JSONObject dislikeSimpleImage(String totaldeviceid, String imageid) {
		String url = GetMethodURLByFunCode("simpleimage/dislikeSimpleImage");
		RequestParams params = new  RequestParams();
		params.put("totaldeviceid", totaldeviceid);		
		params.put("imageid", imageid);		
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url, params);
		return json;
	}

	/**
	 * Sends only totaldeviceid, the key shared with the other like calls.
	 */
	public JSONObject fetchSimpleImageLiked(String totaldeviceid) {
		String url = GetMethodURLByFunCode("simpleimage/fetchSimpleImageLiked");
		RequestParams params = new  RequestParams();
		params.put("totaldeviceid", totaldeviceid);		
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url, params);
		return json;
	}
	
	/**
	 * 大队信息
	 * 
	 * @return
	 */
	public JSONObject fetchDadui() {
		String url = GetMethodURLByFunCode("poi/fetchDadui");
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url);
		return json;
	}
	
	/**
	 * 区县中队信息
	 * 
	 * @return
	 */
	public JSONObject fetchDaduiListForZhongdui(String region) {
		// region is the only field and is sent unchanged.
		String url = GetMethodURLByFunCode("poi/fetchDaduiListForZhongdui");
		SyncHttpClient client = getAsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("region", region);
		JSONObject json = client.postToJson(url, params);
		return json;
	}
	
	/**
	 * 根据大队查询中队信息
	 * 
	 * @return
	 */
	public JSONObject fetchZhongduiByDadui(String dadui) {
		// The dadui value is sent under the key "dadui" exactly as given.
		String url = GetMethodURLByFunCode("poi/fetchZhongduiByDadui");
		SyncHttpClient client = getAsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("dadui", dadui);
		JSONObject json = client.postToJson(url, params);
		return json;
	}
	
	/**
	 * 查询所有中队信息
	 * 
	 * @return
	 */
	public JSONObject fetchALLZhongdui() {
		String url = GetMethodURLByFunCode("poi/fetchALLZhongdui");
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url);
		return json;
	}
	
	/**
	 * 用户上报图标信息
	 * 
	 * @return
	 */
	public JSONObject fetchUserReport() {
		String url = GetMethodURLByFunCode("poi/fetchUserReport");
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url);
		return json;
	}
	
	/**
	 * 天气信息
	 * 
	 * @return
	 */
	public JSONObject fetchWeatherInfo(RequestParams params) {
		// The caller builds and owns params; they are passed through unchanged, with nothing added
		// here.
		String url = GetMethodURLByFunCode("weather/fetchWeatherInfo");
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url, params);
		return json;
	}

	/**
	 *天气接口
	 * 
	 * @return
	 */
	public JSONObject getWeatherBaiduMeotd() {
		String url = GetMethodURLByFunCode("getWeatherBaidu/getWeatherBaiduMeotd");
		// Builds its own new SyncHttpClient instead of using getAsyncHttpClient, as every other
		// method in this class does.
		SyncHttpClient shc = new SyncHttpClient();
		JSONObject json = shc.postToJson(url);
		return json;
	}

	
	/**
	 * 最新资讯信息
	 * 
	 * @return
	 */
	public JSONObject fetchNewsInfo() {
		// Parameterless post to "message/fetchNews".
		String url = GetMethodURLByFunCode("message/fetchNews");
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url);
		return json;
	}
	
	/**
	 * 便民查询
	 * 
	 * @return
	 */
	public JSONObject fetchBianMinInfo(RequestParams params) {
		// Like fetchWeatherInfo, this relies entirely on the fields the caller put into params.
		String url = GetMethodURLByFunCode("poi/fetchBianmin");
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url, params);
		return json;
	}
	
	/**
	 * The fetchPOIExt family forwards caller-built params to "poiExt/..." function codes. Any
	 * paging, keyword or region fields must already be in params, since nothing here adds them.
	 */
	public JSONObject fetchPOIExt(RequestParams params) {
		String url = GetMethodURLByFunCode("poiExt/fetchPOIExt");
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url, params);
		return json;
	}
	
	public JSONObject fetchPOIExtTotalMenu() {
		String url = GetMethodURLByFunCode("poiExt/fetchPOIExtTotalMenu");
		SyncHttpClient client = getAsyncHttpClient();
		RequestParams params = new  RequestParams();
		JSONObject json = client.postToJson(url, params);
		return json;
	}
	
	public JSONObject fetchPOIExtByPage(RequestParams params) {
		String url = GetMethodURLByFunCode("poiExt/fetchPOIExtByPage");
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url, params);
		return json;
	}
	
	public JSONObject fetchPOIExtByKeyWordAndPage(RequestParams params) {
		String url = GetMethodURLByFunCode("poiExt/fetchPOIExtByKeyWordAndPage");
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url, params);
		return json;
	}
	
	/**
	 * Caller-built params go to "poi/fetchRegionsByPoiType" untouched.
	 */
	public JSONObject fetchRegionsByPoiType(RequestParams params) {
		String url = GetMethodURLByFunCode("poi/fetchRegionsByPoiType");
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url, params);
		return json;
	}
	
	public JSONObject fetchPOIExtWithRegion(RequestParams params) {
		String url = GetMethodURLByFunCode("poiExt/fetchPOIExtWithRegion");
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url, params);
		return json;
	}
	
	/**
	 * Takes (lng, lat), like fetchCameraRoads, but parses and converts like
	 * fetchAroundCameraTwelveNew. The "" and "0" filtering does not apply here, so "0","0" is
	 * parsed, converted and sent.
	 */
	public JSONObject getNearParking(String lng,String lat) {
		String url = GetMethodURLByFunCode("parking/getNearParking");
		RequestParams params = new  RequestParams();
		// lat is parsed before lng, so when both strings are invalid, the exception comes from
		// lat.
		double _lat = Double.parseDouble(lat);
		double _lng = Double.parseDouble(lng);
		LatLng baidu = new LatLng(_lat, _lng);
		LatLng gps = JUtil.convertBaiduToGPS(baidu);
		lat = gps.latitude + "";
		lng = gps.longitude + "";
		// Sends the converted values, not the arguments as given.
		params.put("lng", lng + "");
		params.put("lat", lat + "");
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url, params);
		return json;
	}
	
	/**
	 * menuid is sent as given; it is the only field.
	 */
	public JSONObject fetchPOIExtSubMenu(String menuid) {
		String url = GetMethodURLByFunCode("poiExt/fetchPOIExtSubMenu");
		RequestParams params = new  RequestParams();
		params.put("menuid", menuid);
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url, params);
		return json;
	}
	
	/**
	 * Caller-built params are forwarded unchanged, as in fetchPOIExtByPage.
	 */
	public JSONObject fetchNearPOIExtByPage(RequestParams params) {
		String url = GetMethodURLByFunCode("poiExt/fetchNearPOIExtByPage");
		SyncHttpClient client = getAsyncHttpClient();
		JSONObject json = client.postToJson(url, params);
		return json;
	}
	
}
