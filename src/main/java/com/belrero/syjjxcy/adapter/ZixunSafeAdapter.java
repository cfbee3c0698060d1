/*
 * Binds a list of CarKnowledgeMDL items to rows of the same item_highway_lukuang layout as the
 * news adapter. Each row shows the item's jpgurl picture, its title, its createtimeDisplay time
 * and its title2 line. Unlike the news adapter, every getView call inflates a fresh row and never
 * reads convertView. The ViewHolder only groups the child views for that one call, although it is
 * still set as the row's tag.
 */
package com.belrero.syjjxcy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.model.CarKnowledgeMDL;
import com.belrero.syjjxcy.util.ImageLoadHelper;

import java.util.List;

public class ZixunSafeAdapter extends BaseAdapter {
	private Context ct;
	private LayoutInflater lflter;
	private List<CarKnowledgeMDL> lists;
	ImageLoader imageloader = ImageLoader.getInstance();

	/**
	 * Adapter构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param data
	 *            数据列表
	 */
	public ZixunSafeAdapter(Context context,
			List<CarKnowledgeMDL> data) {
		this.ct = context;
		this.lists = data;
		this.lflter = LayoutInflater.from(this.ct);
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
		// The position is used as the item id, so ids follow list slots, not items.
		return position;
	}

	@Override
	@SuppressLint({"ViewHolder","InflateParams"})
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vholder = null;
		// Each call builds its row from scratch, so no state from another item can carry over.
		View view = lflter
				.inflate(R.layout.item_highway_lukuang, null);
		vholder = new ViewHolder();
		vholder.ivRoad = (ImageView) view
				.findViewById(R.id.ivRoad);
		vholder.ivPic = (ImageView) view.findViewById(R.id.ivPic);
		vholder.tvTime = (TextView) view.findViewById(R.id.tvTime);
		vholder.tvContent = (TextView) view
				.findViewById(R.id.tvContent);
		vholder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		view.setTag(vholder);

		CarKnowledgeMDL highwayMDL = lists.get(position);
		if (highwayMDL != null) {
			// An empty or null jpgurl hides the picture. Otherwise the picture keeps the layout's
			// default visibility and is loaded asynchronously.
			if (highwayMDL.getJpgurl() != null && !highwayMDL.getJpgurl().equals(""))
			{
				imageloader.displayImage(highwayMDL.getJpgurl(), vholder.ivPic, ImageLoadHelper.getoptions(ct));
			}else{
				vholder.ivPic.setVisibility(View.GONE);
			}
			// The road icon is never shown for knowledge items.
			vholder.ivRoad.setVisibility(View.GONE);
			if (highwayMDL.getTitle() != null && !highwayMDL.getTitle().equals("")) {
				vholder.tvTitle.setText(highwayMDL.getTitle());
			}
			if (highwayMDL.getCreatetimeDisplay() != null && !highwayMDL.getCreatetimeDisplay().equals("")) {
				vholder.tvTime.setText(highwayMDL.getCreatetimeDisplay());
			}
			// The second title fills the content line, and only when it is non-empty.
			if (highwayMDL.getTitle2() != null && !highwayMDL.getTitle2().equals("")) {
				vholder.tvContent.setText(highwayMDL.getTitle2());
			}
		}
		return view;
	}

	class ViewHolder {
		ImageView ivRoad;
		ImageView ivPic;
		TextView tvTime;
		TextView tvTitle;
		TextView tvContent;
	}
}
