/*
 * Binds message records to rows that show a title, a date and an unread mark. Rows are recycled
 * through a ViewHolder, and the mark's visibility is set on every bind, so a recycled row never
 * keeps another message's state. The list is the caller's own, so the caller updates it and calls
 * notifyDataSetChanged to refresh.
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
import com.belrero.syjjxcy.model.UserMyMsg;

import java.util.List;

/**
 * Message rows: title, date and an unread mark ("isread" other than "1").
 */
public class UserMyMsgAdapter extends BaseAdapter {
	private Context mContext;
	private List<UserMyMsg> list;

	public UserMyMsgAdapter(Context context, List<UserMyMsg> list) {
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
					R.layout.item_user_mymsg, null);
			holder.ivUnread = (ImageView) convertView.findViewById(R.id.iv_unread);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvCreated = (TextView) convertView.findViewById(R.id.tv_created);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserMyMsg msg = list.get(position);
		holder.tvTitle.setText(msg.getTitle());
		holder.tvCreated.setText(msg.getCreated());
		// The check is null-safe. "1" hides the mark, while null, "0" or any other value shows it.
		// INVISIBLE keeps the mark's space, so titles line up either way.
		if ("1".equals(msg.getIsread())) {
			holder.ivUnread.setVisibility(View.INVISIBLE);
		} else {
			holder.ivUnread.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView ivUnread;
		TextView tvTitle, tvCreated;
	}

}
