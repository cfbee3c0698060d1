/*
 * Resolves a picked image Uri to a readable file path. filePath handles file Uris, three
 * DocumentsContract providers and plain content Uris, reading the MediaStore data column through
 * getDataColumn. When none of these yields a path, getPath copies the content into the app cache
 * and returns the copy's path.
 */
package com.belrero.syjjxcy.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UrlUtil {

	/**
	 * 图库或拍照返回的Uri转文件路径；没有文件路径的content Uri复制到缓存目录，无法读取时返回null
	 */
	public static String getPath(Context context, Uri uri) {
		String path = filePath(context, uri);
		// Only content Uris can be copied. A file or other scheme that gave no path stays null.
		if (path == null && uri != null && "content".equalsIgnoreCase(uri.getScheme())) {
			path = copyToCache(context, uri);
		}
		return path;
	}

	private static String copyToCache(Context context, Uri uri) {
		try {
			// Every call creates a new temp file, and it always gets a .jpg suffix whatever the
			// content is.
			File file = File.createTempFile("pick", ".jpg", context.getCacheDir());
			InputStream in = context.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
			return file.getPath();
		} catch (Exception e) {
			// Any failure, including a null stream from openInputStream that throws on read,
			// returns null.
			return null;
		}
	}

	private static String filePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			// Document ids look like "primary:DCIM/a.jpg" or "image:42". split[0] is the volume or
			// media type, and split[1] is the path or the row id.
			String[] split = docId.split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
					// Only the primary volume maps to a path: "primary:DCIM/a.jpg" becomes the
					// external storage directory plus "/DCIM/a.jpg". Any other volume gives null.
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
				return null;
			}
			if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
				try {
					// The whole download document id must be a number. Any other form throws
					// NumberFormatException and gives null.
					Uri contentUri = ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			}
			if ("com.android.providers.media.documents".equals(uri.getAuthority())
					&& split.length > 1) {
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				if (contentUri == null) {
					return null;
				}
				// Looks up the row by _id in the matching MediaStore table, so "image:42" queries
				// the images table with _id = 42.
				return getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
			}
			// Any other document provider gives null, and getPath then falls back to copying.
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			// A content Uri that is not a document Uri is queried directly for its data column.
			return getDataColumn(context, uri, null, null);
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection,
			String[] selectionArgs) {
		Cursor cursor = null;
		try {
			// The projection is only the DATA column. The first row's value is returned, and a
			// missing column or a provider error is swallowed into null.
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
