/*
 * Binds a list of JiaojingNewsMDL items to list rows built from the item_highway_lukuang layout,
 * putting each item's picture, title, publish time and summary into the row. Rows are recycled. A
 * new row is inflated only when the list passes no convertView, and its child views are cached in
 * a ViewHolder stored as the row's tag, so later calls skip the findViewById lookups. Pictures are
 * loaded through the shared ImageLoader, using display options from ImageLoadHelper.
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
import com.belrero.syjjxcy.model.JiaojingNewsMDL;
import com.belrero.syjjxcy.util.ImageLoadHelper;

import java.util.List;

public class ZixunJiaojingNewsAdapter extends BaseAdapter {
	private Context ct;
	private LayoutInflater lflter;
	private List<JiaojingNewsMDL> lists;
	/**
	 * Shared ImageLoader singleton, so every row's image request goes through one loader and its
	 * caches.
	 */
	ImageLoader imageloader = ImageLoader.getInstance();

	/**
	 * Adapter构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param data
	 *            数据列表
	 */
	public ZixunJiaojingNewsAdapter(Context context,
			List<JiaojingNewsMDL> data) {
		this.ct = context;
		this.lists = data;
		this.lflter = LayoutInflater.from(this.ct);
	}

	@Override
	public int getCount() {
		// The list is kept exactly as passed in, so the count always follows the caller's current
		// list contents.
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot rather than a particular news
		// item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vholder = null;
		// A null convertView means there is no row to reuse. Inflating with a null parent lets the
		// row be built without attaching it to the list.
		if (convertView == null) {
			convertView = lflter
					.inflate(R.layout.item_highway_lukuang, null);
			vholder = new ViewHolder();
			vholder.ivRoad = (ImageView) convertView
					.findViewById(R.id.ivRoad);
			vholder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
			vholder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			vholder.tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);
			vholder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(vholder);
		} else {
			// A recycled row always carries the holder that was set as its tag when the row was
			// first inflated.
			vholder = (ViewHolder) convertView.getTag();
		}

		JiaojingNewsMDL highwayMDL = lists.get(position);
		if (highwayMDL != null) {
			// A null or empty feature image URL hides the picture. Visibility is set in both
			// branches because a recycled row may still be hidden from an earlier item.
			if (highwayMDL.getFeatureimage() != null && !highwayMDL.getFeatureimage().equals(""))
			{
				vholder.ivPic.setVisibility(View.VISIBLE);
				imageloader.displayImage(highwayMDL.getFeatureimage(), vholder.ivPic, ImageLoadHelper.getoptions(ct));
			}else{
				vholder.ivPic.setVisibility(View.GONE);
			}
			// The road icon in the shared row layout is hidden for every news item.
			vholder.ivRoad.setVisibility(View.GONE);
			// Each text field is set only when its value is non-null and non-empty.
			if (highwayMDL.getNewstitle() != null && !highwayMDL.getNewstitle().equals("")) {
				vholder.tvTitle.setText(highwayMDL.getNewstitle());
			}
			if (highwayMDL.getPublishtime() != null && !highwayMDL.getPublishtime().equals("")) {
				vholder.tvTime.setText(highwayMDL.getPublishtime());
			}
			if (highwayMDL.getNewssimple() != null && !highwayMDL.getNewssimple().equals("")) {
				vholder.tvContent.setText(highwayMDL.getNewssimple());
			}

		}
		return convertView;
	}

	class ViewHolder {
		ImageView ivRoad;
		ImageView ivPic;
		TextView tvTime;
		TextView tvTitle;
		TextView tvContent;
	}
}
