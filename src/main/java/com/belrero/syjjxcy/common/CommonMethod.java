/*
 * Static helpers shared across screens. They read the stored device UID, tell night from day by
 * the hour, check for app updates, open the dialer, build a route JSON string and read the GPS
 * state. The two update checks fetch version data from CommonWS on a background thread, compare it
 * with the installed versionCode on the UI thread, and record the outcome in
 * Constants.version_status for other code to read.
 */
package com.belrero.syjjxcy.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.belrero.cxy.sql.AppConfigDAL;
import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.model.Vms;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.CommonWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.SystemUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class CommonMethod {
	/**
	 * Tells the caller that checkUpdateCallBack has finished. It is called exactly once per check,
	 * on success, on a failed server status, on a parse error and on a network failure.
	 */
	public interface UpdataCallback {
		void onCheckComplete();
	}

	public static String getAppSysDeviceUID(Context context) {
		// Reads the value stored under the "DeviceUID" key through AppConfigDAL.
		AppConfigDAL appConDal = new AppConfigDAL(context);
		return appConDal.select("DeviceUID");
	}

	/**
	 * true:夜晚 false:白天
	 * 
	 * @return
	 */
	public static boolean getCurrentTime() {
		boolean 	flag=false;
		// "HH" gives the hour 00 to 23 in the device's default time zone. Hours 0 to 5 and 18 to
		// 23 count as night. For example, 05:59 parses to 5, so night; 06:00 is day; 18:00 is
		// night again.
		SimpleDateFormat sdf=new SimpleDateFormat("HH");
		String hour=sdf.format(new Date()); ;
		int k=Integer.parseInt(hour);
		if (k>=0 && k<6 || k>=18 && k<24)
		{   
			flag=true;
			return flag;
		}
		else
		{   
			return flag;
		}
	}
	
	/**
	 * 检查更新
	 * 
	 * @param context
	 * @param isShowLoading
	 */
	public static void checkUpdate(final Context context,
			final boolean isShowLoading) {
		// onPreExecute and onPostExecute run on the UI thread, showing and closing the progress
		// dialog around the network call made in doInBackground.
		class checkUpdateAsyncTask extends AsyncTask<String, Integer, JSONObject> {

			@Override
			protected void onPostExecute(JSONObject result) {
				if (isShowLoading) {
					DialogHelper.closeIOSProgressDialog();
				}
				if (result != null) {
					// On a good status the response must hold a "data" object with "url", a
					// numeric-string "version" and "remark". Any missing key throws into the catch
					// below.
					if (JUtil.GetJsonStatu(result)) {
						int nowVer = 0;
						int serverVer = 0;
						try {
							try {
								// If the package lookup fails, nowVer stays 0, so any server
								// version above 0 counts as newer.
								nowVer = context.getPackageManager()
										.getPackageInfo("com.belrero.syjjxcy",
												0).versionCode;
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
							String urlString = result.getJSONObject("data")
									.getString("url");
							
							// A non-numeric version throws NumberFormatException. The outer catch
							// then sets STATUS_UNKNOW and shows the failure toast.
							serverVer = Integer.parseInt(result.getJSONObject(
									"data").getString("version"));
							String remark = result
									.getJSONObject("data").getString("remark");
							// Example: installed 12 and server "13" triggers the update prompt and
							// STATUS_NOTNEW. A server "12" gives STATUS_ISNEW, and the "already
							// latest" toast appears only when isShowLoading is true, so background
							// checks stay silent.
							if (nowVer < serverVer) {
								SystemUtil.update(context, urlString,
										remark, R.drawable.icon);
								Constants.version_status=Constants.STATUS_NOTNEW;
							}else{
								Constants.version_status=Constants.STATUS_ISNEW;
								if (isShowLoading)
								{
									DialogHelper.showTost(context, "当前版本已经是最新版本");
								}
							}
						} catch (Exception e) {
							Constants.version_status= Constants.STATUS_UNKNOW;
							System.out.println();
							DialogHelper.showTost(context,
									"获取版本失败，请稍后再试！");
						}
					} else {
						DialogHelper.showTost(context,
								JUtil.GetErrorString(result, "msg"));
						Constants.version_status= Constants.STATUS_UNKNOW;
					}
				} else {
					DialogHelper.showTost(context, "网络错误，请重试");
					Constants.version_status= Constants.STATUS_UNKNOW;
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				if (isShowLoading) {
					DialogHelper.showIOSProgressDialog("正在检查更新...", context);
				}
				super.onPreExecute();
			}

			@Override
			protected JSONObject doInBackground(String... params) {
				CommonWS common = new CommonWS(context);
				JSONObject result = common.fetchAndroidAppVersion();
				return result;
			}

		}

		// A new task is built on every call because an AsyncTask instance can be executed only
		// once.
		checkUpdateAsyncTask myAsyncTask = new checkUpdateAsyncTask();
		myAsyncTask.execute("");
	}
	
	/**
	 * 检查更新，等待更新结果再返回
	 * 
	 * @param context
	 * @param isShowLoading
	 */
	public static void checkUpdateCallBack(final Context context,
			final boolean isShowLoading,final UpdataCallback callback) {
		class checkUpdateAsyncTask extends AsyncTask<String, Integer, JSONObject> {

			@Override
			protected void onPostExecute(JSONObject result) {
				if (isShowLoading) {
					DialogHelper.closeIOSProgressDialog();
				}
				if (result != null) {
					if (JUtil.GetJsonStatu(result)) {
						int nowVer = 0;
						int serverVer = 0;
						try {
							try {
								nowVer = context.getPackageManager()
										.getPackageInfo("com.belrero.syjjxcy",
												0).versionCode;
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
							String urlString = result.getJSONObject("data")
									.getString("url");
							
							serverVer = Integer.parseInt(result.getJSONObject(
									"data").getString("version"));
							String remark = result
									.getJSONObject("data").getString("remark");
							if (nowVer < serverVer) {
								SystemUtil.update(context, urlString,
										remark, R.drawable.icon);
								// Every branch calls the callback before assigning version_status,
								// so code inside onCheckComplete still sees the previous status
								// value.
								callback.onCheckComplete();
								Constants.version_status=Constants.STATUS_NOTNEW;
							}else{
								callback.onCheckComplete();
								Constants.version_status=Constants.STATUS_ISNEW;
								if (isShowLoading)
								{
									DialogHelper.showTost(context, "当前版本已经是最新版本");
								}
							}
						} catch (Exception e) {
							callback.onCheckComplete();
							Constants.version_status= Constants.STATUS_UNKNOW;
							System.out.println();
							DialogHelper.showTost(context,
									"获取版本失败，请稍后再试！");
						}
					} else {
						callback.onCheckComplete();
						DialogHelper.showTost(context,
								JUtil.GetErrorString(result, "msg"));
						Constants.version_status= Constants.STATUS_UNKNOW;
					}
				} else {
					callback.onCheckComplete();
					DialogHelper.showTost(context, "网络错误，请重试");
					Constants.version_status= Constants.STATUS_UNKNOW;
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				if (isShowLoading) {
					DialogHelper.showIOSProgressDialog("正在检查更新...", context);
				}
				super.onPreExecute();
			}

			@Override
			protected JSONObject doInBackground(String... params) {
				CommonWS common = new CommonWS(context);
				JSONObject result = common.fetchAndroidAppVersion();
				return result;
			}

		}

		checkUpdateAsyncTask myAsyncTask = new checkUpdateAsyncTask();
		myAsyncTask.execute("");
	}
	
	/**
	 * 打开拨号界面
	 * @param c
	 * @param tel
	 */
	public static void CallPhone(Context c, String tel) {
		try {
			// ACTION_DIAL only opens the dialer with the number filled in and does not place the
			// call.
			Uri phoneNumber = Uri.parse("tel:" + tel);
			Intent call = new Intent(Intent.ACTION_DIAL, phoneNumber);
			c.startActivity(call);
		} catch (Exception e) {
			Log.e("客服热线", "手机没有电话功能");
			DialogHelper.showTost(c, "设备不支持电话功能");
		}
	}
	
	/**
	 * Builds a JSON array of {"poiid","seq"} objects by string concatenation. Null entries are
	 * skipped and seq counts only non-null entries. Example: [A, null, B] gives
	 * [{"poiid":"A","seq":"1"},{"poiid":"B","seq":"2"}].
	 */
	public static String getRouteString(Vms[] data) {
		String jsonString = "[";
		int y =1;
		for (int i = 0; i < data.length; i++) {
			if (data[i] != null) {
					jsonString = jsonString + "{";
					jsonString = jsonString + "\"poiid\":\"" + data[i].getPoiid() + "\",";
					jsonString = jsonString + "\"seq\":\"" + y + "\"";
					jsonString = jsonString + "},";
					y++;
			}
		}

		// Cuts the trailing comma left after the last object before the array is closed.
		jsonString = jsonString.substring(0, jsonString.length() - 1);
		jsonString = jsonString + "]";
		return jsonString;
	}
	
	/**
	 * 判断GPS是否打开
	 * @param context
	 * @return
	 */
		public static final boolean isGPSOPen(final Context context) {
			// The result depends only on whether the GPS provider is enabled.
			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			boolean gps = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (gps) {
				return true;
			}

			return false;
		}
}
