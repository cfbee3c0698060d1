/*
 * Wraps parking server calls: nearby and keyword searches, shared-space listings, free-space
 * counts, area indexes, single-lot details and error reports. Methods that take a location parse
 * the strings with Double.parseDouble and pass a LatLng through JUtil.convertBaiduToGPS. They then
 * write the converted values back as strings made by Double.toString. The other methods only copy
 * their string arguments into a fresh RequestParams before posting through the client from
 * getAsyncHttpClient.
 */
package com.belrero.syjjxcy.webserver;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;
import com.belrero.syjjxcy.util.JUtil;

import org.json.JSONObject;

/**
 * Locations arrive in Baidu coordinates, and the methods convert them to GPS before posting. Any
 * exception, including a bad coordinate string, is swallowed and the method returns null.
 */
public class ParkingWs extends CXYBaseWS {

  /**
   * Hands the Context to CXYBaseWS; this class adds no fields.
   */
  public ParkingWs(Context context) {
    super(context);
  }

  /**
   * 加载出地图上停车场数据
   */
  public JSONObject getNearParking(String bdlng, String bdlat) {
    JSONObject object = null;
    try {
      String remoteurl = GetMethodURLByFunCode("parking/getNearParking");
      // Parameters arrive as (bdlng, bdlat) here but as (bdlat, bdlng) in getNearParkingByPage;
      // LatLng takes latitude first, so swapped arguments silently move the search point.
      double lat1 = Double.parseDouble(bdlat);
      double lng1 = Double.parseDouble(bdlng);
      LatLng gps = JUtil.convertBaiduToGPS(new LatLng(lat1, lng1));
      lat1 = gps.latitude;
      lng1 = gps.longitude;
      // Concatenation uses Double.toString, so 41.75 becomes "41.75" but a magnitude under 0.001,
      // such as 0.0001, becomes "1.0E-4".
      String lat = lat1 + "";
      String lng = lng1 + "";
      RequestParams param = new RequestParams();
      param.put("lng", lng);
      param.put("lat", lat);
      SyncHttpClient httpclient = getAsyncHttpClient();
      object = httpclient.postToJson(remoteurl, param);
    } catch (Exception e) {
    }
    return object;
  }

  /**
   * 按距离加载附近停车场按要求距离计算
   */
  public JSONObject getNearParkingByPage(String bdlat, String bdlng, String page) {
    JSONObject object = null;
    try {
      String remoteurl = GetMethodURLByFunCode("parking/getNearParkingByPage");
      // These start empty but are only put into the parameters inside the if, so a call without
      // coordinates sends page alone.
      String lat = "";
      String lng = "";
      RequestParams param = new RequestParams();
      // Both strings must be non-null and non-empty; if only one is given, neither is sent. A
      // non-numeric value such as "abc" passes this test, then parseDouble throws and the catch
      // yields null.
      if (bdlat != null && !"".equals(bdlat) && bdlng != null && !"".equals(bdlng)) {
        double lat1 = Double.parseDouble(bdlat);
        double lng1 = Double.parseDouble(bdlng);
        LatLng gps = JUtil.convertBaiduToGPS(new LatLng(lat1, lng1));
        lat1 = gps.latitude;
        lng1 = gps.longitude;
        lat = lat1 + "";
        lng = lng1 + "";
        param.put("lng", lng);
        param.put("lat", lat);
      }
      param.put("page", page);
      SyncHttpClient httpclient = getAsyncHttpClient();
      object = httpclient.postToJson(remoteurl, param);
    } catch (Exception e) {
    }
    return object;
  }

  /**
   * 按距离加载附近停车场无要求距离计算
   */
  public JSONObject getNearParkingByPage1(String bdlat, String bdlng, String page) {
    JSONObject object = null;
    try {
      // Same code as getNearParking, but the converted point goes under targetLng and targetLat
      // instead of lng and lat.
      String remoteurl = GetMethodURLByFunCode("parking/getNearParking");
      RequestParams param = new RequestParams();
      // No empty check, unlike getNearParkingByPage: null makes parseDouble throw
      // NullPointerException and "" throws NumberFormatException, both caught.
      double lat1 = Double.parseDouble(bdlat);
      double lng1 = Double.parseDouble(bdlng);
      LatLng gps = JUtil.convertBaiduToGPS(new LatLng(lat1, lng1));
      lat1 = gps.latitude;
      lng1 = gps.longitude;
      String lat = lat1 + "";
      String lng = lng1 + "";
      param.put("targetLng", lng);
      param.put("targetLat", lat);
      SyncHttpClient httpclient = getAsyncHttpClient();
      object = httpclient.postToJson(remoteurl, param);
    } catch (Exception e) {
    }
    return object;
  }

  /**
   * 获取全国空闲停车位总数
   */
  public JSONObject getFreeNum() {
    JSONObject object = null;
    try {
      // Shares parkingBusinessOutNet/getFreeNum with getFreeNum(String); this form sends an empty
      // parameter set, while that one adds recordNo.
      String remoteurl = GetMethodURLByFunCode("parkingBusinessOutNet/getFreeNum");
      RequestParams param = new RequestParams();
      SyncHttpClient httpclient = getAsyncHttpClient();
      object = httpclient.postToJson(remoteurl, param);
    } catch (Exception e) {
    }
    return object;
  }

