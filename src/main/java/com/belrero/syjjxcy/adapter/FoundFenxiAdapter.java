/*
 * Lists BianMinInfoMDL entries in rows of R.layout.item_found_fenxi, showing remark in tvLuduan
 * and remark2 in tvWeifa, with rows recycled through a ViewHolder kept as the view's tag.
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

public class FoundFenxiAdapter extends BaseAdapter {
	private Context ct;
	private LayoutInflater lflter;
	private List<BianMinInfoMDL> lists;

	// 自定义构造函数
	public FoundFenxiAdapter(Context ct, List<BianMinInfoMDL> data) {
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
		// New rows are inflated and their views looked up once; recycled rows take the holder back
		// from the tag.
		if (convertView == null) {
			convertView = lflter.inflate(R.layout.item_found_fenxi, null);
			vholder = new ViewHolder();
			vholder.tvLuduan = (TextView) convertView.findViewById(R.id.tvLuduan);
			vholder.tvWeifa = (TextView) convertView.findViewById(R.id.tvWeifa);
			convertView.setTag(vholder);
		} else {
			vholder = (ViewHolder) convertView.getTag();
		}
		BianMinInfoMDL highwayMDL = lists.get(position);
		if (highwayMDL != null) {
			// Null and empty strings both set empty text, which clears values left from a previous
			// item when a row is recycled.
			if (highwayMDL.getRemark() != null
					&& !highwayMDL.getRemark().equals("")) {
				vholder.tvLuduan.setText(highwayMDL.getRemark());
			}else {
				vholder.tvLuduan.setText("");
			}
			if (highwayMDL.getRemark2() != null
					&& !highwayMDL.getRemark2().equals("")) {
				vholder.tvWeifa.setText(highwayMDL.getRemark2());
			}else {
				vholder.tvWeifa.setText("");
			}
			
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvLuduan, tvWeifa;
	}

}
