package com.belrero.syjjxcy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrero.syjjxcy.PhotoDetailActivity;
import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.model.BaoliaoFeedbackMDL;
import com.belrero.syjjxcy.util.CircleBitmapDisplayer;
import com.belrero.util.ActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaoliaoFeedbackAdapter extends BaseAdapter {
	private List<BaoliaoFeedbackMDL> list;
	public DisplayImageOptions circleOptions;
	private Context mContext;
	private Bitmap bitmap;
	public DisplayImageOptions portraitOptions;

	/**
	 * portraitOptions is used for the event photos. RGB_565 stores each pixel in 2 bytes instead
	 * of the 4 bytes of ARGB_8888, at the cost of transparency.
	 */
	public BaoliaoFeedbackAdapter(Context mContext, List<BaoliaoFeedbackMDL> list) {
		this.mContext = mContext;
		this.list = list;
		portraitOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading)
				.showImageOnFail(R.drawable.img_load_fail).cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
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
		// Both maps map a subtype code to a label or a drawable. picmap is not cleared, but put()
		// replaces the value for each of the same eight keys, so its size stays at eight.
		if (map.size() > 0) {
			map.clear();
		}
		map.put("301", "拥堵");
		map.put("302", "事故");
		map.put("303", "遗洒");
		map.put("304", "积水");
		map.put("305", "施工");
		map.put("306", "管制");
		map.put("307", "设施");
		map.put("309", "举报");

		picmap.put("301", R.drawable.ic_baoliao_yongdu_small);
		picmap.put("302", R.drawable.ic_baoliao_shigu_small);
		picmap.put("303", R.drawable.ic_baoliao_yisha_small);
		picmap.put("304", R.drawable.ic_baoliao_jishui_small);
		picmap.put("305", R.drawable.ic_baoliao_shigong_small);
		picmap.put("306", R.drawable.ic_baoliao_guanzhi_small);
		picmap.put("307", R.drawable.ic_baoliao_aa_small);
		picmap.put("309", R.drawable.ic_baoliao_jubao_small);
		ViewHolder holder;
		final BaoliaoFeedbackMDL mdl = list.get(position);
		// A null convertView means a fresh row: inflate it and cache its child views in a
		// ViewHolder tag. Otherwise the row is reused, and every field set below must be
		// overwritten so the old item's content does not show through.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_baoliao_feedback, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tvDis = (TextView) convertView.findViewById(R.id.tv_dis);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_usericon);
			holder.ivShow1 = (ImageView) convertView.findViewById(R.id.iv_show1);
			holder.ivShow2 = (ImageView) convertView.findViewById(R.id.iv_show2);
			holder.ivShow3 = (ImageView) convertView.findViewById(R.id.iv_show3);
			holder.ivShow4 = (ImageView) convertView.findViewById(R.id.iv_show4);
			holder.llShow = (LinearLayout) convertView.findViewById(R.id.ll_show);
			holder.llShow1 = (LinearLayout) convertView.findViewById(R.id.ll_show1);
			holder.ivType = (ImageView) convertView.findViewById(R.id.iv_type);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The displayer draws avatars as circles. A null or empty URI shows icon_nophoto, the same
		// image used while loading and on failure, which is why a null URI is passed for users who
		// are not logged in.
		circleOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer(mContext, 1)).showImageOnLoading(R.drawable.icon_nophoto)// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.icon_nophoto)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_nophoto) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.build();
		// Only a non-empty userid counts as logged in. Such a user gets the nickname, or a fixed
		// placeholder text when the nickname is empty.
		if (mdl.getUserid() != null && !mdl.getUserid().equals("")) {
			if (mdl.getNickname() != null && !mdl.getNickname().equals("")) {
				holder.tvName.setText(mdl.getNickname());
			} else {
				holder.tvName.setText("未设置昵称");
			}
			ImageLoader.getInstance().displayImage(mdl.getUserIcon(), holder.ivIcon, circleOptions);
		} else {
			holder.tvName.setText("未登录用户");
			ImageLoader.getInstance().displayImage(null, holder.ivIcon, circleOptions);
		}
		if (mdl.getDisWithMeDesc() != null && !mdl.getDisWithMeDesc().equals("")) {
			holder.tvDis.setVisibility(View.VISIBLE);
			holder.tvDis.setText(mdl.getDisWithMeDesc());
		} else {
			holder.tvDis.setVisibility(View.GONE);
		}
		if (mdl.getCreatedDisplay() != null && !mdl.getCreatedDisplay().equals("")) {
			holder.tvTime.setText(mdl.getCreatedDisplay());
		}
		// getStatus() is dereferenced directly, so it must be non-null. For status 10604, a remark
		// that differs from occplace is added on a second line: occplace "A" and remark "B" give
		// "A\nB".
		if (mdl.getStatus().equals("10604")) {
			holder.tvContent.setText(mdl.getOccplace() == null ? "" : mdl.getOccplace());
			if (mdl.getRemark() != null && mdl.getOccplace() != null && !mdl.getRemark().equals(mdl.getOccplace())) {
				holder.tvContent.setText(mdl.getOccplace() + "\n" + mdl.getRemark());
			}

		} else {
			// For other statuses, an empty occplace shows a fixed placeholder text, and a null
			// occplace leaves the text view unchanged.
			if (mdl.getOccplace() != null) {
				if (mdl.getOccplace().equals("")) {
					holder.tvContent.setText("这个家伙很懒，什么都没有留下。");
				} else {
					holder.tvContent.setText(mdl.getOccplace());
				}
			}
		}
		// Photos are shown only for status 10604. The path lists URLs separated by ';'. A string
		// made only of separators, such as ";", splits to zero elements, because split drops
		// trailing empty strings.
		if (mdl.getStatus().equals("10604")) {
			if (mdl.getImagepath() != null && !mdl.getImagepath().equals("")) {
				String[] urls = mdl.getImagepath().split(";");

				if (urls.length == 0) {
					holder.llShow.setVisibility(View.GONE);
					holder.llShow1.setVisibility(View.GONE);
				} else if (urls.length == 1) {
					holder.llShow1.setVisibility(View.VISIBLE);
					holder.llShow.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(urls[0], holder.ivShow4, portraitOptions);
					holder.ivShow4.setOnClickListener(new ImgClick(urls, 1));
				} else {
					holder.llShow.setVisibility(View.VISIBLE);
					holder.llShow1.setVisibility(View.GONE);
					// With only two URLs the third slot is cleared and made unclickable, because a
					// reused row may still hold a third image. With four or more URLs only three
					// are drawn, but every ImgClick receives all of them.
					if (urls.length < 3) {
						ImageLoader.getInstance().displayImage(null, holder.ivShow3, portraitOptions);
						holder.ivShow3.setOnClickListener(null);
					}
					for (int i = 0; i < urls.length; i++) {
						if (i == 0) {
							ImageLoader.getInstance().displayImage(urls[0], holder.ivShow1, portraitOptions);
							holder.ivShow1.setOnClickListener(new ImgClick(urls, 1));
						}
						if (i == 1) {
							ImageLoader.getInstance().displayImage(urls[1], holder.ivShow2, portraitOptions);
							holder.ivShow2.setOnClickListener(new ImgClick(urls, 2));
						}
						if (i == 2) {
							ImageLoader.getInstance().displayImage(urls[2], holder.ivShow3, portraitOptions);
							holder.ivShow3.setOnClickListener(new ImgClick(urls, 3));
						}
					}
				}
			} else {
				holder.llShow.setVisibility(View.GONE);
				holder.llShow1.setVisibility(View.GONE);
			}
		} else {
			holder.llShow.setVisibility(View.GONE);
			holder.llShow1.setVisibility(View.GONE);
		}
		// A subtype code missing from the maps gives a null label and resource id 0, which sets no
		// drawable.
		if (mdl.getEventsubtype() != null) {
			holder.tvType.setText(map.get(mdl.getEventsubtype()));
			Integer typeIcon = picmap.get(mdl.getEventsubtype());
			holder.ivType.setImageResource(typeIcon != null ? typeIcon : 0);
		}
		return convertView;
	}

	/**
	 * The index is 1-based. onClick copies the array into an ArrayList for putStringArrayListExtra
	 * and passes the index as "clickFlag".
	 */
	class ImgClick implements View.OnClickListener {

		private String[] urllist;
		private int index;

		public ImgClick(String[] urls, int index) {
			this.urllist = urls;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			ArrayList<String> urlList = new ArrayList<String>();
			for (int i = 0; i < urllist.length; i++) {
				urlList.add(urllist[i]);
			}
			Intent intent = new Intent();
			intent.setClass(mContext, PhotoDetailActivity.class);
			intent.putExtra("clickFlag", index);
			intent.putStringArrayListExtra("urlList", urlList);
			mContext.startActivity(intent);
			ActivityUtil.pendingTransition_start((Activity) mContext);
		}

	}

	class ViewHolder {
		ImageView ivIcon;
		TextView tvName, tvTime, tvContent, tvType, tvDis;
		ImageView ivShow1, ivShow2, ivShow3, ivShow4, ivType;
		LinearLayout llShow, llShow1;
	}

	/**
	 * For what == 1, this sets the ImageView passed in msg.obj to the adapter's bitmap field.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ImageView ivIcon = (ImageView) msg.obj;
				ivIcon.setImageBitmap(bitmap);
				break;
			}
		}
	};

	private Map<String, String> map = new HashMap<String, String>();
	private Map<String, Integer> picmap = new HashMap<String, Integer>();

}
