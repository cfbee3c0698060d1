/*
 * Shows each region's name as a text row in the same item layout as the plate picker. The list is
 * the caller's own and is read on every call, so the caller's changes show after
 * notifyDataSetChanged.
 */
package com.belrero.syjjxcy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.model.RegionMDL;

import java.util.List;

/**
 * Region picker rows. The list is the caller's live list; entry 0 is the caller's "不限" entry.
 */
public class FoundFenxiSelectAdapter extends BaseAdapter {
	private List<RegionMDL> lists;
	private Context mContext;

	public FoundFenxiSelectAdapter(List<RegionMDL> lists, Context context) {
		this.lists = lists;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvItem;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.addcarselectitemlayout, null);
			tvItem = (TextView) convertView.findViewById(R.id.tvselectitem);
			convertView.setTag(tvItem);
		} else {
			tvItem = (TextView) convertView.getTag();
		}
		// Each row shows getRegion of its entry, the first entry included.
		tvItem.setText(lists.get(position).getRegion());
		return convertView;
	}

}
