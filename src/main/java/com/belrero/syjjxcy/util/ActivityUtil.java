/*
 * Process-wide singleton list of Activities: screens register with addActivity, and finish() ends
 * all of them together. finish() does not empty the list, so clear() has to follow it, or the
 * finished screens stay referenced.
 */
package com.belrero.syjjxcy.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens of one traffic-office flow so the flow can be closed at once (not
 * com.belrero.util.ActivityUtil, which opens screens).
 */
public class ActivityUtil {

	private static ActivityUtil instance;
	private List<Activity> activities = new ArrayList<Activity>();

	private ActivityUtil() {
	}

	public static synchronized ActivityUtil getInstance() {
		if (instance == null) {
			instance = new ActivityUtil();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// Adding the same screen twice keeps a single entry.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * 关闭所有已记录的Activity
	 */
	public void finish() {
		// The loop runs over a copy, so the list can change while screens are finishing.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public void clear() {
		activities.clear();
	}
}
