/*
 * Shows a caller-supplied list of views in a ViewPager, one page per view, using each View itself
 * as the page key. The pager adds a page's view to its container when the page is shown and
 * removes it when the page is dropped, so the same view instances are reused, never recreated.
 */
package com.belrero.adapter;

import java.util.List;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages over prebuilt views, one page per view.
 */
public class BasePageAdapter extends PagerAdapter {

	protected Context mContext;
	protected List<? extends View> mList;

	public BasePageAdapter(Context context, List<? extends View> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty pager rather than an exception.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mList.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
