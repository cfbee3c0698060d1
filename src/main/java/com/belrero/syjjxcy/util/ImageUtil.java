/*
 * Image helpers covering Base64 text to and from bitmaps, a blocking HTTP download used by
 * ImageDownLoadUtil, and an instance method that shows a URL in an ImageView through the shared
 * image loader while toggling a progress bar. The static methods answer empty or bad input with
 * null instead of throwing.
 */
package com.belrero.syjjxcy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Base64 and network image helpers (not com.belrero.util.ImageUtil).
 */
public class ImageUtil {

	/**
	 * Used only by DisplayImage, for the lazy loader set-up and the display options.
	 */
	private Context mContext;

	public ImageUtil(Context context) {
		mContext = context;
	}

	/**
	 * Base64文本转图片，无法解码时返回null
	 */
	public static Bitmap base64ToBitmap(String base64) {
		if (base64 == null || base64.length() == 0) {
			return null;
		}
		try {
			// Malformed Base64 throws and is caught here. Valid text that is not an image makes
			// decodeByteArray return null, so both cases give null.
			byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 图片转Base64文本(JPEG)，图片为null时返回null
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		// DEFAULT inserts line breaks every 76 characters, which base64ToBitmap accepts when
		// reading the text back.
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * 同步下载图片，须在子线程调用；失败返回null
	 */
	public static Bitmap returnBitmap(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The download gives up with null after 15 s without a connection or 30 s without
			// data.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoInput(true);
			conn.connect();
			// Any code outside 200 to 299 counts as a failure: 404 gives 4 and 304 gives 3, and
			// both return null.
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			in = conn.getInputStream();
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Base64图片(如验证码)转Drawable
	 */
	public static Drawable byteToDrawable(String base64) {
		Bitmap bitmap = base64ToBitmap(base64);
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(bitmap);
	}

	/**
	 * 异步加载图片，加载期间显示进度条
	 */
	public void DisplayImage(String url, ImageView imageView, final ProgressBar progressBar) {
		ImageLoader loader = ImageLoader.getInstance();
		// Sets up the loader here if the application did not, so calling this before
		// initImageLoader still works.
		if (!loader.isInited()) {
			ImageLoadHelper.initImageLoader(mContext.getApplicationContext());
		}
		loader.displayImage(url, imageView, ImageLoadHelper.getoptions(mContext),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// The bar is shown at the start and hidden on failure, completion and
						// cancel alike, so no outcome leaves it visible.
						if (progressBar != null) {
							progressBar.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
					}
				});
	}
}
