/*
 * Binds a list of BianMinInfoMDL entries to rows of R.layout.item_bianmininfo. Each row shows
 * name, address, phone numbers, category, distance, service time and remark, and has a call action
 * and a map action. getView inflates a fresh row and ViewHolder, then stores the current item and
 * holder in the fields thisMdl and holder. setInfo and hidePhone read those fields, so they only
 * work when called from getView after both are assigned. The call listener dials the first
 * comma-separated number; the map listener puts the item in GxyxyApplication.appBianMinInfoMDL and
 * then starts AddressActivity.
 */
package com.belrero.syjjxcy.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrero.syjjxcy.AddressActivity;
import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.BianMinInfoMDL;
import com.belrero.util.SystemUtil;

import java.util.List;

@SuppressLint("InflateParams")
public class BianminDetailAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater inflater;
	List<BianMinInfoMDL> list;
	BianMinInfoMDL thisMdl;
	/**
	 * When false, every row hides its call button; setInfo can also hide that button when the item
	 * has no phone.
	 */
	boolean needCall;
	@SuppressLint("InflateParams")
	public BianminDetailAdapter(Context c, List<BianMinInfoMDL> l,
			boolean needNavi, boolean needCall) {
		this.mContext = c;
		this.list = l;
		inflater = LayoutInflater.from(mContext);
		this.needCall = needCall;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so each row starts
		// from the layout's default visibility and text.
		View v = inflater.inflate(R.layout.item_bianmininfo, null);
		thisMdl = list.get(position);
		holder = new ViewHolder();
		holder.infoTitle = (TextView) v.findViewById(R.id.info_title);
		holder.infoAddress = (TextView) v.findViewById(R.id.info_address);
		holder.infoPhone = (TextView) v.findViewById(R.id.info_phone);
		holder.phonehint = (TextView) v.findViewById(R.id.phonehint);
		holder.infoCall = (LinearLayout) v.findViewById(R.id.info_call);
		holder.infoMap = (LinearLayout) v.findViewById(R.id.info_map);
		holder.llAddress = (LinearLayout) v.findViewById(R.id.ll_address);
		holder.tvDistance = (TextView) v.findViewById(R.id.tv_distance);
		holder.tvType = (TextView) v.findViewById(R.id.tv_type);
		holder.ivType = (ImageView) v.findViewById(R.id.iv_type);
		holder.tvTime = (TextView) v.findViewById(R.id.info_time);
		holder.tvService = (TextView) v.findViewById(R.id.info_service);
		// Only the exact string "1" shows the address line and the map button; null or any other
		// value hides both.
		if (thisMdl.getHasLocation() != null
				&& thisMdl.getHasLocation().equals("1")) {// 有地址
			holder.infoMap.setVisibility(View.VISIBLE);
			holder.llAddress.setVisibility(View.VISIBLE);
		} else {
			holder.llAddress.setVisibility(View.GONE);
			holder.infoMap.setVisibility(View.GONE);
		}
		if (thisMdl.getIconPic() != null) {
			ImageLoader.getInstance().displayImage(thisMdl.getIconPic(), holder.ivType);
		}else {
			holder.ivType.setVisibility(View.GONE);
		}
		// The category reads as "class(subclass)", so classname A and subclassname B give "A(B)";
		// if either is null the label is hidden.
		if (thisMdl.getSubclassname() != null && thisMdl.getClassname() != null) {
			holder.tvType.setText(thisMdl.getClassname()+"("+thisMdl.getSubclassname()+")");
		} else {
			holder.tvType.setVisibility(View.GONE);
		}
		if (thisMdl.getDisWithMeDesc() != null) {
			holder.tvDistance.setVisibility(View.VISIBLE);
			holder.tvDistance.setText(thisMdl.getDisWithMeDesc());
		} else {
			holder.tvDistance.setVisibility(View.GONE);
		}
		if (needCall) {
			holder.infoCall.setVisibility(View.VISIBLE);
		} else {
			holder.infoCall.setVisibility(View.GONE);
		}
		if (thisMdl.getServiceTime()!=null) {
			holder.tvTime.setText(thisMdl.getServiceTime());
		}
		if (thisMdl.getServiceRemark()!=null) {
			holder.tvService.setText(thisMdl.getServiceRemark());
		}
		// Must run after holder and thisMdl are assigned above, because setInfo reads both fields;
		// it may hide the call button again even when needCall is true.
		setInfo();
		
		holder.infoCall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String temp = "";
				// Reads the item through the captured position rather than thisMdl, because later
				// getView calls overwrite thisMdl before the click happens. With "111,222" the
				// number dialed is "111"; a value without a comma is dialed as it is.
				if (list.get(position).getPhone().indexOf(",") == -1) {
					temp = list.get(position).getPhone();
				} else {
					phones = list.get(position).getPhone().split(",");
					temp = phones[0];
				}
				SystemUtil.CallPhone(mContext, temp);
			}
		});
		holder.infoMap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is handed over through this static field; only the title travels in the
				// intent.
				GxyxyApplication.appBianMinInfoMDL = list.get(position);
				Intent intent = new Intent();
				// The cast requires mContext to be an Activity; any other Context type throws
				// ClassCastException here.
				intent.setClass((Activity) mContext, AddressActivity.class);
				intent.putExtra("title", "查看地图");
				mContext.startActivity(intent);
			}
		});
		return v;
	}

	ViewHolder holder;

	class ViewHolder {
		TextView infoTitle,infoAddress,infoPhone,phonehint;
		LinearLayout infoCall,infoMap,llAddress;
		TextView tvDistance,tvType,tvTime,tvService;
		ImageView ivType;
	}

	/**
	 * Shared by setInfo and the call listener; holds whichever phone list was split last.
	 */
	String[] phones;
	/**
	 * Copies title, address and phone from thisMdl into holder; when the name is null or empty
	 * nothing is set and the layout defaults remain.
	 */
	private void setInfo() {
		if ((thisMdl.getName() != null && !thisMdl.getName().equals(""))) {
			holder.infoTitle.setText(thisMdl.getName());
			holder.infoAddress.setText(thisMdl.getAddress());
			if (thisMdl.getPhone() == null || thisMdl.getPhone().equals("")) {
				hidePhone();
			} else {
				// Several numbers are shown one per line, so "111,222" becomes "111\n222\n",
				// trailing newline included.
				if (thisMdl.getPhone().indexOf(",") != -1) {
					String temp = "";
					phones = thisMdl.getPhone().split(",");
					for (int i = 0; i < phones.length; i++) {
						temp += phones[i];
						temp += "\n";
					}
					holder.infoPhone.setText(temp);
				} else {
					holder.infoPhone.setText(thisMdl.getPhone());
				}

			}

		}
	}

	/**
	 * Hides the phone label, the number text and the call button together for items without a
	 * phone.
	 */
	private void hidePhone() {
		holder.phonehint.setVisibility(View.GONE);
		holder.infoPhone.setVisibility(View.GONE);
		holder.infoCall.setVisibility(View.GONE);
	}

}