  /**
   * 按距离加载附近停车场无要求距离计算（首页停车场指数功能使用）
   */
  public JSONObject getNearParkIndexByPage(String page, String lng, String lat) {
    JSONObject object = null;
    try {
      // Argument order is (page, lng, lat), unlike the other location methods; the underscored
      // locals hold the converted strings so the raw arguments stay untouched.
      String remoteurl = GetMethodURLByFunCode("parking/getNearParkIndexByPage");
      RequestParams param = new RequestParams();
      double lat1 = Double.parseDouble(lat);
      double lng1 = Double.parseDouble(lng);
      LatLng gps = JUtil.convertBaiduToGPS(new LatLng(lat1, lng1));
      lat1 = gps.latitude;
      lng1 = gps.longitude;
      String lat_ = lat1 + "";
      String lng_ = lng1 + "";
      param.put("lng", lng_);
      param.put("lat", lat_);
      param.put("page", page);
      SyncHttpClient httpclient = getAsyncHttpClient();
      object = httpclient.postToJson(remoteurl, param);
    } catch (Exception e) {
    }
    return object;
  }

  /**
   * 获取各城市（指数）
   */
  public JSONObject getParkIndexByArea(String areaType) {
    JSONObject object = null;
    try {
      // No coordinate work; areaType is forwarded unchanged.
      String remoteurl = GetMethodURLByFunCode("parkingBusinessOutNet/getParkIndexByArea");
      RequestParams param = new RequestParams();
      param.put("areaType", areaType);
      SyncHttpClient httpclient = getAsyncHttpClient();
      object = httpclient.postToJson(remoteurl, param);
    } catch (Exception e) {
    }
    return object;
  }

  /**
   * 首页加载共享停车位
   */
  public JSONObject getRentDataInfoByPage(String page, String lng, String lat) {
    JSONObject object = null;
    try {
      String remoteurl = GetMethodURLByFunCode("parking/getRentDataInfoByPage");
      RequestParams param = new RequestParams();
      // Parses and converts in one expression; lat must go first into LatLng even though the
      // method lists lng before it.
      LatLng gps = JUtil.convertBaiduToGPS(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)));
      param.put("lng", gps.longitude + "");
      param.put("lat", gps.latitude + "");
      param.put("page", page);
      SyncHttpClient httpclient = getAsyncHttpClient();
      object = httpclient.postToJson(remoteurl, param);
    } catch (Exception e) {
    }
    return object;
  }
  
  /**
   * 查询二期停车场
    */
 public JSONObject getParkDataByKeyWordPage(String lat,String lng,String keyWord, String page) {
   JSONObject object = null;
   try {
     String remoteurl = GetMethodURLByFunCode("parking/getParkDataByKeyWordPage");
     RequestParams param = new RequestParams();
     String lat_ = "";
     String lng_ = "";
     // Same both-or-neither rule as getNearParkingByPage: without a usable pair the search carries
     // no location, and keyWord and page are added either way.
     if (lat != null && !"".equals(lat) && lng != null && !"".equals(lng)) {
       double lat1 = Double.parseDouble(lat);
       double lng1 = Double.parseDouble(lng);
       LatLng gps = JUtil.convertBaiduToGPS(new LatLng(lat1, lng1));
       lng_ = gps.longitude +"";
       lat_ = gps.latitude + "";
       param.put("lng", lng_);
       param.put("lat", lat_);
     }
       param.put("keyWord", keyWord);
       param.put("page", page);
     SyncHttpClient httpclient = getAsyncHttpClient();
     object = httpclient.postToJson(remoteurl, param);
   } catch (Exception e) {
   }
   return object;
 }
 
 /**
  * 提交停车场纠错
   */
public JSONObject parkingComplain(String recordNo,String userAccount,String complainant,String telephone,String complainContent) {
  JSONObject object = null;
  try {
    // All five fields pass through as given; since failures are swallowed, the caller sees only a
    // null result.
    String remoteurl = GetMethodURLByFunCode("parking/parkingComplain");
    RequestParams param = new RequestParams();
      param.put("recordNo", recordNo);
      param.put("userAccount", userAccount);
      param.put("complainant", complainant);
      param.put("telephone", telephone);
      param.put("complainContent", complainContent);
    SyncHttpClient httpclient = getAsyncHttpClient();
    object = httpclient.postToJson(remoteurl, param);
  } catch (Exception e) {
  }
  return object;
}

public JSONObject getParkSingleDetailInfo(String recordNo) {
  JSONObject object = null;
  try {
    // Looks a lot up by recordNo, the same key that parkingComplain and getFreeNum(String) send.
    String remoteurl = GetMethodURLByFunCode("parking/getParkSingleDetailInfo");
    RequestParams param = new RequestParams();
      param.put("recordNo", recordNo);
    SyncHttpClient httpclient = getAsyncHttpClient();
    object = httpclient.postToJson(remoteurl, param);
  } catch (Exception e) {
  }
  return object;
}

/***
 * 根据停车场ID获取空余停车位
 * 
 * @param recordNo
 */
public JSONObject getFreeNum(String recordNo){
  JSONObject object = null;
  try {
    // Adds recordNo to the shared getFreeNum code, so the count is requested for one lot rather
    // than with no parameters.
    String remoteurl = GetMethodURLByFunCode("parkingBusinessOutNet/getFreeNum");
    RequestParams param = new RequestParams();
    param.put("recordNo", recordNo);
    SyncHttpClient httpclient = getAsyncHttpClient();
    object = httpclient.postToJson(remoteurl, param);
  } catch (Exception e) {
  }
  return object;
}
}
