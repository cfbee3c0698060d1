/*
 * Passes the context and a ready-made list of page views to BasePageAdapter and adds nothing of
 * its own.
 */
package com.belrero.widget;

import java.util.List;

import android.content.Context;
import android.view.View;

import com.belrero.adapter.BasePageAdapter;

/**
 * Gallery pages over prebuilt views.
 */
public class GalleryViewPagerAdapter extends BasePageAdapter {

	public GalleryViewPagerAdapter(Context context, List<View> list) {
		super(context, list);
	}
}
