/*
 * Lists quick-pay points in item_quickpay rows, reusing row views through a ViewHolder tag. Each
 * bind shows the name and an HTML-styled address. It shows a phone line and a call button when a
 * phone exists, or a no-phone label otherwise, and wires a map button that opens GenalMapActivity
 * on the point.
 */
package com.belrero.syjjxcy.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.syjjxcy.GenalMapActivity;
import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.common.CommonMethod;
import com.belrero.syjjxcy.common.MarkerType;
import com.belrero.syjjxcy.model.QuickPayPoint;
import com.belrero.util.ActivityUtil;

import java.util.List;

public class QuickPayAdapter extends BaseAdapter{

	private Context mContext;
	private List<QuickPayPoint> dataList;
	
	public QuickPayAdapter(Context context,List<QuickPayPoint> list){
		this.mContext = context;
		this.dataList = list;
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
		// The position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final QuickPayPoint payPoint = dataList.get(position);
		ViewHolder holder;
		if(convertView == null){
			holder= new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_quickpay, null);
			holder.tvAddress=(TextView)convertView.findViewById(R.id.tvAddress);
			holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
			holder.tvPhone = (TextView)convertView.findViewById(R.id.tvPhone);
			holder.btnToMap = (Button)convertView.findViewById(R.id.btnToMap);
			holder.btnPhone = (Button)convertView.findViewById(R.id.btnPhone);
			// The button's text from the layout is kept at inflation, so rows with a phone can
			// restore it after a recycled row showed the no-phone label.
			holder.phoneLabel = holder.btnPhone.getText();
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		if(TextUtils.isEmpty(payPoint.getPhone())){
			holder.btnPhone.setText("暂无电话");
			holder.tvPhone.setText("");
			// a recycled row must not keep the previous row's call action
			holder.btnPhone.setOnClickListener(null);
		}else{
			holder.btnPhone.setText(holder.phoneLabel);
			holder.tvPhone.setText("电话：" + payPoint.getPhone());
			// A new listener is bound each time, capturing this row's payPoint, so a recycled row
			// calls the current point's number.
			holder.btnPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonMethod.CallPhone(mContext, payPoint.getPhone());
				}
			});
		}
		
		// The map button is rebound on every bind. It passes the coordinates, name, address, phone
		// and the M003 marker value as strings, and needs mContext to be an Activity for the cast.
		holder.btnToMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("lat", payPoint.getLatitude());
				bundle.putString("lon", payPoint.getLongitude());
				bundle.putString("name", payPoint.getName());
				bundle.putString("address", payPoint.getAddress());
				bundle.putString("phone", payPoint.getPhone());
				bundle.putString("maker", MarkerType.M003.getValue());
				ActivityUtil.openActivity((Activity)mContext, GenalMapActivity.class, bundle);
			}
		});
		
		holder.tvName.setText(payPoint.getName());
		// Html.fromHtml draws the label in black and the address in gray.
		holder.tvAddress.setText(Html.fromHtml("<font color='black'>地址：</font><font color='gray'>" +payPoint.getAddress()+ "</font>"));
		
		return convertView;
	}

	
	class ViewHolder{
		Button btnPhone,btnToMap;
		TextView tvName,tvPhone,tvAddress;
		CharSequence phoneLabel;
	}

}
