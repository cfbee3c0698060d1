/*
 * Binds video records to cells that show a name and a thumbnail. Cells are recycled through a
 * ViewHolder, and the thumbnail is either loaded from its url with the shared ImageLoader options
 * or cleared when there is no url. The list is the caller's own and is read on every call.
 */
package com.belrero.syjjxcy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.model.VideoMDL;
import com.belrero.syjjxcy.util.ImageLoadHelper;

import java.util.List;

/**
 * Video cells (thumbnail and name). The caller opens VideoDetailActivity on a tap.
 */
public class RoadVideoAdapter extends BaseAdapter {
	private Context mContext;
	private List<VideoMDL> list;
	/**
	 * The library's shared instance. displayImage loads asynchronously into the given view.
	 */
	ImageLoader imageloader = ImageLoader.getInstance();

	public RoadVideoAdapter(Context context, List<VideoMDL> list) {
		this.mContext = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_road_video, null);
			holder.ivVideo = (ImageView) convertView.findViewById(R.id.iv_video);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VideoMDL mdl = list.get(position);
		holder.tvName.setText(mdl.getName());
		// The picture is cleared when there is no url, so a recycled cell does not keep the
		// previous video's thumbnail.
		if (TextUtils.isEmpty(mdl.getImageurl())) {
			holder.ivVideo.setImageDrawable(null);
		} else {
			imageloader.displayImage(mdl.getImageurl(), holder.ivVideo,
					ImageLoadHelper.getoptions(mContext));
		}
		return convertView;
	}

	class ViewHolder {
		ImageView ivVideo;
		TextView tvName;
	}

}
