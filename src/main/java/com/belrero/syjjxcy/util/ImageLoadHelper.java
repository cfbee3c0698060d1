/*
 * Configures the Universal Image Loader singleton once and hands out one shared set of display
 * options for thumbnails.
 */
package com.belrero.syjjxcy.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.belrero.syjjxcy.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Universal Image Loader set-up and the shared list-thumbnail options.
 */
public class ImageLoadHelper {

	private static DisplayImageOptions options;

	public static ImageLoader getInstance() {
		return ImageLoader.getInstance();
	}

	/**
	 * 初始化图片缓存，在Application.onCreate中调用一次
	 */
	public static void initImageLoader(Context context) {
		// Repeated calls, including the lazy one in ImageUtil.DisplayImage, return here without
		// configuring the loader again.
		if (ImageLoader.getInstance().isInited()) {
			return;
		}
		// The disk cache is capped at 50 MB. LIFO means the images requested most recently, such
		// as rows just scrolled into view, load first. Only one size per image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	public static DisplayImageOptions getoptions(Context context) {
		// The options are built on first use and shared by every caller; the context argument is
		// not used. RGB_565 stores 2 bytes per pixel instead of 4 and drops transparency.
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.loading)
					.showImageForEmptyUri(R.drawable.img_load_fail)
					.showImageOnFail(R.drawable.img_load_fail)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return options;
	}
}
