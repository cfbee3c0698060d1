/*
 * Supplies a ListView as the wrapped view, with the header indicator as its first, non-selectable
 * header row, so pulling down at the top reveals it. Top and bottom readiness are measured from
 * the first and last laid-out rows. A scroll that comes to rest at the bottom also starts the
 * next-page load without any pull.
 */
package com.belrero.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A pull-to-refresh ListView. The refresh indicator is the list's header row, so adapter
 * positions are one less than list positions. Scrolling to the end also loads the next page.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		// The null data and the false flag make the indicator row unselectable.
		listView.addHeaderView(getHeaderLayout(), null, false);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Reaching the end by flinging also loads the next page. startLoadMore ignores
				// this while a load is running.
				if (scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()) {
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = mRefreshableView;
		// A list with no laid-out rows counts as being at the top, so it can still be refreshed.
		if (listView.getChildCount() == 0) {
			return true;
		}
		// The list is at the top only when position 0 is first and its row is not scrolled above
		// the top padding.
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView listView = mRefreshableView;
		ListAdapter adapter = listView.getAdapter();
		// Only the header row means nothing to page after.
		if (adapter == null || adapter.getCount() <= listView.getHeaderViewsCount()
				|| listView.getChildCount() == 0) {
			return false;
		}
		// getAdapter() on a list with header rows reports a count that includes them, so count - 1
		// is the last list position. The last row must also end inside the padded height, which
		// means it is fully shown.
		View last = listView.getChildAt(listView.getChildCount() - 1);
		return listView.getLastVisiblePosition() >= adapter.getCount() - 1
				&& last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}
}
