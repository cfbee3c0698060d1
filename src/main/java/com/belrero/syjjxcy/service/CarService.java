package com.belrero.syjjxcy.service;

import android.content.Context;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.util.MyLog;
import com.belrero.syjjxcy.util.WebServiceHelper;

import org.json.JSONObject;

public class CarService {
	Context mcontext=null;

	public CarService(Context context){
		mcontext=context;
	}
	
	public String GetMethodURLByFunCode(String FunCode){
		String url="http://"+System.getProperty("syjjxcy.server", "203.0.113.10:8082")+"/CJAPIServer/index.php?/"+FunCode;
		return url;
	}
	public String GetMethodURL(String fun){
		return "http://"+System.getProperty("syjjxcy.server", "203.0.113.20")+"/UDogAPIServer/index.php?/"+fun;
	}
	/**
	 * 查询我的轨迹列表
	 */
	public JSONObject fetchMyGuijiList(String deviceid){
		JSONObject jo=null;
		try {
			RequestParams params = new RequestParams();
			params.put("deviceid", deviceid);
			String sendFlightInfoMethod = GetMethodURL("guiji/fetchMyGuijiList");
			SyncHttpClient httpClient = new WebServiceHelper(mcontext).getAsyncHttpClient();
			jo = httpClient.postToJson(sendFlightInfoMethod, params);
		} catch (Exception e) {
			MyLog.e("fetchMyGuijiList", e+"");
		}
		return jo;
	}
	
	/**
	 * 查询OBD下的手机编号
	 */
	public JSONObject getSockets(String appkey,String deviceid){
		JSONObject jo=null;
		try {
			String getSocketsMethod = GetMethodURL("device/getSockets");
			RequestParams sendFlightInfoParams = new RequestParams();
			sendFlightInfoParams.put("appkey", appkey);
			sendFlightInfoParams.put("deviceid", deviceid);
			SyncHttpClient httpClient = new WebServiceHelper(mcontext).getAsyncHttpClient();
			jo = httpClient.postToJson(getSocketsMethod, sendFlightInfoParams);
		} catch (Exception e) {
			MyLog.e("getSockets", e+"");
		}
		return jo;
	}
	
	
	/**
	 * 普通收索API
	 */
	public JSONObject searchGuijiList(String keywords,String pagesize,String pageindex) {
		JSONObject jo=null;
		try {
			String searchOwnTripByKeywordsMethod = GetMethodURL("guiji/searchGuijiList");
			RequestParams params = new RequestParams();
			params.put("keywords", keywords);
			params.put("pagesize", pagesize);
			params.put("pageindex", pageindex);
			SyncHttpClient httpClient = new WebServiceHelper(mcontext).getAsyncHttpClient();
			jo = httpClient.postToJson(searchOwnTripByKeywordsMethod, params);
		} catch (Exception e) {
			MyLog.e("searchGuijiList", e+"");
		}
		return jo;
	}
	
	/**
	 * 获取轨迹信息
	 */
	public JSONObject fetchPoiListByID(String id){
		JSONObject jo=null;
		try {
			String method = GetMethodURL("guiji/fetchPoiListByID");
			RequestParams params = new RequestParams();
			params.put("id", id);
	        SyncHttpClient httpClient = new WebServiceHelper(mcontext).getAsyncHttpClient();
	        jo = httpClient.postToJson(method, params);
		} catch (Exception e) {
			MyLog.e("fetchPoiListByID", e+"");
		}
		return jo;
	}
	
	/**
	 * 上传轨迹信息
	 */
	public JSONObject uploadGuiji(String deviceid,String title,String startpoint,
			String endpoint,String starttime,String miles,String picbase64,String guijilist,String intime){
		JSONObject jo=null;
		try {
			String method = GetMethodURL("guiji/uploadGuiji");
			RequestParams params = new RequestParams();
			params.put("deviceid", deviceid);
			params.put("title", title);
			params.put("startpoint", startpoint);
			params.put("endpoint", endpoint);
			params.put("starttime", starttime);
			params.put("miles", miles);
			params.put("picbase64", picbase64);
			params.put("guijilist", guijilist);
			params.put("intime", intime);
	        SyncHttpClient httpClient = new WebServiceHelper(mcontext).getAsyncHttpClient();
	        jo = httpClient.postToJson(method, params);
		} catch (Exception e) {
			MyLog.e("uploadGuiji", e+"");
		}
		return jo;
	}
	
