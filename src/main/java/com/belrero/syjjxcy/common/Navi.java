/*
 * Wraps the Baidu navigation engine for one screen. The constructor starts the engine on the given
 * context, which is cast to Activity, using external storage as the data directory and the key
 * held by the application. The four launchNavigator overloads differ only in how they produce
 * start and end coordinates: the LatLng and double versions convert BD-09 points to GCJ-02 through
 * BaseActivity, while an AMapLocation start is used as it comes. Each then calls the engine with
 * the same fixed options and a listener that opens BNavigatorActivity with the engine's bundle.
 */
package com.belrero.syjjxcy.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.util.verify.BNKeyVerifyListener;
import com.belrero.syjjxcy.BNavigatorActivity;
import com.belrero.syjjxcy.model.Gps;
import com.belrero.syjjxcy.model.RoadPoiMDL;
import com.belrero.util.ObjectHelper;

public class Navi {
	
	Context mContext;
	
	public Navi(Context mCont) {
		this.mContext = mCont;
		// The cast throws ClassCastException for a non-Activity context; of the init callbacks
		// only success does anything, and that only logs.
		BaiduNaviManager.getInstance().initEngine((Activity) mContext,
				getSdcardDir(), mNaviEngineInitListener, GxyxyApplication.naviKey,
				mKeyVerifyListener);
	}
	
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
		public void engineInitSuccess() {

			Log.e("---------------------","success");
		}

		public void engineInitStart() {
		}

		public void engineInitFail() {
		}
	};
	
	/**
	 * Both key-verification callbacks are empty, so the outcome of verification is ignored.
	 */
	private BNKeyVerifyListener mKeyVerifyListener = new BNKeyVerifyListener() {
		
		@Override
		public void onVerifySucc() {
			
		}
		
		@Override
		public void onVerifyFailed(int status, String message) {
			
		}
	};
	
	/**
	 * Returns null when external storage is not mounted, and that null is what the constructor
	 * passes as the engine directory.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}
	
	/**
	 * 启动GPS导航（key1 gps，2.gcj，3.bd）
	 * 
	 * @param startPoint
	 *            起点
	 * @param endPOI
	 *            终点
	 */
	public void launchNavigator(boolean isShow,AMapLocation startPoint,
			RoadPoiMDL endPOI) {
		// The AMap location's latitude and longitude are passed without any conversion.
		double startx = startPoint.getLatitude();
		double starty = startPoint.getLongitude();

		// The POI's coor_y becomes the latitude and coor_x the longitude; for example, coor_x
		// "116.4" and coor_y "39.9" give endx 39.9 and endy 116.4.
		double endx = ObjectHelper.Convert2Double(endPOI.getCoor_y());
		double endy = ObjectHelper.Convert2Double(endPOI.getCoor_x());

		// The start location's district is used as the start name and the POI name as the end
		// name; the arguments 2 and 1 are the same in every overload.
		BaiduNaviManager.getInstance().launchNavigator(
				(Activity) mContext, startx, starty, startPoint.getDistrict(), endx,
				endy, endPOI.getName(), 2,isShow,1, new BaiduNaviManager.OnStartNavigationListener() {

					@Override
					public void onJumpToNavigator(Bundle arg0) {
						// The engine's bundle is copied into the intent extras unchanged, so
						// BNavigatorActivity receives exactly what the engine supplied.
						Intent intent = new Intent(mContext,
								BNavigatorActivity.class);
						intent.putExtras(arg0);
						mContext.startActivity(intent);
					}

					@Override
					public void onJumpToDownloader() {
					}
				});
	}
	
	/**
	 * Only the destination goes through bd09_To_Gcj02; the start is used as the AMapLocation gives
	 * it, and the end name is left empty.
	 */
	public void launchNavigator(boolean isShow,AMapLocation startPoint, LatLng toPoint) {
		double startx = startPoint.getLatitude();
		double starty = startPoint.getLongitude();

		Gps end = BaseActivity.bd09_To_Gcj02(toPoint.latitude, toPoint.longitude);
		double endx = end.getLatitude();
		double endy = end.getLongitude();

		BaiduNaviManager.getInstance().launchNavigator(
				(Activity) mContext, startx, starty, startPoint.getDistrict(), endx,
				endy, "", 2,isShow,1, new BaiduNaviManager.OnStartNavigationListener() {

					@Override
					public void onJumpToNavigator(Bundle arg0) {
						Intent intent = new Intent(mContext,
								BNavigatorActivity.class);
						intent.putExtras(arg0);
						mContext.startActivity(intent);
					}

					@Override
					public void onJumpToDownloader() {
					}
				});
	}
	
	/**
	 * 
	 * @param isShow 是否属于模拟导航
	 * @param startPoint
	 * @param endPoint
	 */
	public void launchNavigator(boolean isShow,LatLng startPoint,LatLng endPoint){
		// Both points are converted, and the start name is fixed to "导航".
		Gps start = BaseActivity.bd09_To_Gcj02(startPoint.latitude, startPoint.longitude);
		Gps end = BaseActivity.bd09_To_Gcj02(endPoint.latitude, endPoint.longitude);
		
		double startx = start.getLatitude();
		double starty = start.getLongitude();
		
		double endx = end.getLatitude();
		double endy = end.getLongitude();
		
		BaiduNaviManager.getInstance().launchNavigator(
			(Activity) mContext, startx, starty, "导航", endx,
			endy, "", 2,isShow,1, new BaiduNaviManager.OnStartNavigationListener() {
				
				@Override
				public void onJumpToNavigator(Bundle arg0) {
					Intent intent = new Intent(mContext,
							BNavigatorActivity.class);
					intent.putExtras(arg0);
					mContext.startActivity(intent);
				}
				
				@Override
				public void onJumpToDownloader() {
				}
			});
	}
	
	/**
	 * 
	 * @param isShow 是否属于模拟导航
	 * @param startX
	 * @param startY
	 * @param endX
	 * @param endY
	 */
	public void launchNavigator(boolean isShow,double startX ,double startY,double endX,double endY){
		// startX and endX go in as the latitude argument and startY and endY as the longitude, so
		// callers must pass latitude first.
		Gps start = BaseActivity.bd09_To_Gcj02(startX, startY);
		Gps end = BaseActivity.bd09_To_Gcj02(endX, endY);
		
		double startx = start.getLatitude();
		double starty = start.getLongitude();
		
		double endx = end.getLatitude();
		double endy = end.getLongitude();
		
		BaiduNaviManager.getInstance().launchNavigator(
			(Activity) mContext, startx, starty, "导航", endx,
			endy, "", 2,isShow,1, new BaiduNaviManager.OnStartNavigationListener() {
				
				@Override
				public void onJumpToNavigator(Bundle arg0) {
					Intent intent = new Intent(mContext,
							BNavigatorActivity.class);
					intent.putExtras(arg0);
					mContext.startActivity(intent);
				}
				
				@Override
				public void onJumpToDownloader() {
				}
			});
	}
}
