/*
 * Lists BianMinInfoMDL entries as rows of R.layout.item_found_dianzi showing name, address and
 * remark, recycling rows through a ViewHolder kept as the view's tag.
 */
package com.belrero.syjjxcy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.model.BianMinInfoMDL;

import java.util.List;

public class FoundDianziAdapter extends BaseAdapter {
	private Context ct;
	private LayoutInflater lflter;
	private List<BianMinInfoMDL> lists;

	// 自定义构造函数
	public FoundDianziAdapter(Context ct, List<BianMinInfoMDL> data) {
		this.ct = ct;
		this.lists = data;
		lflter = LayoutInflater.from(ct);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vholder;
		// Views are inflated and looked up only when a row is first created; recycled rows get
		// their holder back from the tag.
		if (convertView == null) {
			convertView = lflter.inflate(R.layout.item_found_dianzi, null);
			vholder = new ViewHolder();
			vholder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			vholder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
			vholder.tvType = (TextView) convertView.findViewById(R.id.tvType);
			convertView.setTag(vholder);
		} else {
			vholder = (ViewHolder) convertView.getTag();
		}
		BianMinInfoMDL highwayMDL = lists.get(position);
		// Every field is written in both branches, so a null or empty value clears any text a
		// recycled row still shows from an earlier item.
		if (highwayMDL != null) {
			if (highwayMDL.getName() != null
					&& !highwayMDL.getName().equals("")) {
				vholder.tvName.setText(highwayMDL.getName());
			}else {
				vholder.tvName.setText("");
			}
			if (highwayMDL.getAddress() != null
					&& !highwayMDL.getAddress().equals("")) {
				vholder.tvAddress.setText(highwayMDL.getAddress());
			}else {
				vholder.tvAddress.setText("");
			}
			// The tvType view shows the item's remark.
			if (highwayMDL.getRemark() != null
					&& !highwayMDL.getRemark().equals("")) {
				vholder.tvType.setText(highwayMDL.getRemark());
			}else {
				vholder.tvType.setText("");
			}
			
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvName, tvAddress, tvType;
	}

}
