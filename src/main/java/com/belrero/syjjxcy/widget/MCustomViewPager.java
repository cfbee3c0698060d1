/*
 * Measures each attached page with unbounded height, takes the tallest, and hands that height to
 * ViewPager as an exact spec. An exact height from the parent is used as given.
 */
package com.belrero.syjjxcy.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager whose height follows its tallest page when it is not given an exact height, so it
 * can be wrap_content inside a form.
 */
public class MCustomViewPager extends ViewPager {

	public MCustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A fixed height skips the extra measure pass over the pages.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int height = 0;
		// Only the pages attached at the moment count, so the height can change as pages are added
		// or removed while swiping.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			if (child.getMeasuredHeight() > height) {
				height = child.getMeasuredHeight();
			}
		}
		// With no pages, or only pages of zero height, the original spec passes through unchanged.
		if (height > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
