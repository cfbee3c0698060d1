/*
 * Starts activities by class and plays a fade between screens. Every openActivity overload ends in
 * the Intent version, which sets the target class, starts the activity and then sets the
 * transition.
 */
package com.belrero.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens screens and applies the library's transition animations.
 */
public class ActivityUtil {

	public static void openActivity(Activity activity, Class<?> cls) {
		openActivity(new Intent(), activity, cls);
	}

	public static void openActivity(Activity activity, Class<?> cls, Bundle extras) {
		Intent intent = new Intent();
		if (extras != null) {
			intent.putExtras(extras);
		}
		openActivity(intent, activity, cls);
	}

	public static void openActivity(Intent intent, Activity activity, Class<?> cls) {
		// setClass replaces any component already on a passed-in intent, while its extras and
		// flags are kept.
		intent.setClass(activity, cls);
		activity.startActivity(intent);
		// The transition has to be set straight after startActivity or finish to apply to that
		// switch.
		pendingTransition_start(activity);
	}

	/**
	 * Forward transition, applied after startActivity or finish.
	 */
	public static void pendingTransition_start(Activity activity) {
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * Alternative transition: the new screen slides in from the left.
	 */
	public static void pendingTransition_end(Activity activity) {
		activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
