/*
 * Lists HighwayMDL items as rows of R.layout.item_highway_lukuang with two images, a title, a time
 * and content text, recycling rows through a ViewHolder kept as the view's tag. The shared
 * ImageLoader instance loads the images asynchronously, using display options from
 * ImageLoadHelper.getoptions.
 */
package com.belrero.syjjxcy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.model.HighwayMDL;
import com.belrero.syjjxcy.util.ImageLoadHelper;

import java.util.List;

public class HighwayLukuangAdapter extends BaseAdapter {
	private Context ct;
	private LayoutInflater lflter;
	private List<HighwayMDL> lists;
	/**
	 * ImageLoader.getInstance() returns one instance for the whole process, so every row shares
	 * its cache and display queue.
	 */
	ImageLoader imageloader=ImageLoader.getInstance();
	// 自定义构造函数
	public HighwayLukuangAdapter(Context ct, List<HighwayMDL> data) {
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
		// Views are looked up only when a row is first inflated; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			convertView = lflter.inflate(R.layout.item_highway_lukuang, null);
			vholder = new ViewHolder();
			vholder.ivRoad = (ImageView) convertView.findViewById(R.id.ivRoad);
			vholder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
			vholder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			vholder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			vholder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(vholder);
		} else {
			vholder = (ViewHolder) convertView.getTag();
		}
		HighwayMDL highwayMDL = lists.get(position);
		if (highwayMDL != null) {
			// The picture URL goes to ivPic and the icon URL to ivRoad; a null URL skips the load
			// for that view.
			if (highwayMDL.getPicurl() != null) {
				imageloader.displayImage(highwayMDL.getPicurl(), vholder.ivPic,ImageLoadHelper.getoptions(ct));
			}
			if (highwayMDL.getIconurl() != null) {
				imageloader.displayImage(highwayMDL.getIconurl(), vholder.ivRoad,ImageLoadHelper.getoptions(ct));
			}
			// Title, time and content are each set only when the value is non-null and non-empty.
			if (highwayMDL.getTitle() != null && !highwayMDL.getTitle().equals("")) {
				vholder.tvTitle.setText(highwayMDL.getTitle());
			}
			if (highwayMDL.getCreated() != null && !highwayMDL.getCreated().equals("")) {
				vholder.tvTime.setText(highwayMDL.getCreated());
			}
			if (highwayMDL.getContent() != null && !highwayMDL.getContent().equals("")) {
				vholder.tvContent.setText(highwayMDL.getContent());
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView ivRoad,ivPic;
		TextView tvTitle,tvContent,tvTime;
	}

}
