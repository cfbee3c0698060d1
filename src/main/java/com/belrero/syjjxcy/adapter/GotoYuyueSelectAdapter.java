/*
 * Adapts a string array to rows built from whatever layout and text view id the caller supplies.
 * The found TextView is kept as the row's tag, so recycled rows are only rebound.
 */
package com.belrero.syjjxcy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One text row per string, in the item layout and text view the caller names. The caller handles
 * clicks by position.
 */
public class GotoYuyueSelectAdapter extends BaseAdapter {
	private String[] items;
	private Context mContext;
	/**
	 * Inflated for every new row, with no parent attached.
	 */
	private int itemLayoutRes;
	/**
	 * Must name a TextView inside itemLayoutRes, because the found view is cast and given text.
	 */
	private int textViewId;

	public GotoYuyueSelectAdapter(String[] items, Context context,
			int itemLayoutRes, int textViewId) {
		this.items = items;
		this.mContext = context;
		this.itemLayoutRes = itemLayoutRes;
		this.textViewId = textViewId;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvItem;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(itemLayoutRes,
					null);
			tvItem = (TextView) convertView.findViewById(textViewId);
			convertView.setTag(tvItem);
		} else {
			tvItem = (TextView) convertView.getTag();
		}
		tvItem.setText(items[position]);
		return convertView;
	}

}
