/*
 * Feeds a ListView with traffic-violation records. Each row is inflated from item_weifa_info and
 * cached through a ViewHolder tag, then filled with the time, place, act, penalty points, fine and
 * handled state of one WeifaInfoMDL. The fine text gains a late-fee part only when the late fee is
 * non-empty. The status reads 已处理 only when clbj is "1".
 */
package com.belrero.syjjxcy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.model.WeifaInfoMDL;

import java.util.List;

/**
 * Violation rows of the vehicle query: time, place, act, points, fine (with late fee) and whether
 * the record is handled ("clbj" "1").
 */
public class WeifaSearchAdapter extends BaseAdapter {
	private Context mContext;
	private List<WeifaInfoMDL> list;

	public WeifaSearchAdapter(Context context, List<WeifaInfoMDL> list) {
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
			holder.tvPlate = (TextView) convertView.findViewById(R.id.tv_plate);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tvBehavior = (TextView) convertView.findViewById(R.id.tv_behavior);
			holder.tvFen = (TextView) convertView.findViewById(R.id.tv_fen);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
			// The plate view is hidden only when the row is inflated; recycled rows keep GONE
			// because nothing else in this adapter changes it.
			holder.tvPlate.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WeifaInfoMDL mdl = list.get(position);
		holder.tvTime.setText(mdl.getWfsj());
		holder.tvAddress.setText(mdl.getWfdz());
		holder.tvBehavior.setText(mdl.getWfxw());
		// Points are wrapped in label and unit, e.g. 3 shows as 扣分：3分.
		holder.tvFen.setText("扣分：" + mdl.getWfjfs() + "分");
		// TextUtils.isEmpty treats null and "" alike, so a missing late fee drops that part; e.g.
		// fkje 200 with znj 50 gives 罚款：200元  滞纳金：50元, and with no znj gives 罚款：200元.
		if (TextUtils.isEmpty(mdl.getZnj())) {
			holder.tvMoney.setText("罚款：" + mdl.getFkje() + "元");
		} else {
			holder.tvMoney.setText("罚款：" + mdl.getFkje() + "元  滞纳金："
					+ mdl.getZnj() + "元");
		}
		// The constant-first equals accepts a null clbj, which falls to 未处理 like any value other
		// than "1".
		if ("1".equals(mdl.getClbj())) {
			holder.tvStatus.setText("已处理");
		} else {
			holder.tvStatus.setText("未处理");
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvPlate, tvTime, tvAddress, tvBehavior, tvFen, tvMoney, tvStatus;
	}

}
