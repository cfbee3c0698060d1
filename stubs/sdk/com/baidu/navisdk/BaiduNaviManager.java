// Stand-in for the Baidu Navigation SDK manager: initEngine reports start, success and a passed key check; launchNavigator hands the route in a Bundle to the app's onJumpToNavigator, which opens the app's navigator screen.
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.navisdk.util.verify.BNKeyVerifyListener;

public class BaiduNaviManager {

	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle config);

		void onJumpToDownloader();
	}

	private static BaiduNaviManager instance;

	private BaiduNaviManager() {
	}

	public static synchronized BaiduNaviManager getInstance() {
		if (instance == null)
			instance = new BaiduNaviManager();
		return instance;
	}

	public void initEngine(Activity activity, String sdcardRootPath,
			BNaviEngineManager.NaviEngineInitListener initListener, String appKey,
			BNKeyVerifyListener keyListener) {
		// This runs at once on the calling thread; Baidu's engine reports only after loading its
		// data and checking the key.
		if (initListener != null) {
			initListener.engineInitStart();
			initListener.engineInitSuccess();
		}
		if (keyListener != null)
			keyListener.onVerifySucc();
	}

	/**
	 * The Bundle holds "start_lat", "start_lng", "start_name", "end_lat", "end_lng", "end_name",
	 * "coord_type", "is_simulate" and "strategy", as given.
	 */
	public void launchNavigator(Activity activity, double startLat, double startLng,
			String startName, double endLat, double endLng, String endName, int coordType,
			boolean isSimulate, int strategy, OnStartNavigationListener listener) {
		// No route is planned, unlike the SDK.
		Bundle config = new Bundle();
		config.putDouble("start_lat", startLat);
		config.putDouble("start_lng", startLng);
		config.putString("start_name", startName);
		config.putDouble("end_lat", endLat);
		config.putDouble("end_lng", endLng);
		config.putString("end_name", endName);
		config.putInt("coord_type", coordType);
		config.putBoolean("is_simulate", isSimulate);
		config.putInt("strategy", strategy);
		if (listener != null)
			listener.onJumpToNavigator(config);
	}
}
