/*
 * Wraps a scrollable view in a vertical layout with the footer indicator below it, and turns a
 * vertical drag at the view's top or bottom into a refresh or next-page request.
 * onInterceptTouchEvent claims the gesture once it passes the touch slop in a direction the
 * subclass reports as ready. onTouchEvent then feeds the damped distance to the matching indicator
 * and, on a release past its threshold, calls the listener. mRefreshing blocks new gestures and
 * loads until onRefreshComplete resets both indicators.
 */
package com.belrero.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Wraps a scrollable view T. Pulling down at its top refreshes, pulling up at its bottom loads the
 * next page. The header indicator is supplied to the subclass to place inside T; the footer
 * indicator sits below T.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * The drag distance is divided by this. A finger move of 120 px shows 60 px of indicator.
	 */
	private static final float FRICTION = 2.0f;

	protected T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private OnRefreshListener2<T> mOnRefreshListener;
	/**
	 * Passed unchanged to onPullUpToRefresh. Only setPageIndex changes it, so callers advance it
	 * themselves.
	 */
	private int mPageIndex = 0;
	/**
	 * True from the start of a refresh or load until onRefreshComplete. While it is set, touches
	 * are not intercepted and startLoadMore does nothing.
	 */
	private boolean mRefreshing;

	private int mTouchSlop;
	private float mInitialMotionY;
	private boolean mIsBeingDragged;
	private boolean mPullingDown;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		// The header indicator already exists here, so the subclass can place getHeaderLayout()
		// inside the view it creates.
		mRefreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 gives the wrapped view all the space the footer leaves.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Creates the wrapped view; it should show getHeaderLayout() as its first row.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	protected View getHeaderLayout() {
		return mHeaderLayout;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * Shows the refresh indicator without calling the listener.
	 */
	public void setRefreshing() {
		// A second call while refreshing leaves the indicator as it is.
		if (!mRefreshing) {
			mRefreshing = true;
			mHeaderLayout.refreshing();
		}
	}

	public void onRefreshComplete() {
		// Both indicators are reset because either one may be showing.
		mRefreshing = false;
		mHeaderLayout.reset();
		mFooterLayout.reset();
	}

	public int getPageIndex() {
		return mPageIndex;
	}

	public void setPageIndex(int pageIndex) {
		mPageIndex = pageIndex;
	}

	/**
	 * Starts loading the next page, as a pull-up does.
	 */
	protected void startLoadMore() {
		if (mRefreshing || mOnRefreshListener == null) {
			return;
		}
		mRefreshing = true;
		mFooterLayout.refreshing();
		mOnRefreshListener.onPullUpToRefresh(this, mPageIndex);
	}

	private void startRefresh() {
		// Checks neither mRefreshing nor the listener. It is reached only from onTouchEvent during
		// a drag, and mIsBeingDragged is set only after onInterceptTouchEvent has passed both
		// checks.
		mRefreshing = true;
		mHeaderLayout.refreshing();
		mOnRefreshListener.onPullDownToRefresh(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false leaves every touch with the wrapped view while a load runs or no
		// listener is set.
		if (mRefreshing || mOnRefreshListener == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// All later distances are measured from this start point.
			mInitialMotionY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mInitialMotionY;
			// The direction is decided once the slop is passed. Downward counts only at the top
			// and upward only at the bottom. Otherwise the move stays with the child, and later
			// moves are checked again against the same start.
			if (!mIsBeingDragged && Math.abs(dy) > mTouchSlop) {
				if (dy > 0 && isReadyForPullDown()) {
					mIsBeingDragged = true;
					mPullingDown = true;
				} else if (dy < 0 && isReadyForPullUp()) {
					mIsBeingDragged = true;
					mPullingDown = false;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		// Returning true takes the rest of the gesture, so the following events go to
		// onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mIsBeingDragged) {
			return false;
		}
		LoadingLayout layout = mPullingDown ? mHeaderLayout : mFooterLayout;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// A pull-up gives a negative dy, so it is negated for the footer. Moving up 100 px
			// gives -50, and the footer then gets a height of 50.
			int distance = (int) ((event.getY() - mInitialMotionY) / FRICTION);
			layout.setPullDistance(mPullingDown ? distance : -distance);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			// Only a real ACTION_UP past the threshold starts a load. A cancel or a short pull
			// folds the indicator back.
			if (event.getActionMasked() == MotionEvent.ACTION_UP && layout.isReleaseToRefresh()) {
				if (mPullingDown) {
					startRefresh();
				} else {
					startLoadMore();
				}
			} else {
				layout.reset();
			}
			return true;
		}
		return true;
	}

	/**
	 * Called on pull-down (refresh) and on pull-up (next page; pageIndex is getPageIndex()).
	 */
	public interface OnRefreshListener2<V extends View> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView, int pageIndex);
	}
}
