/*
 * Serves the views of the caller's list as ViewPager pages. instantiateItem attaches a view and
 * returns that same view as its key, and destroyItem detaches it again. Returning POSITION_NONE
 * makes the pager drop and rebuild every page whenever the list changes.
 */
package com.belrero.syjjxcy.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the caller's live view list. Views are added and removed there, so every page is
 * reported as changed and rebuilt on notifyDataSetChanged.
 */
public class PoiListAdapter extends PagerAdapter {
	private List<View> pages;

	public PoiListAdapter(List<View> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its view, so identity is the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pages.get(position);
		// A view may still sit in the pager from before the list changed.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view. It stays in pages and can be attached again later.
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// For example, after the caller removes the middle page of three, every page is rebuilt,
		// so the old third view now appears at position 1.
		return POSITION_NONE;
	}

}
