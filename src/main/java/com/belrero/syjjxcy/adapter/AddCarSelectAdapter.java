/*
 * Adapts a fixed string array to text rows, one per element, using the position as the id. getView
 * inflates a row once and stores its TextView as the row's tag, so recycled rows skip
 * findViewById.
 */
package com.belrero.syjjxcy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.syjjxcy.R;

/**
 * Rows of the inline plate-type / province picker. The caller handles clicks by position.
 */
public class AddCarSelectAdapter extends BaseAdapter {
	/**
	 * Used as given and never copied. It must not be null, because getCount reads its length.
	 */
	private String[] items;
	private Context mContext;

	public AddCarSelectAdapter(String[] items, Context context) {
		this.items = items;
		this.mContext = context;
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.addcarselectitemlayout, null);
			tvItem = (TextView) convertView.findViewById(R.id.tvselectitem);
			// The tag holds the TextView itself, since that is the only view each row binds.
			convertView.setTag(tvItem);
		} else {
			tvItem = (TextView) convertView.getTag();
		}
		tvItem.setText(items[position]);
		return convertView;
	}

}
