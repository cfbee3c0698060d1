/*
 * Shows a single report on a Baidu map, taking the report model from the "bu" bundle that the list
 * screen sends. onCreate parses the report's string coordinates and hands them to addPointOverlay,
 * which converts them to Baidu's coordinate system, opens the card as the map's info window and
 * centres the map there. getFeedBackView builds that card: user name and avatar, time, remark, up
 * to three pictures, and a type label and icon looked up by subtype code. The MapView's onResume,
 * onPause and onDestroy are called from the matching activity callbacks.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.BaoliaoFeedbackMDL;
import com.belrero.syjjxcy.util.CircleBitmapDisplayer;
import com.belrero.syjjxcy.util.JUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows one report on a Baidu map, as a card view built from the report in the map's info
 * window.
 */
public class BaoliaoFeedbackDetailActivity extends BaseActivity {

	/**
	 * Built in onCreate rather than at the field because CircleBitmapDisplayer takes this
	 * activity; it is used only for the round avatar.
	 */
	public DisplayImageOptions circleOptions;
	/**
	 * Options for the report pictures; RGB_565 stores two bytes per pixel instead of four, halving
	 * the memory each decoded picture takes.
	 */
	public DisplayImageOptions portraitOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading)
			.showImageOnFail(R.drawable.img_load_fail)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	private BaiduMap mBaiduMap;
	private MapView mapview;

	private BaoliaoFeedbackMDL mdl;
	/**
	 * Subtype code to label text, and below, subtype code to small icon; both are filled by
	 * getFeedBackView before the card is built.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private Map<String, Integer> picmap = new HashMap<String, Integer>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setBaseContentLayout(R.layout.activity_feedback_deatil);
		setTitle("报料反馈");

		circleOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(
						new CircleBitmapDisplayer(
								BaoliaoFeedbackDetailActivity.this, 1))
				.showImageOnLoading(R.drawable.icon_nophoto)
				.showImageForEmptyUri(R.drawable.icon_nophoto)
				.showImageOnFail(R.drawable.icon_nophoto).cacheInMemory(true)
				.build();

		Bundle bu = this.getIntent().getBundleExtra("bu");
		if (bu != null) {
			mdl = (BaoliaoFeedbackMDL) bu.get("data");
		} else
			mdl = new BaoliaoFeedbackMDL();

		mapview = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mapview.getMap();

		// Latitude and longitude come in as strings and are parsed here. The card is placed once,
		// when the screen is created.
		addPointOverlay(new LatLng(Double.parseDouble(mdl.getLatitude()), Double.parseDouble(mdl.getLongitude())));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapview.onResume();
	}

	@Override
	protected void onPause() {
		// The map view is paused and destroyed before the activity's own super calls run.
		mapview.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapview.onDestroy();
		super.onDestroy();
	}

	public void addPointOverlay(LatLng point) {
		// Report coordinates are converted to Baidu's coordinate system before the card is
		// placed and the map is centred on it.
		point = JUtil.convertGPSToBaidu(point);
		// The card is shown as the map's info window, which keeps the live view: its pictures
		// appear as they load and open the viewer when tapped.
		mBaiduMap.showInfoWindow(new InfoWindow(getFeedBackView(), point, 0));
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));

	}
	
	private View getFeedBackView() {
		// Refilling with the same seven keys leaves each map at exactly seven entries; picmap is
		// not cleared, but its puts overwrite the same keys.
		if (map.size() > 0)
			map.clear();
		map.put("301", "拥堵");
		map.put("302", "事故");
		map.put("303", "遗洒");
		map.put("304", "积水");
		map.put("305", "施工");
		map.put("306", "管制");
		map.put("307", "设施");

		picmap.put("301", R.drawable.ic_baoliao_yongdu_small);
		picmap.put("302", R.drawable.ic_baoliao_shigu_small);
		picmap.put("303", R.drawable.ic_baoliao_yisha_small);
		picmap.put("304", R.drawable.ic_baoliao_jishui_small);
		picmap.put("305", R.drawable.ic_baoliao_shigong_small);
		picmap.put("306", R.drawable.ic_baoliao_guanzhi_small);
		picmap.put("307", R.drawable.ic_baoliao_aa_small);

		LayoutInflater inflater = LayoutInflater.from(this);
		ViewHolder holder = new ViewHolder();
		View convertView = inflater.inflate(
				R.layout.item_baoliao_feedback_map_detail, null);
		holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
		holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
		holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
		holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
		holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_usericon);
		holder.ivShow1 = (ImageView) convertView.findViewById(R.id.iv_show1);
		holder.ivShow2 = (ImageView) convertView.findViewById(R.id.iv_show2);
		holder.ivShow3 = (ImageView) convertView.findViewById(R.id.iv_show3);
		holder.ivShow4 = (ImageView) convertView.findViewById(R.id.iv_show4);
		holder.llShow = (LinearLayout) convertView.findViewById(R.id.ll_show);
		holder.llShow1 = (LinearLayout) convertView.findViewById(R.id.ll_show1);
		holder.ivType = (ImageView) convertView.findViewById(R.id.iv_type);

		// No user id shows the anonymous label and loads no avatar; a user id without a nickname
		// shows the "not set" label, and any user with an id gets the avatar loaded.
		if (mdl.getUserid() == null || mdl.getUserid().equals("")) {
			holder.tvName.setText("未登录用户");
		} else {
			if (mdl.getNickname() == null || mdl.getNickname().equals("")) {
				holder.tvName.setText("未设置昵称");
			} else {
				holder.tvName.setText(mdl.getNickname());
			}
			
			// 加载圆形头像
			ImageLoader.getInstance().displayImage(mdl.getUserIcon(),
					holder.ivIcon, circleOptions);
		}

		// An empty or missing time leaves the layout's own text in place.
		if (mdl.getCreatedDisplay() != null
				&& !mdl.getCreatedDisplay().equals(""))
			holder.tvTime.setText(mdl.getCreatedDisplay());

		// A null remark leaves the layout's text, while an empty one shows the placeholder phrase.
		if (mdl.getRemark() != null) {
			if (mdl.getRemark().equals(""))
				holder.tvContent.setText("这个家伙很懒，什么都没有留下。");
			else
				holder.tvContent.setText(mdl.getRemark());
		}

		// Pictures are shown only for the status "10604"; any other status hides both picture
		// rows.
		if (mdl.getStatus().equals("10604")) {
			if (mdl.getImagepath() != null && !mdl.getImagepath().equals("")) {
				// String.split drops trailing empty strings, so "a;b;" yields two URLs and ";"
				// yields none, which takes the branch that hides both rows.
				String[] urls = mdl.getImagepath().split(";");
				if (urls.length <= 0) {
					holder.llShow.setVisibility(View.GONE);
					holder.llShow1.setVisibility(View.GONE);
				} else {
					// A single URL uses the one-picture row (ivShow4); two or more use the
					// three-slot row.
					if (urls.length == 1) {
						holder.llShow.setVisibility(View.GONE);
						holder.llShow1.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(urls[0],
								holder.ivShow4, portraitOptions);
						holder.ivShow4.setOnClickListener(new ImgClick(urls, 1));
					} else {
						holder.llShow.setVisibility(View.VISIBLE);
						holder.llShow1.setVisibility(View.GONE);
						// Only indices 0 to 2 have a slot, so with five URLs the last two are not
						// drawn, though each click listener still passes the viewer the whole
						// array.
						for (int i = 0; i < urls.length; i++) {
							if (i == 0) {
								ImageLoader.getInstance().displayImage(
										urls[0], holder.ivShow1, portraitOptions);
								// ImgClick positions are 1-based, so the first slot sends 1.
								holder.ivShow1
										.setOnClickListener(new ImgClick(urls, 1));
							}
	
							if (i == 1) {
								ImageLoader.getInstance().displayImage(
										urls[1], holder.ivShow2, portraitOptions);
								holder.ivShow2
										.setOnClickListener(new ImgClick(urls, 2));
							}
	
							if (i == 2) {
								ImageLoader.getInstance().displayImage(
										urls[2], holder.ivShow3, portraitOptions);
								holder.ivShow3
										.setOnClickListener(new ImgClick(urls, 3));
							}
	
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

		// The label comes from the code lookup, and the icon is set only when the code is one of
		// the seven known codes.
		if (null != mdl.getEventsubtype()) {
			holder.tvType.setText(map.get(mdl.getEventsubtype()));
			Integer typeRes = picmap.get(mdl.getEventsubtype());
			if (typeRes != null)
				holder.ivType.setImageResource(typeRes);
		}

		return convertView;
	}
	
	/**
	 * Holds the card's views for one build; a new holder and view are made on each call.
	 */
	class ViewHolder {
		TextView tvName;
		TextView tvTime;
		TextView tvContent;
		TextView tvType;
		ImageView ivIcon;
		ImageView ivShow1, ivShow2, ivShow3, ivShow4, ivType;
		LinearLayout llShow, llShow1;
	}

	/**
	 * Opens the photo viewer with every URL of the report and the 1-based position of the tapped
	 * picture.
	 */
	class ImgClick implements View.OnClickListener {
		private String[] urllist;
		private int index;

		public ImgClick(String[] ul, int i) {
			urllist = ul;
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Copied into an ArrayList because putStringArrayListExtra accepts only that type.
			ArrayList<String> urlList = new ArrayList<String>();
			for (int i = 0; i < urllist.length; i++) {
				urlList.add(urllist[i]);
			}

			Intent intent = new Intent();
			intent.setClass(BaoliaoFeedbackDetailActivity.this,
					PhotoDetailActivity.class);
			// For example, tapping the third thumbnail sends clickFlag 3 with all URLs.
			intent.putExtra("clickFlag", index);
			intent.putStringArrayListExtra("urlList", urlList);
			startActivity(intent);
		}
	}
}
