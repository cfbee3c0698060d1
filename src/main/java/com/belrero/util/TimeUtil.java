/*
 * Turns a timestamp string into relative text by comparing it with the device clock.
 */
package com.belrero.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * Relative text such as "3分钟前" for a "yyyy-MM-dd HH:mm:ss" time; other input is returned as
	 * given.
	 */
	public static String timeAgo(String created) {
		if (created == null) {
			return null;
		}
		Date date;
		try {
			// Parsed in the device's default time zone.
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(created.trim());
		} catch (ParseException e) {
			return created;
		}
		long diff = System.currentTimeMillis() - date.getTime();
		// A time in the future is returned unchanged.
		if (diff < 0) {
			return created;
		}
		if (diff < MINUTE) {
			return "刚刚";
		}
		if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		}
		if (diff < DAY) {
			return diff / HOUR + "小时前";
		}
		if (diff < 30 * DAY) {
			return diff / DAY + "天前";
		}
		// Months are 30-day blocks and years 365-day blocks: 45 days gives 45 / 30 = 1 month.
		if (diff < 365 * DAY) {
			return diff / (30 * DAY) + "个月前";
		}
		return diff / (365 * DAY) + "年前";
	}
}
