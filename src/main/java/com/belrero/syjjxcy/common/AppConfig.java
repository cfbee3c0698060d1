/*
 * Holds the name of the app's default SharedPreferences file.
 */
package com.belrero.syjjxcy.common;

public class AppConfig {
	/**
	 * SharedPreferences名称
	 */
	public static String DEFAULT_SHAREDPREFERENCESNAME = "com.belrero.syjjxcy";

}