	/**
	 * 查询可变电子标志列表
	 */
	public JSONObject fetchVMSList(){
		JSONObject jo=null;
		try {
			String method = GetMethodURL("guiji/fetchVMSList");
	        SyncHttpClient httpClient = new WebServiceHelper(mcontext).getAsyncHttpClient();
	        jo = httpClient.postToJson(method);
		} catch (Exception e) {
			MyLog.e("fetchVMSList", e+"");
		}
		return jo;
	}
	
	public JSONObject fetchSVGVMSList(){
		JSONObject jo=null;
		try {
			String method = GetMethodURL("guiji/fetchSVGVMSList");
	        SyncHttpClient httpClient = new WebServiceHelper(mcontext).getAsyncHttpClient();
	        jo = httpClient.postToJson(method);
		} catch (Exception e) {
			MyLog.e("fetchSVGVMSList", e+"");
		}
		return jo;
	}
	
	
	/**
	 * 获取设备的绑定码
	 */
	public JSONObject fetchDeviceBindCode(String deviceid){
		JSONObject jo=null;
		try {
			String geturl = GetMethodURL("device/fetchDeviceBindCode");
			RequestParams params = new RequestParams();
			params.put("deviceid", deviceid);
	        SyncHttpClient httpClient = new WebServiceHelper(mcontext).getAsyncHttpClient();
	        jo = httpClient.postToJson(geturl, params);
		} catch (Exception e) {
			MyLog.e("fetchDeviceBindCode", e+"");
		}
		return jo;
	}
	
	
	/**
	 * 根据设备号获取绑定到设备的用户ID
	 */
	public JSONObject fetchOpenIDByDevice(String deviceid){
		JSONObject jo=null;
		try {
			String geturl = GetMethodURL("device/fetchOpenIDByDevice");
			RequestParams params = new RequestParams();
			params.put("deviceid", deviceid);
	        SyncHttpClient httpClient = new WebServiceHelper(mcontext).getAsyncHttpClient();
	        jo = httpClient.postToJson(geturl, params);
		} catch (Exception e) {
			MyLog.e("fetchOpenIDByDevice", e+"");
		}
		return jo;
	}
	/**
	 * 解除绑定设备
	 */
	public JSONObject unbind(String deviceid,String openid){
		JSONObject jo=null;
		try {
			String method = GetMethodURL("device/unbind");
			RequestParams params = new RequestParams();
			params.put("deviceid", deviceid);
			params.put("openid", openid);
	        SyncHttpClient httpClient = new WebServiceHelper(mcontext).getAsyncHttpClient();
	        jo = httpClient.postToJson(method, params);
		} catch (Exception e) {
			MyLog.e("unbind", e+"");
		}
		return jo;
	}
	
	
	/**
	 * 获取App的版本信息
	 */
	public JSONObject fetchAppVersion(String ostype){
		JSONObject jo=null;
		try {
			String method = GetMethodURL("device/fetchAppVersion");
			RequestParams params = new RequestParams();
			params.put("ostype", ostype);
	        SyncHttpClient httpClient = new WebServiceHelper(mcontext).getAsyncHttpClient();
	        jo = httpClient.postToJson(method, params);
		} catch (Exception e) {
			MyLog.e("fetchAppVersion", e+"");
		}
		return jo;
	}
	
	/**
	 * 举报
	 */
	public JSONObject Tipoff(String deviceid,String type,String latitude,String longitude,String cameraid){
		JSONObject jo=null;
		try {
			String geturl = GetMethodURL("device/uploadEvents");
			RequestParams params = new RequestParams();
			params.put("deviceid", deviceid);
			params.put("type", type);
			params.put("latitude", latitude);
			params.put("longitude", longitude);
			params.put("occplace", cameraid);
	        SyncHttpClient httpClient = new WebServiceHelper(mcontext).getAsyncHttpClient();
	        jo = httpClient.postToJson(geturl, params);
		} catch (Exception e) {
			MyLog.e("Tipoff", e+"");
		}
		return jo;
	}
	

