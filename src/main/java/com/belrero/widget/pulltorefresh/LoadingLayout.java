/*
 * Builds a pull indicator whose visible part is set by padding: a fixed 50dp row holding a small
 * spinner and a hint, moved out of view by padding equal to the visible height minus the row
 * height. PullToRefreshBase drives it with setPullDistance during a drag, with refreshing once a
 * load starts, and with reset when the load ends or the pull is dropped. isReleaseToRefresh tells
 * the caller whether a release should start the load.
 */
package com.belrero.widget.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrero.util.DensityHelper;

/**
 * The refresh indicator above (header) or below (footer) the content: a spinner and a hint. Its
 * visible height follows the pull; at full height a release starts the refresh.
 */
class LoadingLayout extends LinearLayout {

	private final boolean mIsHeader;
	/**
	 * Fixed row height in pixels. Reaching it is the release threshold, and refreshing() shows
	 * exactly this much.
	 */
	private final int mContentHeight;
	private final ProgressBar mProgress;
	private final TextView mHint;
	private int mVisibleHeight;

	LoadingLayout(Context context, boolean isHeader) {
		super(context);
		mIsHeader = isHeader;
		mContentHeight = DensityHelper.dip2px(context, 50);
		setOrientation(VERTICAL);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(HORIZONTAL);
		content.setGravity(Gravity.CENTER);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgress.setVisibility(View.GONE);
		content.addView(mProgress);
		mHint = new TextView(context);
		int gap = DensityHelper.dip2px(context, 8);
		mHint.setPadding(gap, 0, gap, 0);
		content.addView(mHint);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, mContentHeight));
		reset();
	}

	/**
	 * Negative heights are clamped to 0. The offset goes on the top for a header and on the bottom
	 * for a footer. For example, with a 100 px row, height 40 gives padding -60, which hides 60
	 * px, and height 130 gives +30 of space beyond the row.
	 */
	private void setVisibleHeight(int height) {
		mVisibleHeight = Math.max(0, height);
		int offset = mVisibleHeight - mContentHeight;
		if (mIsHeader) {
			setPadding(0, offset, 0, 0);
		} else {
			setPadding(0, 0, 0, offset);
		}
	}

	/**
	 * Follows a pull of distance pixels.
	 */
	void setPullDistance(int distance) {
		setVisibleHeight(distance);
		mProgress.setVisibility(View.GONE);
		// The hint changes once the pull reaches the full row height.
		if (isReleaseToRefresh()) {
			mHint.setText(mIsHeader ? "松开立即刷新" : "松开立即加载");
		} else {
			mHint.setText(mIsHeader ? "下拉刷新" : "上拉加载更多");
		}
	}

	boolean isReleaseToRefresh() {
		return mVisibleHeight >= mContentHeight;
	}

	void refreshing() {
		setVisibleHeight(mContentHeight);
		mProgress.setVisibility(View.VISIBLE);
		mHint.setText(mIsHeader ? "正在刷新..." : "正在加载...");
	}

	void reset() {
		setVisibleHeight(0);
		mProgress.setVisibility(View.GONE);
		mHint.setText(mIsHeader ? "下拉刷新" : "上拉加载更多");
	}
}
