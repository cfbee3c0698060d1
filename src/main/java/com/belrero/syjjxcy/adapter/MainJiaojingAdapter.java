/*
 * Binds a list of JiaojingNewsMDL news items to list rows built from item_main_jiaojing. getView
 * inflates a row only when the list passes no recycled view, and keeps the looked-up child views
 * in a ViewHolder stored as the row's tag. On every bind it fills the feature picture through the
 * shared ImageLoader, sets the title, time and summary text, and shades the row by its position.
 */
package com.belrero.syjjxcy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.model.JiaojingNewsMDL;
import com.belrero.syjjxcy.util.ImageLoadHelper;

import java.util.List;

public class MainJiaojingAdapter extends BaseAdapter {
	List<JiaojingNewsMDL> list;
	Context mContext;
	private LayoutInflater lflter;
	public int height;
	ImageLoader imageloader = ImageLoader.getInstance();

	public MainJiaojingAdapter(Context mContext,
			List<JiaojingNewsMDL> list) {
		super();
		this.mContext = mContext;
		this.list = list;
		lflter = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int index) {
		return this.list.get(index);
	}

	@Override
	public long getItemId(int id) {
		// The position doubles as the row id, so ids shift when items are inserted or removed
		// before it.
		return id;
	}

	@Override
	public View getView(int index, View view, ViewGroup parentView) {
		ViewHolder vholder;
		// A non-null view is a recycled row whose ViewHolder was attached when it was first
		// inflated, so findViewById runs once per row view rather than on every bind.
		if (view == null) {
			view = lflter.inflate(R.layout.item_main_jiaojing,null);
			vholder = new ViewHolder();
			vholder.ivRoad = (ImageView) view.findViewById(R.id.ivRoad);
			vholder.ivPic = (ImageView) view.findViewById(R.id.ivPic);
			vholder.tvTime = (TextView) view.findViewById(R.id.tvTime);
			vholder.tvContent = (TextView) view.findViewById(R.id.tvContent);
			vholder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			
			vholder.rlContent = (RelativeLayout) view
					.findViewById(R.id.rl_content);
			view.setTag(vholder);
		} else {
			vholder = (ViewHolder) view.getTag();
		}

		JiaojingNewsMDL news = this.list.get(index);
		if (news != null) {
			// A null or empty image URL hides the picture instead of leaving a recycled row's
			// image in place.
			if (news.getFeatureimage() != null
					&& !news.getFeatureimage().equals("")) {
				// a recycled row may have hidden the picture
				vholder.ivPic.setVisibility(View.VISIBLE);
				imageloader.displayImage(
						news.getFeatureimage(),
						vholder.ivPic,
						ImageLoadHelper.getoptions(mContext)
				);
			} else {
				vholder.ivPic.setVisibility(View.GONE);
			}
			// The road image is hidden for every row in this list.
			vholder.ivRoad.setVisibility(View.GONE);
			if (news.getNewstitle() != null && !news.getNewstitle().equals("")) {
				vholder.tvTitle.setText(news.getNewstitle());
			}
			if (news.getPublishtimeDisplay() != null && !news.getPublishtimeDisplay().equals("")) {
				vholder.tvTime.setText(news.getPublishtimeDisplay());
			}
			if (news.getNewssimple() != null && !news.getNewssimple().equals("")) {
				vholder.tvContent.setText(news.getNewssimple());
			}

			// Alternate shading: positions 0, 2 and 4 get light grey #f6f6f6 and 1, 3 and 5 get
			// white. The colour is set on every bind, so a recycled row picks up its new
			// position's colour.
			if (index % 2 == 0) {
				view.setBackgroundColor(Color.parseColor("#f6f6f6"));
			} else {
				view.setBackgroundColor(Color.parseColor("#ffffff"));
			}
		}

		return view;
	}

	class ViewHolder {
		ImageView ivRoad, ivPic;
		RelativeLayout rlContent;
		TextView tvTime, tvContent, tvTitle;
	}

}
