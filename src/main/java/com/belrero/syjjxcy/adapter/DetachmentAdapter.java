/*
 * Shows Detachment entries as rows of R.layout.item_tpgroup with name, postcode, phone and an
 * HTML-styled address, recycling rows through a ViewHolder kept in the view's tag. Each row's map
 * button packs the item's coordinates, name, address, phone and the MarkerType.M002 value into a
 * Bundle and opens GenalMapActivity. The phone button dials through CommonMethod.CallPhone, but
 * getView hides both the phone text and the phone button on every call.
 */
package com.belrero.syjjxcy.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.syjjxcy.GenalMapActivity;
import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.common.CommonMethod;
import com.belrero.syjjxcy.common.MarkerType;
import com.belrero.syjjxcy.model.Detachment;
import com.belrero.util.ActivityUtil;

import java.util.List;

public class DetachmentAdapter extends BaseAdapter {

	private Context mContext;
	private List<Detachment> dataList;

	public DetachmentAdapter(Context context, List<Detachment> data) {
		mContext = context;
		this.dataList = data;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the click listeners created below can capture this row's item.
		final Detachment payPoint = dataList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_tpgroup, null);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.tvAddress);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
			holder.tvPostNo = (TextView) convertView.findViewById(R.id.tvPostNo);
			// The postcode stays hidden for the life of the row, since it is set GONE here once,
			// when the view is first built.
			holder.tvPostNo.setVisibility(View.GONE);
			holder.btnToMap = (Button) convertView.findViewById(R.id.btnToMap);
			holder.btnPhone = (Button) convertView.findViewById(R.id.btnPhone);
			// Keeps the layout's original button text so it can be restored when a recycled row
			// moves from an item without a phone to one with a phone.
			holder.phoneLabel = holder.btnPhone.getText();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null or empty phone replaces the label with a no-phone notice; otherwise the saved
		// label comes back and the listener dials this item's number.
		if (TextUtils.isEmpty(payPoint.getPhone())) {
			holder.btnPhone.setText("暂无电话");
		} else {
			holder.btnPhone.setText(holder.phoneLabel);
			holder.btnPhone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CommonMethod.CallPhone(mContext, payPoint.getPhone());
				}
			});
		}
		holder.btnToMap.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("lat", payPoint.getLatitude());
				bundle.putString("lon", payPoint.getLongitude());
				bundle.putString("name", payPoint.getName());
				bundle.putString("address", payPoint.getAddress());
				bundle.putString("phone", payPoint.getPhone());
				bundle.putString("maker", MarkerType.M002.getValue());
				// The cast requires mContext to be an Activity.
				ActivityUtil.openActivity((Activity) mContext,
						GenalMapActivity.class, bundle);
			}
		});
		// Applied after the branches above, so the phone text and button end up hidden whatever
		// the phone value is.
		holder.tvPhone.setVisibility(View.GONE);
		holder.btnPhone.setVisibility(View.GONE);
		holder.tvName.setText(payPoint.getName());
		holder.tvPhone.setText("电话：" + payPoint.getPhone());
		holder.tvPostNo.setText("邮编：" + payPoint.getPostcode());
		// The "地址：" prefix is rendered in black and the address value in gray through
		// Html.fromHtml.
		holder.tvAddress.setText(Html.fromHtml("<font color='black'>地址："
				+ "</font><font color='gray'>" + payPoint.getAddress()
				+ "</font>"));
		return convertView;
	}

	class ViewHolder {
		TextView tvName, tvPhone, tvAddress, tvPostNo;
		Button btnToMap, btnPhone;
		CharSequence phoneLabel;
	}
}
