/*
 * Lists RoadMDL roads with a check marker, road name, count and distance, recycling rows through a
 * ViewHolder stored as the view's tag. Each item's checked state decides whether the status icon
 * shows and whether the name and count are drawn in highlight blue or black.
 */
package com.belrero.syjjxcy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.model.RoadMDL;

import java.util.List;

public class CCTVRoadAdapter extends BaseAdapter {
	private Context mContext;
	private List<RoadMDL> dataMaps;

	public CCTVRoadAdapter(Context context, List<RoadMDL> list) {
		this.mContext = context;
		this.dataMaps = list;
	}

	@Override
	public int getCount() {
		return dataMaps.size();
	}

	@Override
	public Object getItem(int position) {
		return dataMaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and looked up only for a new row; a recycled convertView already
		// carries its holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_cctvroad, null);
			holder.imageview = (ImageView) convertView
					.findViewById(R.id.ivStatus);
			holder.textview = (TextView) convertView.findViewById(R.id.tvRoad);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
			holder.tvDistance=(TextView) convertView.findViewById(R.id.tvDistance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set visibility and both colors, so a recycled row never keeps the previous
		// item's highlighting; INVISIBLE keeps the icon's space so names stay aligned.
		if (dataMaps.get(position).isCheck()) {
			holder.imageview.setVisibility(View.VISIBLE);
			holder.textview.setTextColor(Color.parseColor("#12B6D2"));
			holder.tvNum.setTextColor(Color.parseColor("#12B6D2"));
		} else {
			holder.imageview.setVisibility(View.INVISIBLE);
			holder.textview.setTextColor(Color.parseColor("#000000"));
			holder.tvNum.setTextColor(Color.parseColor("#000000"));
		}
		holder.textview.setText(dataMaps.get(position).getRoadname());
		// When both counts are present, the camera count is set second and so replaces the video
		// count.
		if(dataMaps.get(position).getVedionum()!=null){
			holder.tvNum.setText(dataMaps.get(position).getVedionum());
		}
		if(dataMaps.get(position).getCameranum()!=null){
			holder.tvNum.setText(dataMaps.get(position).getCameranum());
		}
		if(dataMaps.get(position).getDisWithMeDesc()!=null){
			holder.tvDistance.setText(dataMaps.get(position).getDisWithMeDesc());
		}else {
			holder.tvDistance.setText("");
		}

		return convertView;
	}

	class ViewHolder {
		ImageView imageview;
		TextView textview,tvNum,tvDistance;

	}

}
