/*
 * Copies the bundled city database out of the assets when it is missing, and saves bitmaps as JPEG
 * files that the media scanner is told about. The database copy goes through a temporary file that
 * is then renamed into place. That way databaseExists and copydatabase only ever see a complete
 * file, and a failed copy is tried again on the next call.
 */
package com.belrero.syjjxcy.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.belrero.syjjxcy.common.GlobalData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {

	private static final String TAG = "FileUtil";

	/**
	 * SD卡是否可用
	 */
	public static boolean hasSD() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 城市数据库是否已存在
	 */
	public static boolean databaseExists(Context context) {
		return context.getDatabasePath(GlobalData.DB_NAME).exists();
	}

	/**
	 * 从assets拷贝城市数据库，已存在的文件不会被覆盖
	 */
	public static void copydatabase(Context context) {
		File db = context.getDatabasePath(GlobalData.DB_NAME);
		if (db.exists()) {
			return;
		}
		InputStream in = null;
		OutputStream out = null;
		// Writing to a .tmp sibling keeps a half-written file from ever appearing under the
		// database name.
		File tmp = new File(db.getPath() + ".tmp");
		try {
			in = context.getAssets().open(GlobalData.DB_NAME);
			db.getParentFile().mkdirs();
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			// The stream is closed before the rename so all bytes are written, and set to null so
			// the finally block does not close it a second time.
			out.close();
			out = null;
			// If the rename fails, the temp file is deleted and the database stays absent.
			if (!tmp.renameTo(db)) {
				tmp.delete();
			}
		} catch (Exception e) {
			Log.e(TAG, "copydatabase: " + e);
			tmp.delete();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 保存图片到dirPath，文件名按时间生成，并通知媒体库
	 */
	public static void saveBitmapToFile(Bitmap bitmap, Context context, String dirPath) {
		if (bitmap == null) {
			Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Names have one-second resolution, so two saves within the same second write to the same
		// file.
		String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA)
				.format(new Date()) + ".jpg";
		File file = new File(dir, name);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			// The broadcast asks the media scanner to index the new file.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
					.fromFile(file)));
			Toast.makeText(context, "图片已保存至" + file.getAbsolutePath(), Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {
			Log.e(TAG, "saveBitmapToFile: " + e);
			Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
