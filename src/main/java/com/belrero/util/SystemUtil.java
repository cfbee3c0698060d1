/*
 * Device-level helpers: opening the dialer, reading a device id, measuring and clearing the app
 * caches, and self-updating. Updating runs in three steps: update asks the user, downloadApk
 * queues the file with DownloadManager and registers a receiver, and that receiver opens the
 * installer once its own download completes. Cache sizing and clearing share the recursive file
 * walks dirSize and clearDir.
 */
package com.belrero.util;

import java.io.File;
import java.text.DecimalFormat;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;

public class SystemUtil {

	private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

	public static void CallPhone(Context context, String tel) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		// Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// A device with no dialer gets a toast instead of a crash.
			DialogHelper.showTost(context, "设备不支持电话功能");
		}
	}

	/**
	 * The IMEI where the app may read it, otherwise ANDROID_ID.
	 */
	@SuppressWarnings("deprecation")
	public static String getDeviceId(Context context) {
		String id = null;
		// Reading the IMEI without the permission would throw, so it is checked first.
		if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					id = tm.getDeviceId();
				}
			} catch (SecurityException e) {
				// Newer systems keep the IMEI from ordinary apps.
			}
		}
		if (StringUtils.isEmpty(id)) {
			// Also used when the IMEI read gives null or empty text.
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id;
	}

	/**
	 * Size of the app's cache directories as text, e.g. "0KB" or "1.2MB".
	 */
	public static String ComputeAppCache(Context context) {
		// Internal and external caches are added; a null external cache counts as 0.
		long size = dirSize(context.getCacheDir()) + dirSize(context.getExternalCacheDir());
		DecimalFormat format = new DecimalFormat("0.#");
		double kb = size / 1024.0;
		// Example: 1,258,291 bytes is 1228.8 KB, not below 1024, so it prints 1.2MB; the 0.#
		// pattern keeps at most one decimal, so exactly 1024 bytes prints 1KB.
		if (kb < 1024) {
			return format.format(kb) + "KB";
		}
		double mb = kb / 1024.0;
		if (mb < 1024) {
			return format.format(mb) + "MB";
		}
		return format.format(mb / 1024.0) + "GB";
	}

	/**
	 * Empties the image caches and cache directories and clears the named preferences.
	 */
	public static void clearAppCache(Context context, String sharedPreferencesName) {
		// The image loader's caches are only touched once it has been initialised.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
		}
		clearDir(context.getCacheDir());
		clearDir(context.getExternalCacheDir());
		if (sharedPreferencesName != null) {
			// commit writes synchronously, so the preferences are cleared on disk when this
			// returns.
			context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE).edit().clear().commit();
		}
	}

	/**
	 * Asks whether to update; on yes the APK is downloaded with a system notification and its
	 * installer opened when the download completes.
	 */
	public static void update(final Context context, final String apkUrl, String remark, int iconResId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(iconResId);
		builder.setTitle("发现新版本");
		builder.setMessage(remark);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The application context is passed on so the download receiver is not tied to the
				// activity that showed the dialog.
				downloadApk(context.getApplicationContext(), apkUrl);
			}
		});
		builder.setNegativeButton("以后再说", null);
		// builder.show() needs a window token, so an application or finished-activity context
		// throws BadTokenException here.
		try {
			builder.show();
		} catch (WindowManager.BadTokenException e) {
			// No window to show the question in.
			e.printStackTrace();
		}
	}

	private static void downloadApk(Context context, String apkUrl) {
		final DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		if (dm == null || apkUrl == null) {
			return;
		}
		// The URL's last path segment is used when it ends in .apk, e.g. app-2.apk; otherwise the
		// file is saved as update.apk.
		String fileName = Uri.parse(apkUrl).getLastPathSegment();
		if (fileName == null || !fileName.endsWith(".apk")) {
			fileName = "update.apk";
		}
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
		request.setMimeType(APK_MIME_TYPE);
		// The notification stays during the download and after it completes.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// Saved under Downloads in the app's external files directory.
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
		final long downloadId = dm.enqueue(request);

		BroadcastReceiver receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context ctx, Intent intent) {
				// ACTION_DOWNLOAD_COMPLETE is broadcast for every finished download, so other ids
				// are ignored.
				if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
					return;
				}
				// Unregistered on its own completion, so each receiver serves exactly one
				// download.
				ctx.unregisterReceiver(this);
				Uri apk = dm.getUriForDownloadedFile(downloadId);
				// Null when the download did not succeed.
				if (apk == null) {
					return;
				}
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(apk, APK_MIME_TYPE);
				// NEW_TASK is needed because the receiver runs on the application context, not an
				// activity; the read grant lets the installer open the content URI.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				try {
					ctx.startActivity(install);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		};
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// From API 33 a receiver registered at run time must state whether it is exported;
		// exported lets the completion broadcast from the download service arrive.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	private static long dirSize(File dir) {
		if (dir == null || !dir.exists()) {
			return 0;
		}
		// A plain file adds its length; a directory sums its children recursively.
		if (dir.isFile()) {
			return dir.length();
		}
		long size = 0;
		// listFiles gives null when the directory can't be read, which counts as empty.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += dirSize(f);
			}
		}
		return size;
	}

	private static void clearDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Subdirectories are emptied first because File.delete fails on a non-empty
				// directory; the top directory itself is kept.
				if (f.isDirectory()) {
					clearDir(f);
				}
				f.delete();
			}
		}
	}
}
