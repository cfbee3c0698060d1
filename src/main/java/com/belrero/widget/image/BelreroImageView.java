/*
 * Loads URL images into an ImageView through Universal Image Loader, either cached or always
 * fresh. Both setters go through getImageLoader, which initialises the shared loader with a
 * default configuration on first use, so no app-wide setup is needed before the view is used.
 */
package com.belrero.widget.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * An ImageView that loads its picture from a URL in the background.
 */
public class BelreroImageView extends ImageView {

	/**
	 * Built once and shared by all instances, since the options never change.
	 */
	private static final DisplayImageOptions CACHED_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();
	private static final DisplayImageOptions NOT_CACHED_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisk(false).build();

	public BelreroImageView(Context context) {
		super(context);
	}

	public BelreroImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loads the image, reusing the memory and disk caches.
	 */
	public void setImageUrl(String url) {
		getImageLoader().displayImage(url, this, CACHED_OPTIONS);
	}

	/**
	 * Always fetches the image again, e.g. a live camera snapshot behind an unchanged URL.
	 */
	public void setImageUrlNotCache(String url) {
		ImageLoader loader = getImageLoader();
		if (url != null) {
			// Entries are removed first so an earlier cached copy is not shown; the not-cached
			// options then keep the new copy out of both caches.
			MemoryCacheUtils.removeFromCache(url, loader.getMemoryCache());
			DiskCacheUtils.removeFromCache(url, loader.getDiskCache());
		}
		loader.displayImage(url, this, NOT_CACHED_OPTIONS);
	}

	private ImageLoader getImageLoader() {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			// The application context is used so the process-wide loader does not hold this view's
			// activity.
			loader.init(ImageLoaderConfiguration.createDefault(getContext().getApplicationContext()));
		}
		return loader;
	}
}
