/*
 * Image-loader displayer that crops each loaded bitmap to a centred square and paints it as a
 * circle. It can add a white ring whose width is given in dp and converted to pixels once, at
 * construction.
 */
package com.belrero.syjjxcy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows the image cropped to a circle, optionally with a white ring borderDp wide.
 */
public class CircleBitmapDisplayer implements BitmapDisplayer {

	private float borderPx;

	public CircleBitmapDisplayer(Context context) {
		this(context, 0);
	}

	public CircleBitmapDisplayer(Context context, int borderDp) {
		// The dp value is scaled by the screen density, so 3 dp at density 2 gives a 6 px ring.
		borderPx = borderDp * context.getResources().getDisplayMetrics().density;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageBitmap(toCircle(bitmap));
	}

	private Bitmap toCircle(Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		android.graphics.Matrix matrix = new android.graphics.Matrix();
		// The shader is shifted by half of the excess so the middle square shows: a 200x100 source
		// gives size 100 and an x shift of -50.
		matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);

		float radius = size / 2f;
		// The picture circle is shrunk by the ring width, and the ring's stroke is centred at
		// radius minus half its width. With radius 50 and a 6 px ring, the picture fills radius 44
		// and the ring covers 44 to 50, flush with the edge.
		canvas.drawCircle(radius, radius, radius - borderPx, paint);
		if (borderPx > 0) {
			Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
			border.setStyle(Paint.Style.STROKE);
			border.setColor(Color.WHITE);
			border.setStrokeWidth(borderPx);
			canvas.drawCircle(radius, radius, radius - borderPx / 2f, border);
		}
		return output;
	}
}