	/**
	 * 根据文件类别获取配置的配置版本
	 */
	public JSONObject fetchVersionByFiletype(String fetchVersionByFiletype){
		JSONObject jo=null;
		try {
			String geturl = GetMethodURL("device/fetchVersionByFiletype");
			RequestParams params = new RequestParams();
			params.put("filetype", fetchVersionByFiletype);
	        SyncHttpClient httpClient = new WebServiceHelper(mcontext).getAsyncHttpClient();
	        jo = httpClient.postToJson(geturl, params);
		} catch (Exception e) {
			MyLog.e("fetchVersionByFiletype", e+"");
		}
		return jo;
	}

	public JSONObject fetchDataName(String version){
		JSONObject jo=null;
		try {
			String geturl = GetMethodURL("device/fetchDataName");
			RequestParams params = new RequestParams();
			params.put("name", version);
	        SyncHttpClient httpClient = new WebServiceHelper(mcontext).getAsyncHttpClient();
	        jo = httpClient.postToJson(geturl, params);
		} catch (Exception e) {
			MyLog.e("fetchDataName", e+"");
		}
		return jo;
	}
	public JSONObject fetchCameraRoads(String name){
		JSONObject jo=null;
		try {
			String geturl = GetMethodURL("poi/fetchCameraRoads");
			RequestParams params = new RequestParams();
			params.put("cityid", name);
	        SyncHttpClient httpClient = new WebServiceHelper(mcontext).getAsyncHttpClient();
	        jo = httpClient.postToJson(geturl, params);
		} catch (Exception e) {
			MyLog.e("fetchCameraRoads", e+"");
		}
		return jo;
	}
	
	public JSONObject fetchCameraByRoadname(String roadname){
		JSONObject jo=null;
		try {
			String geturl = GetMethodURL("poi/fetchCameraByRoadname");
			RequestParams params = new RequestParams();
			params.put("roadid", roadname);
	        SyncHttpClient httpClient = new WebServiceHelper(mcontext).getAsyncHttpClient();
	        jo = httpClient.postToJson(geturl, params);
		} catch (Exception e) {
			MyLog.e("fetchCameraByRoadname", e+"");
		}
		return jo;
	}
	/**
	 * 附近事件查询
	 */
	public JSONObject queryNearEvent(String longitude,String latitude,String radius){
		JSONObject jo=null;
		try {
			RequestParams params=new RequestParams();
			String method = GetMethodURLByFunCode("TrafficEvent/queryNearEvent");
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			params.put("cityID", radius);
			SyncHttpClient httpClient=new SyncHttpClient();
			jo=httpClient.postToJson(method, params);
		} catch (Exception e) {
			Log.e("Zige", e+"");
		}
		return jo;
	}
	
	

	public JSONObject fetchNearByPOIConcatFormat(String lat,String lon,String dist){
		JSONObject jo=null;
		try {
			RequestParams params=new RequestParams();
			String method=GetMethodURL("poi/fetchNearByPOIConcatFormat");
			params.put("lat", lat);
			params.put("lng", lon);
			params.put("dist", dist);
			SyncHttpClient httpClient=new SyncHttpClient();
			jo=httpClient.postToJson(method, params);
		} catch (Exception e) {
		}
		return jo;
	}
	
	public JSONObject fetchPOIInfoByPOIId(String poiId){
		JSONObject jo=null;
		try {
			RequestParams params=new RequestParams();
			String method=GetMethodURL("poi/fetchPOIInfoByPOIId");
			params.put("poiid", poiId);
			SyncHttpClient httpClient=new SyncHttpClient();
			jo=httpClient.postToJson(method, params);
		} catch (Exception e) {
		}
		return jo;
	}
	
