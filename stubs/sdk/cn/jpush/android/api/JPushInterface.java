// Stand-in for the JPush SDK: the app only reports resume/pause, which do nothing here.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	/**
	 * Empty here, while JPush records the resume and pause for its statistics.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
