/*
 * Flattens a parent/child list of ZzMDL nodes into the rows a ListView shows. showNodes is the
 * visible, ordered subset of allNodes, and expandedIds records which nodes are open.
 * expandOrCollapse edits both and then notifies the list, and getView reads both to draw indent
 * and arrow. Nodes are matched by id and parentId, so ids must be unique for open state to stay
 * per node.
 */
package com.belrero.syjjxcy.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.model.ZzMDL;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows the visible nodes of a tree: the roots (level "1") and the children of every expanded
 * node, indented by level. Nodes with children carry an expand/collapse arrow.
 */
public class TreeViewAdapter extends BaseAdapter {
	private static final int INDENT_DP = 20;

	private Context mContext;
	/**
	 * Kept by reference, and its order decides the order of roots and of each node's children.
	 */
	private List<ZzMDL> allNodes;
	private List<ZzMDL> showNodes = new ArrayList<ZzMDL>();
	/**
	 * Holds ids rather than row positions, so the open state survives rows shifting as others
	 * expand or collapse.
	 */
	private Set<String> expandedIds = new HashSet<String>();

	public TreeViewAdapter(Context context, List<ZzMDL> allNodes) {
		this.mContext = context;
		this.allNodes = allNodes;
		for (ZzMDL node : allNodes) {
			if ("1".equals(node.getLevel())) {
				showNodes.add(node);
			}
		}
	}

	@Override
	public int getCount() {
		return showNodes.size();
	}

	@Override
	public ZzMDL getItem(int position) {
		return showNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Index of the visible row's node in the list the tree was built from.
	 */
	public int getNodeIndex(int position) {
		// indexOf matches by equals and returns the first match, so with duplicate entries the
		// earliest one's index is reported.
		return allNodes.indexOf(showNodes.get(position));
	}

	/**
	 * Expands a collapsed node (its direct children appear below it) or collapses an expanded one
	 * (every visible descendant is hidden).
	 */
	public void expandOrCollapse(int position) {
		ZzMDL node = showNodes.get(position);
		if (expandedIds.contains(node.getId())) {
			collapse(node);
		} else {
			expandedIds.add(node.getId());
			// Children go directly below the parent in allNodes order: expanding the row at
			// position 2 with children X and Y puts X at 3 and Y at 4. Only direct children
			// appear, and they appear closed.
			int insertAt = position + 1;
			for (ZzMDL child : allNodes) {
				if (node.getId().equals(child.getParentId())) {
					showNodes.add(insertAt, child);
					insertAt++;
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Recursive: each visible child is removed and, if it was open itself, its own children go
	 * too. Example: A open showing B, B open showing C; collapsing A removes B, then C, and clears
	 * both ids, so reopening A shows only B, closed.
	 */
	private void collapse(ZzMDL node) {
		expandedIds.remove(node.getId());
		for (ZzMDL child : allNodes) {
			if (node.getId().equals(child.getParentId())
					&& showNodes.remove(child)) {
				if (expandedIds.contains(child.getId())) {
					collapse(child);
				}
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_treeview, null);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ZzMDL node = showNodes.get(position);
		// Level must be numeric text; a level 3 row at density 2.0 gets (3 - 1) * 20 * 2 = 80 px
		// of left padding, a root gets 0.
		int level = Integer.parseInt(node.getLevel());
		int indent = (int) ((level - 1) * INDENT_DP
				* mContext.getResources().getDisplayMetrics().density);
		// Padding is reset on every bind because a recycled row still carries the indent of the
		// node it last showed.
		convertView.setPadding(indent, convertView.getPaddingTop(),
				convertView.getPaddingRight(), convertView.getPaddingBottom());
		holder.tvTitle.setText(node.getTitle());
		if (node.isHasChild()) {
			holder.ivIcon.setVisibility(View.VISIBLE);
			if (expandedIds.contains(node.getId())) {
				holder.ivIcon.setImageResource(R.drawable.ic_arrow_down);
			} else {
				holder.ivIcon.setImageResource(R.drawable.ic_arrow_right);
			}
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so leaf titles line up with their
			// siblings' titles.
			holder.ivIcon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView ivIcon;
		TextView tvTitle;
	}

}
