/*
 * Feeds a ListView with order rows. getView inflates item_user_myorder only when no recycled row
 * is given, caches its five TextViews in a ViewHolder stored as the row's tag, and fills them from
 * the OrderMDL at that position. The adapter keeps the list it was given rather than a copy, so
 * edits to that list show after notifyDataSetChanged.
 */
package com.belrero.syjjxcy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.model.OrderMDL;

import java.util.List;

/**
 * Order rows: title, content, amount, state and date.
 */
public class UserMyOrderAdapter extends BaseAdapter {
	private Context mContext;
	private List<OrderMDL> list;

	public UserMyOrderAdapter(Context context, List<OrderMDL> list) {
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
		// Row ids are just positions, so an id follows the slot, not the order, when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_user_myorder, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_amount);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tvCreated = (TextView) convertView.findViewById(R.id.tv_created);
			// The holder rides on the row as its tag, so a recycled row skips inflation and the
			// five findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderMDL order = list.get(position);
		holder.tvTitle.setText(order.getTitle());
		holder.tvContent.setText(order.getContent());
		// Appends the currency unit, e.g. an amount of 25 shows as 25元.
		holder.tvAmount.setText(order.getAmount() + "元");
		holder.tvStatus.setText(order.getStatus());
		holder.tvCreated.setText(order.getCreated());
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle, tvContent, tvAmount, tvStatus, tvCreated;
	}

}
