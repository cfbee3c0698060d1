/*
 * Global constants plus mutable static state shared across the app: the default city id and
 * Shenyang coordinates, traffic category codes, route key strings, Car_ codes, the update-check
 * status values, server endpoints and a shared Canvas. needJump decides whether a kuaichu step
 * activity should be skipped past. It compares the step number assigned to that activity in
 * setActivityMap with the step recorded in KuaichuMainActivity.kuaichuMDL.
 */
package com.belrero.syjjxcy.common;

import android.graphics.Canvas;

import com.belrero.syjjxcy.KuaichuCardActivity;
import com.belrero.syjjxcy.KuaichuConditionActivity;
import com.belrero.syjjxcy.KuaichuEventTypeActivity;
import com.belrero.syjjxcy.KuaichuHelpForJiaojingActivity;
import com.belrero.syjjxcy.KuaichuHelpForJiaojingResultActivity;
import com.belrero.syjjxcy.KuaichuInfoConfirmActivity;
import com.belrero.syjjxcy.KuaichuInfoDetailActivity;
import com.belrero.syjjxcy.KuaichuMainActivity;
import com.belrero.syjjxcy.KuaichuMoveTheCarActivity;
import com.belrero.syjjxcy.KuaichuPhoneActivity;
import com.belrero.syjjxcy.KuaichuPhotoActivity;

import java.util.HashMap;
import java.util.Map;

public class Constants {
	public static final int DEFAULT_CITYID = 58;
	
	public static double SHENYANG_LAT = 41.729272;
	public static double SHENYANG_LNG = 123.469520;
	
	public static int TRAFFIC_BROADCAST = 0;
	public static int TRAFFIC_EVENT = 1;
	public static int TRAFFIC_PLAN = 2;
	
	/**
	 * Key strings whose values equal their own names.
	 */
	public static final String  ROUTE_ID= "ROUTE_ID";
	
	public static final String ROUTE_NAME = "ROUTE_NAME";
	
	public static final String ROUTE_IMAGE_DATA = "ROUTE_IMAGE_DATA";
	
	public static final String DEMOROUTE = "DEMOROUTE";
	
	public static final String ROUTE_NAME_EDITORNEW = "ROUTE_NAME_EDITORNEW";
	
	public static int MAPOFFSET = 600000;
	public static int playPosition = -1;
	//是否允许按快处步骤跳转
	public static boolean isCanJump = false;
	
	private static Map<String, Integer> map;
	public static String path;
	
	/**
	 * Fixed integer codes numbered from 501 upward, one per car-related feature.
	 */
	public static final int Car_TRAFFIC_MESSAGE = 501 ;
	public static final int Car_EYE_SPEED = 502 ;
	public static final int Car_CCTV = 503 ;
	public static final int Car_VMS = 504 ;
	public static final int Car_SIMPLEMAP = 505;
	public static final int Car_Guide = 506;
	
	/**
	 * Values for version_status, written by CommonMethod's update checks. STATUS_UNKNOW is the
	 * start value and follows any failure. STATUS_ISNEW means the installed version is current.
	 * STATUS_NOTNEW means the server reported a higher version.
	 */
	public static final int STATUS_UNKNOW = 1;
	public static final int STATUS_ISNEW = 2;
	public static final int STATUS_NOTNEW = 3;
	
	//版本检查状态
	public static int version_status = STATUS_UNKNOW;
	
	//服务器Webservice地址
	public static final String WebServiceIP = System.getProperty("syjjxcy.server", "203.0.113.10");
	/**
	 * Built once, when the class initialises, from WebServiceIP. That value comes from the
	 * "syjjxcy.server" system property, falling back to a default, so the property must be set
	 * before Constants is first used.
	 */
	public static final String WebServiceURL = "http://" + WebServiceIP + "/UDogAPIServer/index.php?/";
	public static final String WebServiceTcpIP = "carerservice.example";
	public static final int WebServiceUdpPort = 10001;
	private static Canvas canvas ;
	public static Canvas getCanvas() {
		return canvas;
	}
	public static void setCanvas(Canvas canvas) {
		Constants.canvas = canvas;
	}
	/**
	 * 判断Activity是否需要跳转
	 * @param actName
	 * @return
	 */
	public static boolean  needJump(String actName){
		// The map is rebuilt on every call, so it is never null below. actName must be one of the
		// mapped simple names, and kuaichuMDL's step must parse as an integer.
		setActivityMap();
		boolean needJump = false;
		// Example: with the recorded step "3", KuaichuPhotoActivity (step 1) returns true.
		// KuaichuCardActivity (step 3) returns false and clears isCanJump, so later calls return
		// false until the flag is set again. An activity above step 3 returns false and leaves the
		// flag unchanged.
		if (isCanJump) {
			if (map.get(actName)<Integer.parseInt(KuaichuMainActivity.kuaichuMDL.getUserOperateStep())) {
				needJump = true;
			}else if(map.get(actName)==Integer.parseInt(KuaichuMainActivity.kuaichuMDL.getUserOperateStep())){
				needJump = false;
				isCanJump = false;
			}
		}
		return needJump;
		
	}
	/**
	 * 赋值Activity用于判断Activity是属于哪一步
	 */
	private static void setActivityMap(){
			// Steps run from 0 to 7. The phone and move-the-car activities share step 2, and the
			// event-type and help-for-jiaojing activities share step 4.
			map = new HashMap<String, Integer>();
			map.put(KuaichuConditionActivity.class.getSimpleName(), 0);
			map.put(KuaichuPhotoActivity.class.getSimpleName(), 1);
			map.put(KuaichuPhoneActivity.class.getSimpleName(), 2);
			map.put(KuaichuMoveTheCarActivity.class.getSimpleName(), 2);
			map.put(KuaichuCardActivity.class.getSimpleName(), 3);
			map.put(KuaichuEventTypeActivity.class.getSimpleName(), 4);
			map.put(KuaichuHelpForJiaojingActivity.class.getSimpleName(), 4);
			map.put(KuaichuHelpForJiaojingResultActivity.class.getSimpleName(), 5);
			map.put(KuaichuInfoDetailActivity.class.getSimpleName(), 6);
			map.put(KuaichuInfoConfirmActivity.class.getSimpleName(), 7);
	}
	
}
