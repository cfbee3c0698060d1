/*
 * Mutable static settings shared across the app: a database directory and name, an object named
 * threadDBLock, and four on/off flags with fixed starting values.
 */
package com.belrero.syjjxcy.common;

public class GlobalData {
	public static Object threadDBLock="";
	//数据库路径，城市地图
	public static String DB_PATH = "/data/data/com.belrero.gxyxy/databases/";
	//数据库名字，城市地图
	public static String DB_NAME = "city";
	
	/**
	 * Plain static booleans. GPS and broadcast start on; tilt and road traffic start off.
	 */
	public static boolean isGPS = true;
	public static boolean isTilt = false;
	public static boolean isRoadTraff = false;
	public static boolean isBroadcast = true;
	
}
