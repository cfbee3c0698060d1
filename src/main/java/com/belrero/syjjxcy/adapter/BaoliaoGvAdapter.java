/*
 * Binds a list of maps to grid cells that show an icon, a label and a highlight. The list is the
 * caller's own and is read again on every getView. To move the highlight, the caller changes
 * "isCheck" in the maps and calls notifyDataSetChanged. All three keys must be present with
 * non-null values, because each value is read through toString.
 */
package com.belrero.syjjxcy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.syjjxcy.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Report-type cells. Each map holds "ItemImage" (a drawable name), "ItemText" and "isCheck"; the
 * cell whose "isCheck" is "1" is drawn highlighted.
 */
public class BaoliaoGvAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HashMap<String, Object>> list;

	public BaoliaoGvAdapter(Context context,
			ArrayList<HashMap<String, Object>> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_baoliao_gv, null);
			holder.ivItem = (ImageView) convertView.findViewById(R.id.iv_item);
			holder.tvItem = (TextView) convertView.findViewById(R.id.tv_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> map = list.get(position);
		// The drawable is looked up by its name at run time in this app's package. getIdentifier
		// returns 0 when no drawable has that name.
		int resId = mContext.getResources().getIdentifier(
				map.get("ItemImage").toString(), "drawable",
				mContext.getPackageName());
		holder.ivItem.setImageResource(resId);
		holder.tvItem.setText(map.get("ItemText").toString());
		// Both states are set on every bind, so a recycled cell never keeps another cell's highlight.
		if ("1".equals(map.get("isCheck").toString())) {
			// setSelected also lets any state-list drawables inside the cell show their selected
			// state.
			convertView.setSelected(true);
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.own_baoliao_gv_check_bg));
			holder.tvItem.setTextColor(mContext.getResources().getColor(
					R.color.own_baoliao_gv_check_text));
		} else {
			convertView.setSelected(false);
			convertView.setBackgroundColor(mContext.getResources().getColor(
					android.R.color.transparent));
			holder.tvItem.setTextColor(mContext.getResources().getColor(
					R.color.own_baoliao_gv_text));
		}
		return convertView;
	}

	/**
	 * Holds the two views found once per inflated cell, so recycled cells skip findViewById.
	 */
	class ViewHolder {
		ImageView ivItem;
		TextView tvItem;
	}

}
