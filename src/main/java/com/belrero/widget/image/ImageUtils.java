/*
 * Encodes a bitmap as Base64 JPEG text and makes round, centre-cropped copies of bitmaps.
 */
package com.belrero.widget.image;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Base64;

public class ImageUtils {

	/**
	 * The bitmap as JPEG, Base64-encoded on one line; null for no bitmap.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		// NO_WRAP keeps the text on one line; JPEG drops any transparency.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * The centre square of the bitmap scaled to diameter and cut to a circle.
	 */
	public static Bitmap getCroppedRoundBitmap(Bitmap bmp, int diameter) {
		if (bmp == null) {
			return null;
		}
		// Example: a 300 x 200 bitmap gives side 200, left 50, top 0, so the source is the square
		// from x 50 to 250.
		int side = Math.min(bmp.getWidth(), bmp.getHeight());
		int left = (bmp.getWidth() - side) / 2;
		int top = (bmp.getHeight() - side) / 2;
		Rect src = new Rect(left, top, left + side, top + side);
		Rect dst = new Rect(0, 0, diameter, diameter);

		// ARGB_8888 keeps an alpha channel so the corners outside the circle stay transparent.
		Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint);
		// The circle is drawn first as a mask; SRC_IN then keeps bitmap pixels only where the
		// circle is opaque.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bmp, src, dst, paint);
		return output;
	}
}
