/*
 * Lists service categories, each with an icon, a name and a child container that holds one
 * tappable row per submenu entry. getView rebuilds the child rows on every call and shows the
 * container only when the item's isCheck() is true. A tapped child builds an Intent through
 * getIntent() and starts JiaoguanBianminDetailActivity; mContext must be an Activity, because
 * MyListtener casts it to one.
 */
package com.belrero.syjjxcy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrero.syjjxcy.JiaoguanBianminDetailActivity;
import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.model.BianminMDL;
import com.belrero.util.ActivityUtil;

import java.util.List;

public class BianminAdapter extends BaseAdapter {
	private Context mContext;
	private List<BianminMDL> list;
	int j = 0;
	private LayoutInflater inflater;
	ImageLoader imageloader;

	public BianminAdapter(Context mContext, List<BianminMDL> list) {
		this.mContext = mContext;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
		imageloader = ImageLoader.getInstance();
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
		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_bianmin, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.llChild = (LinearLayout) convertView.findViewById(R.id.ll_bianmin_child);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		imageloader.displayImage(list.get(position).getIconPic(), holder.ivIcon);
		holder.tvName.setText(list.get(position).getName());

		// The row may be reused, so the children added for the previous item are removed first.
		// Without this, submenus would pile up.
		holder.llChild.removeAllViews();

		for (int i = 0; i < list.get(position).getSubMenu().size(); i++) {
			j = i;
			View view = inflater.inflate(R.layout.item_bianmin_child, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_name);
			tv.setText(list.get(position).getSubMenu().get(i).getName());

			// The stripes alternate by index: child 0 is grey #e4e4e4, child 1 is white, child 2
			// is grey again.
			if (i % 2 == 0) {
				view.setBackgroundColor(Color.parseColor("#e4e4e4"));
			} else {
				view.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			// Each listener stores its own copy of position and i, so a tap opens the entry it was
			// built for. Reading the shared field j instead would give whatever index the last
			// loop set.
			view.setOnClickListener(new MyListtener(position, i));

			holder.llChild.addView(view);
		}

		// Each item's isCheck() flag decides whether its submenu is expanded. The child rows are
		// built either way.
		if (list.get(position).isCheck()) {
			holder.llChild.setVisibility(View.VISIBLE);
		} else {
			holder.llChild.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		LinearLayout llChild;
	}

	/**
	 * 获得Intent
	 * 
	 * @param position
	 * @param j
	 * @return
	 */
	private Intent getIntent(int position, int j) {
		// Extras for JiaoguanBianminDetailActivity come from the submenu entry at index j of item
		// position.
		Intent intent = new Intent();
		intent.setClass(mContext, JiaoguanBianminDetailActivity.class);
		intent.putExtra("title", list.get(position).getSubMenu().get(j).getName());
		intent.putExtra("poitype", list.get(position).getSubMenu().get(j).getPoitype());
		intent.putExtra("hasLocation", list.get(position).getSubMenu().get(j).getHasLocation());

		return intent;
	}

	/**
	 * Holds the item position and submenu index for one child row. onClick passes them to
	 * getIntent().
	 */
	class MyListtener implements View.OnClickListener {

		private int position;
		private int i;

		public MyListtener(int position, int i) {
			this.position = position;
			this.i = i;
		}

		@Override
		public void onClick(View v) {

			mContext.startActivity(getIntent(position, i));
			// The transition call requires mContext to be an Activity; any other Context would
			// fail at this cast.
			ActivityUtil.pendingTransition_start((Activity) mContext);

		}

	}

}
