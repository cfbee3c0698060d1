/*
 * Persists the app's settings and a few saved values through Android SharedPreferences, with one
 * static setter and getter per value and no state held in memory. Each pair opens the same named
 * file on every call, so a getter reads what its setter last committed, and the getter's second
 * argument supplies the value for keys never saved. The first-use flag and the play id both live
 * in the file named "carer", under separate keys. The last location is split into two string keys
 * and rebuilt as a Baidu map LatLng on read.
 */
package com.belrero.syjjxcy.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapapi.model.LatLng;

/**
 * Each setting lives in its own preferences file opened with MODE_PRIVATE. Writes use
 * commit(), so they finish before the setter returns. Getters return a fixed default when the key
 * was never saved.
 */
public class SharedPreferencesUtil {


    /**
     * Each coordinate goes in through its own edit and commit, so the two keys are written one
     * after the other; getShareLatLng needs both keys non-empty to return a position.
     */
    public static void SaveLatLng(String lat, String lng, Context context) {
        SharedPreferences latlng = context.getSharedPreferences("last_latlng", Context.MODE_PRIVATE);
        latlng.edit().putString("lat", lat).commit();
        latlng.edit().putString("lng", lng).commit();

    }

    /**
     * Returns null when either coordinate is missing or empty, for example before SaveLatLng has
     * ever run. Stored strings "39.9" and "116.4" parse to LatLng(39.9, 116.4); a stored string
     * that is not a number makes Double.parseDouble throw NumberFormatException.
     */
    public static LatLng getShareLatLng(Context context) {
        SharedPreferences latlng = context.getSharedPreferences("last_latlng", Context.MODE_PRIVATE);
        String latStr = latlng.getString("lat", "");
        String lngStr = latlng.getString("lng", "");
        LatLng result = null;
        if (latStr != null && !"".equals(latStr) && lngStr != null && !"".equals(lngStr)) {
            double lat = Double.parseDouble(latStr);
            double lng = Double.parseDouble(lngStr);
            result = new LatLng(lat, lng);
        }
        return result;
    }

	/*存取GPS状态*/

    public static void SaveGPSProvider(Boolean isGPS, Context context) {
        SharedPreferences gps = context.getSharedPreferences("gps_setting", Context.MODE_PRIVATE);
        // A null Boolean argument is unboxed by putBoolean and throws NullPointerException, as in
        // every Boolean setter here.
        gps.edit().putBoolean("isgps", isGPS).commit();
    }

    public static Boolean getGPSProvider(Context context) {
        SharedPreferences gps = context.getSharedPreferences("gps_setting", Context.MODE_PRIVATE);
        // Defaults to true, so GPS reads as on until a value is saved.
        return gps.getBoolean("isgps", true);
    }

    /*存取声音设置*/

    public static void SaveSoundSet(Boolean sound, Context context) {
        SharedPreferences ssound = context.getSharedPreferences("sound_setting", Context.MODE_PRIVATE);
        ssound.edit().putBoolean("issound", sound).commit();
    }

    public static Boolean getsoundseting(Context context) {
        SharedPreferences ssound = context.getSharedPreferences("sound_setting", Context.MODE_PRIVATE);
        // Sound reads as on until a value is saved.
        return ssound.getBoolean("issound", true);
    }

    /*存取3D设置*/

    public static void SaveMap3D(Boolean is3D, Context context) {
        SharedPreferences mapSetting = context.getSharedPreferences("map_setting", Context.MODE_PRIVATE);
        mapSetting.edit().putBoolean("is3d", is3D).commit();
    }

    public static Boolean getMap3D(Context context) {
        SharedPreferences mapSetting = context.getSharedPreferences("map_setting", Context.MODE_PRIVATE);
        // 3D reads as off until a value is saved.
        return mapSetting.getBoolean("is3d", false);
    }

    /*存取不走高速的设置*/

    public static void SaveNavNoHighWay(Boolean isNoHighWay, Context context) {
        SharedPreferences navSetting = context.getSharedPreferences("nav_setting", Context.MODE_PRIVATE);
        navSetting.edit().putBoolean("isnohighway", isNoHighWay).commit();
    }

    public static Boolean getNavNoHighWay(Context context) {

        SharedPreferences navSetting = context.getSharedPreferences("nav_setting", Context.MODE_PRIVATE);
        // Highway avoidance reads as off until a value is saved.
        return navSetting.getBoolean("isnohighway", false);
    }

	/*存取是否实时车速显示*/

    public static void SaveSpeed(Boolean isSpeedOpen, Context context) {
        SharedPreferences speedSetting = context.getSharedPreferences("speed_setting", Context.MODE_PRIVATE);
        speedSetting.edit().putBoolean("isSpeedOpen", isSpeedOpen).commit();
    }