	public JSONObject fetchNearestSimpleMap(String lat,String lon){
		JSONObject jo=null;
		try {
			RequestParams params=new RequestParams();
			String method=GetMethodURL("poi/fetchSvgSimpleMap");
			double dlat = Double.parseDouble(lat);
			double dlon = Double.parseDouble(lon);
			LatLng point = JUtil.convertBaiduToGPS(new LatLng(dlat,dlon));
			lat = point.latitude+"";
			lon = point.longitude+"";
			
			params.put("lat", lat);
			params.put("lng", lon);
			SyncHttpClient httpClient=new SyncHttpClient();
			jo=httpClient.postToJson(method, params);
		} catch (Exception e) {
		}
		return jo;
	}
	public JSONObject fetchCarInfo(String deviceid){
		JSONObject jo=null;
		try {
			RequestParams params=new RequestParams();
			String method=GetMethodURL("carbusiness/fetchCarInfo");
			params.put("deviceid", deviceid);
			SyncHttpClient httpClient=new SyncHttpClient();
			jo=httpClient.postToJson(method, params);
		} catch (Exception e) {
		}
		return jo;
	}
	public JSONObject fetchguanggao(String ostype){
		JSONObject jo=null;
		try {
			RequestParams params=new RequestParams();
			String method=GetMethodURL("device/fetchAppWelcomejpg");
			params.put("ostype", ostype);
			SyncHttpClient httpClient=new SyncHttpClient();
			jo=httpClient.postToJson(method, params);
		} catch (Exception e) {
		}
		return jo;
	}
	
	public JSONObject fetchVoilation(String plateno,String plate,String fadongjihao,String shibiehao){
		JSONObject jo=null;
		try {
			RequestParams params=new RequestParams();
			String method="http://203.0.113.30/UDogAPIServer/index.php?/voilation/fetchVoilation";
			params.put("platenumber", plateno);
			params.put("platetype", plate);
			params.put("fdjh", fadongjihao);
			params.put("vin", shibiehao);
			SyncHttpClient httpClient=new SyncHttpClient();
			jo=httpClient.postToJson(method, params);
		} catch (Exception e) {
		}
		return jo;
	}
	
	//实时路况
    /**
     * 路段查询
     */
    public JSONObject fetchStationInfo(String roadno){
    	JSONObject jo = null;
    	try{
    		RequestParams params = new RequestParams();
    		String method = GetMethodURL("highway/fetchStationInfo");
    		params.put("stationno", roadno);
    		SyncHttpClient httpClient = new SyncHttpClient();
    		jo = httpClient.postToJson(method, params);
    	}catch(Exception e){  		
        }
    	return jo;
    }
    
    /**
     * 高速事件查询
     */
    public JSONObject fetchTrafficEvent(String odistance,String direction){
    	JSONObject jo = null;
    	try{
    		RequestParams params = new RequestParams();
    		String method = GetMethodURL("highway/fetchTrafficEvent");
    		params.put("roadno", odistance);
    		params.put("direction", direction);
    		SyncHttpClient httpClient = new SyncHttpClient();
    		jo = httpClient.postToJson(method, params);
    	}catch(Exception e){  		
        }
    	return jo;
    }
    
    /**
     * 高速事件数量
     */
    public JSONObject fetchHwEventCount(String odistance,String direction){
    	JSONObject jo = null;
    	try{
    		RequestParams params = new RequestParams();
    		String method = GetMethodURL("highway/fetchHwEventCount");
    		params.put("roadno", odistance);
    		params.put("direction", direction);
    		SyncHttpClient httpClient = new SyncHttpClient();
    		jo = httpClient.postToJson(method, params);
    	}catch(Exception e){  		
        }
    	return jo;
    }
    
    /**
     * 全路网拥堵查询
     */
    public JSONObject fetchAllHwEvent(String type){
    	JSONObject jo = null;
    	try{
    		RequestParams params = new RequestParams();
    		String method = GetMethodURL("highway/fetchAllHwEvent");
    		params.put("eventtype", type);
    		SyncHttpClient httpClient = new SyncHttpClient();
    		jo = httpClient.postToJson(method, params);
    	}catch(Exception e){  		
        }
    	return jo;
    }
	
	/**
	 * 获取通知
	 */
	public JSONObject queryMessageTmp() {
		JSONObject jo = null;
		try {
			RequestParams params = new RequestParams();
			String fecthMarketUrlMethod = "http://notice.example/YCCXYAPIServer/index.php?/news/queryMessageTmp";
			SyncHttpClient httpClient = new SyncHttpClient();
			jo = httpClient.postToJson(fecthMarketUrlMethod, params);
		} catch (Exception e) {
		}
		return jo;
	}
}
