/*
 * Binds driver violation records to rows of the shared item_weifa_info layout. Here the plate is
 * shown, and the status is the payment label alone. Rows are recycled through a ViewHolder, and
 * every field is set on each bind.
 */
package com.belrero.syjjxcy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.model.DriverWeifaMDL;

import java.util.List;

/**
 * Driver violation rows: plate, time, place, act, points, fine and payment state.
 */
public class DriverWeifaInfoAdapter extends BaseAdapter {
	private Context mContext;
	private List<DriverWeifaMDL> list;

	public DriverWeifaInfoAdapter(Context context, List<DriverWeifaMDL> list) {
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
					R.layout.item_weifa_info, null);
			// The plate view is left visible as laid out and is filled on every bind.
			holder.tvPlate = (TextView) convertView.findViewById(R.id.tv_plate);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tvBehavior = (TextView) convertView.findViewById(R.id.tv_behavior);
			holder.tvFen = (TextView) convertView.findViewById(R.id.tv_fen);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DriverWeifaMDL mdl = list.get(position);
		holder.tvPlate.setText(mdl.getHphm());
		holder.tvTime.setText(mdl.getWfsj());
		holder.tvAddress.setText(mdl.getWfdz());
		holder.tvBehavior.setText(mdl.getWfxw_v());
		// The values are concatenated unchanged. For example, "6" gives "扣分：6分".
		holder.tvFen.setText("扣分：" + mdl.getWfjfs() + "分");
		holder.tvMoney.setText("罚款：" + mdl.getFkje() + "元");
		// Only the payment label is shown, without the handling state that the vehicle rows use.
		holder.tvStatus.setText(mdl.getJkbj_v());
		return convertView;
	}

	class ViewHolder {
		TextView tvPlate, tvTime, tvAddress, tvBehavior, tvFen, tvMoney, tvStatus;
	}

}
