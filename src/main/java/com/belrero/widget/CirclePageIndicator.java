/*
 * Draws one dot per page of a ViewPager and fills the current one. setViewPager makes this view
 * the pager's page-change listener. onPageSelected updates mCurrentPage and redraws, and every
 * event is passed on to mListener so callers still receive them. Width comes from the pager
 * adapter's page count, so the adapter should be set before setViewPager.
 */
package com.belrero.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.belrero.util.DensityHelper;

/**
 * A row of dots, one per page, with the current page filled. It listens to its pager and hands
 * the page events on to the listener set here.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	/**
	 * Callers register here, because setViewPager takes the pager's own listener slot.
	 */
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private float mRadius;
	private float mSpacing;
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = DensityHelper.dip2px(context, 3);
		mSpacing = DensityHelper.dip2px(context, 8);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(0xFFFFFFFF);
		mPaintPage.setStyle(Paint.Style.FILL);
		// Other pages are white at partial alpha; the current page is opaque white.
		mPaintPage.setColor(0x66FFFFFF);
	}

	public void setViewPager(ViewPager viewPager, int initialPosition) {
		mViewPager = viewPager;
		// Replaces any listener set on the pager before.
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(initialPosition);
		mCurrentPage = initialPosition;
		// requestLayout because the width depends on the page count.
		requestLayout();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	private int getPageCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		// Example: 3 pages with radius 6 px and spacing 16 px need 3 * 12 + 2 * 16 + 1 = 69 px
		// plus padding; max(0, count - 1) keeps spacing at 0 with no pages.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
				+ Math.max(0, count - 1) * mSpacing + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		// resolveSize keeps the wanted size within the parent's limits.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		float total = count * 2 * mRadius + (count - 1) * mSpacing;
		// Centres the row in the content area; left is the first dot's left edge.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			// Dot i's centre is one radius past left plus i steps of a diameter and a gap.
			float cx = left + mRadius + i * (2 * mRadius + mSpacing);
			canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only selection changes the drawing; scroll events are just forwarded.
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
