/*
 * Puts TreeViewAdapter in a ListView. initData builds a fresh adapter over the flat node list. The
 * single click listener set in the constructor sends every row tap either to the adapter's
 * expand/collapse or to the registered leaf callback. initData must run before rows can be tapped,
 * since the listener reads adapter directly.
 */
package com.belrero.syjjxcy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrero.syjjxcy.model.ZzMDL;

import java.util.List;

/**
 * An expandable tree list. Tapping a node with children expands or collapses it; tapping a leaf
 * reports the leaf's index in the list given to initData.
 */
public class TreeView extends ListView {
	private TreeViewAdapter adapter;
	private LastLevelItemClickListener lastLevelItemClickListener;

	public TreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Whether a row expands depends only on the node's own hasChild flag, not on
				// whether any node names it as parent.
				if (adapter.getItem(position).isHasChild()) {
					adapter.expandOrCollapse(position);
				} else if (lastLevelItemClickListener != null) {
					// The reported index comes from getNodeIndex, so it points into the list given
					// to initData rather than at the visible row; with no callback set, leaf taps
					// do nothing.
					lastLevelItemClickListener.onLastLevelItemClick(
							adapter.getNodeIndex(position), adapter);
				}
			}
		});
	}

	/**
	 * Shows the tree of nodes from scratch, all collapsed. Roots have level "1".
	 */
	public void initData(Context context, List<ZzMDL> nodes) {
		// Each call replaces the adapter, discarding all expanded state.
		adapter = new TreeViewAdapter(context, nodes);
		setAdapter(adapter);
	}

	public void setLastLevelItemClickCallBack(
			LastLevelItemClickListener listener) {
		this.lastLevelItemClickListener = listener;
	}

	public interface LastLevelItemClickListener {
		void onLastLevelItemClick(int position, TreeViewAdapter adapter);
	}

}
