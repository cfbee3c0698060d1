// Stand-in for the Baidu Map SDK initializer: keeps the application context for the search stand-ins; there is no native engine to load.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context appContext;

	/**
	 * No key check or permission broadcast here, unlike Baidu's initializer.
	 */
	public static void initialize(Context context) {
		appContext = context.getApplicationContext();
	}

	/** The context given to initialize, or null before it. */
	public static Context getContext() {
		return appContext;
	}
}