    public static Boolean getSpeed(Context context) {
        SharedPreferences speedSetting = context.getSharedPreferences("speed_setting", Context.MODE_PRIVATE);
        // Live speed display reads as on until a value is saved.
        return speedSetting.getBoolean("isSpeedOpen", true);
    }

    /*存取路况设置*/

    public static void SaveLuKuan(Boolean islukuan, Context context) {
        SharedPreferences lukuan = context.getSharedPreferences("lukuan", Context.MODE_PRIVATE);
        lukuan.edit().putBoolean("lukuan", islukuan).commit();
    }

    public static Boolean getLuKuan(Context context) {
        SharedPreferences lukuan = context.getSharedPreferences("lukuan", Context.MODE_PRIVATE);
        // Reads as on until a value is saved; the file and the key share the same name.
        return lukuan.getBoolean("lukuan", true);
    }


    /*存取so版本号*/

    public static void SaveSoVersion(String verno, Context ct) {
        SharedPreferences soversion = ct.getSharedPreferences("soversion", Context.MODE_PRIVATE);
        soversion.edit().putString("verno", verno).commit();
    }

    public static String getsoversion(Context ct) {
        SharedPreferences soversion = ct.getSharedPreferences("soversion", Context.MODE_PRIVATE);
        // Returns the string "0", not null, when no version has been saved.
        return soversion.getString("verno", "0");
    }

    /*存取违章时间*/
    public static void setillegaltime(Context ct, String time) {
        SharedPreferences illegaltime = ct.getSharedPreferences("illegaltime", Context.MODE_PRIVATE);
        illegaltime.edit().putString("illegaltime", time).commit();
    }

    public static String getillegaltime(Context ct) {
        SharedPreferences illegaltime = ct.getSharedPreferences("illegaltime", Context.MODE_PRIVATE);
        // Returns "0" when nothing has been saved; the stored text comes back as given, without
        // parsing.
        return illegaltime.getString("illegaltime", "0");
    }

    /*存取socket url*/
    public static void setscoketurl(Context ct, String url) {
        SharedPreferences scoketurl = ct.getSharedPreferences("scoketurl", Context.MODE_PRIVATE);
        scoketurl.edit().putString("scoketurl", url).commit();
    }

    public static String getscoketurl(Context ct) {
        SharedPreferences scoketurl = ct.getSharedPreferences("scoketurl", Context.MODE_PRIVATE);
        // Returns the text "no" rather than null when no URL has been saved.
        return scoketurl.getString("scoketurl", "no");
    }

    /*存取socket port*/
    public static void setscoketurlport(Context ct, int port) {
        SharedPreferences scoketurlport = ct.getSharedPreferences("scoketurlport", Context.MODE_PRIVATE);
        // Stored as an int, so the port needs no parsing on read.
        scoketurlport.edit().putInt("scoketurlport", port).commit();
    }

    public static int getscoketurlport(Context ct) {
        SharedPreferences scoketurlport = ct.getSharedPreferences("scoketurlport", Context.MODE_PRIVATE);
        // Returns 0 when no port has been saved.
        return scoketurlport.getInt("scoketurlport", 0);
    }

    /*存取是否画线*/
    public static void saveisdrawline(Boolean drawline, Context context) {
        SharedPreferences drawlinePrefs = context.getSharedPreferences("drawline", Context.MODE_PRIVATE);
        drawlinePrefs.edit().putBoolean("drawline", drawline).commit();
    }

    public static Boolean getdrawline(Context context) {

        SharedPreferences drawlinePrefs = context.getSharedPreferences("drawline", Context.MODE_PRIVATE);
        // Line drawing reads as off until a value is saved.
        return drawlinePrefs.getBoolean("drawline", false);
    }

    /*存取是否首次使用*/
    public static void setfirsttime(Context ct, boolean isfirst) {
        SharedPreferences carer = ct.getSharedPreferences("carer", Context.MODE_PRIVATE);
        // Shares the "carer" file with the play id, under the key "firsttime".
        carer.edit().putBoolean("firsttime", isfirst).commit();
    }

    public static boolean getfirsttime(Context ct) {
        SharedPreferences carer = ct.getSharedPreferences("carer", Context.MODE_PRIVATE);
        // Defaults to true, so the flag reads as first use until setfirsttime(ct, false) is
        // committed.
        return carer.getBoolean("firsttime", true);
    }

    /*存取playid*/
    public static void setplayid(Context ct, String playid) {
        SharedPreferences carer = ct.getSharedPreferences("carer", Context.MODE_PRIVATE);
        carer.edit().putString("playid", playid).commit();
    }

    public static String getplayid(Context ct) {
        SharedPreferences carer = ct.getSharedPreferences("carer", Context.MODE_PRIVATE);
        // Returns "0" when no play id has been saved.
        return carer.getString("playid", "0");
    }

}
