/*
 * Runs each download on a shared pool of four threads through ImageUtil.returnBitmap, then posts
 * the result to the main looper, so listeners always run on the UI thread. The pool is static and
 * shared by all instances, so at most four downloads run at once across the app. Replies can
 * arrive in a different order from the requests.
 */
package com.belrero.syjjxcy.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images in parallel and reports each on the main thread, with the URL it was asked
 * for and a null bitmap on failure.
 */
public class ImageDownLoadUtil {

	private static final ExecutorService executor = Executors.newFixedThreadPool(4);
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface OnLoadImageListener {
		void onLoadImage(Bitmap bm, String imageUrl);
	}

	public void loadImage(final String url, final OnLoadImageListener listener) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bm = ImageUtil.returnBitmap(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onLoadImage(bm, url);
						}
					}
				});
			}
		});
	}
}
