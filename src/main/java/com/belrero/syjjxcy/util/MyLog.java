/*
 * Wraps android.util.Log. Errors go only to logcat, while debug messages also go, with a
 * timestamp, to a text file at the root of external storage whenever FileUtil.hasSD() reports a
 * card.
 */
package com.belrero.syjjxcy.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyLog {

	private static final String LOG_FILE = "syjjxcy_log.txt";

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	/**
	 * Debug output, also appended to a log file on the SD card when one is mounted.
	 */
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
		if (!FileUtil.hasSD()) {
			return;
		}
		FileWriter writer = null;
		try {
			File file = new File(Environment.getExternalStorageDirectory(), LOG_FILE);
			// Append mode, so each call adds one line instead of replacing the file; the file is
			// opened and closed again for every message.
			writer = new FileWriter(file, true);
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
					.format(new Date());
			writer.write(time + " " + tag + ": " + msg + "\n");
		} catch (Exception e) {
			// A failed file write only goes to logcat, so d() never throws to its caller.
			Log.e(tag, "log file: " + e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
