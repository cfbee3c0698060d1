/*
 * Reads a photo file's EXIF orientation tag and rotates the already decoded bitmap to match it.
 */
package com.belrero.syjjxcy.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ImageRotateUtil {

	/**
	 * 按照片文件的EXIF方向旋转图片
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, String filePath) throws IOException {
		if (bitmap == null || filePath == null) {
			return bitmap;
		}
		ExifInterface exif = new ExifInterface(filePath);
		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL);
		int degree = 0;
		// Only the three plain rotations are handled. A missing tag, normal orientation or any
		// mirrored value returns the input bitmap itself, not a copy.
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degree = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degree = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degree = 270;
			break;
		default:
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// For 90 or 270 degrees, width and height swap, so 400x300 becomes 300x400.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
				true);
	}
}
