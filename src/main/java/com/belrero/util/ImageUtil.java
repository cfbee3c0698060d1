/*
 * Decodes images at a reduced size and encodes bitmaps to bytes. Both decode paths make a
 * bounds-only pass to read the image size, pick a power-of-two subsample with
 * calculateInSampleSize, then decode the pixels with that setting.
 */
package com.belrero.util;

import java.io.ByteArrayOutputStream;
import java.io.File;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil {

	/**
	 * Longest side a photo is decoded at; larger files are subsampled to keep memory low.
	 */
	private static final int MAX_PHOTO_SIDE = 1280;

	public static Bitmap decodeFile(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds the call returns no bitmap and allocates no pixels; it only
		// fills outWidth and outHeight.
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		options.inSampleSize = calculateInSampleSize(options, MAX_PHOTO_SIDE, MAX_PHOTO_SIDE);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	/**
	 * Lossless PNG bytes of the bitmap.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static Bitmap decodeSampledBitmapFromByte(byte[] data, int reqWidth, int reqHeight) {
		if (data == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * Largest power of two that keeps both sides at or above the requested size.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// Example: a 4000 x 3000 photo against 1280 x 1280 halves to 2000 x 1500, both at least
		// 1280, so the size becomes 2; 2000 / 2 = 1000 is below 1280, so it stays 2 and decodes at
		// 2000 x 1500. An image no larger than the request keeps 1.
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
