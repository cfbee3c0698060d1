/*
 * Shows one accident record received as the Serializable extra "kid". It displays the address, the
 * relative creation time, the status, two values taken from getYylsh and getYymm, four photos, and
 * details for two parties. Rows named tv1x hold the first party and rows named tv2x the second.
 * Tapping a photo opens PhotoDetailActivity with all four photo URLs and the 1-based position of
 * the tapped one. detail must be read in onCreate before init runs, because init and initData both
 * dereference it.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.KuaipeiListMDL;
import com.belrero.util.ActivityUtil;
import com.belrero.util.TimeUtil;

import java.util.ArrayList;

public class KuaipeiRecordDetailActivity extends BaseActivity {

	private ImageView ivShow1,ivShow2,ivShow3,ivShow4;
	private TextView tvAccidentTime;
	private TextView tvAccidentStatus;
	private TextView tvAccidentAddress;
	private TextView tvAccidentnum;
	private TextView tvAccidentPassword;
	
	private TextView tv11,tv21;
	private TextView tv12,tv22;
	private TextView tv13,tv23;
	private TextView tv14,tv24;
	private TextView tv15,tv25;
	
	private KuaipeiListMDL detail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_record_detail);
		setTitle("轻微事故详情");
		// This must come before init(), since every field written there reads from detail.
		detail=(KuaipeiListMDL) getIntent().getSerializableExtra("kid");
		init();
	}
	
	private void init(){
		ivShow1 = (ImageView) findViewById(R.id.iv_show_1);
		ivShow2 = (ImageView) findViewById(R.id.iv_show_2);
		ivShow3 = (ImageView) findViewById(R.id.iv_show_3);
		ivShow4 = (ImageView) findViewById(R.id.iv_show_4);
		tvAccidentAddress=(TextView) findViewById(R.id.tv_accident_address);
		tvAccidentTime=(TextView) findViewById(R.id.tv_accident_time);
		tvAccidentStatus=(TextView) findViewById(R.id.tv_accident_status);
		tvAccidentnum=(TextView) findViewById(R.id.tv_accident_num);
		tvAccidentPassword=(TextView) findViewById(R.id.tv_accident_password);
		LayoutInflater.from(this);
		// initData runs only after the five accident text views and four image views are found,
		// because it writes to all of them.
		initData();
		
		ivShow1.setOnClickListener(clickListener);
		ivShow2.setOnClickListener(clickListener);
		ivShow3.setOnClickListener(clickListener);
		ivShow4.setOnClickListener(clickListener);
		
		tv11=(TextView) findViewById(R.id.tv_1_1);
		tv12=(TextView) findViewById(R.id.tv_1_2);
		tv13=(TextView) findViewById(R.id.tv_1_3);
		tv14=(TextView) findViewById(R.id.tv_1_4);
		tv15=(TextView) findViewById(R.id.tv_1_5);
		tv21=(TextView) findViewById(R.id.tv_2_1);
		tv22=(TextView) findViewById(R.id.tv_2_2);
		tv23=(TextView) findViewById(R.id.tv_2_3);
		tv24=(TextView) findViewById(R.id.tv_2_4);
		tv25=(TextView) findViewById(R.id.tv_2_5);
		// Each row pairs the first party's value with the second party's value for the same field.
		tv11.setText(detail.getName1());
		tv21.setText(detail.getName2());
		tv12.setText(detail.getSfzhm1());
		tv22.setText(detail.getSfzhm2());
		tv13.setText(detail.getPhone1());
		tv23.setText(detail.getPhone2());
		tv14.setText(detail.getHphmDes1());
		tv24.setText(detail.getHphmDes2());
		tv15.setText(detail.getDutyType1());
		tv25.setText(detail.getDutyType2());
		
	}
	
	/**
	 * The four branches differ only in clickFlag. The URL list is always ordered all, near, hit,
	 * drive to match ivShow1 to ivShow4, so clickFlag 3 points at the third entry, getPicHitUrl.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (v.equals(ivShow1)) {
				
				ArrayList<String> urlList=new ArrayList<String>();
				urlList.add(detail.getPicAllUrl());
				urlList.add(detail.getPicNearUrl());
				urlList.add(detail.getPicHitUrl());
				urlList.add(detail.getPicDriveUrl());
				
				Intent intent = new Intent();
				intent.setClass(KuaipeiRecordDetailActivity.this,PhotoDetailActivity.class);
				intent.putExtra("clickFlag", 1);
				intent.putStringArrayListExtra("urlList", urlList);
				startActivity(intent);
				// The transition is applied right after startActivity so that it affects the photo
				// screen being opened.
				ActivityUtil.pendingTransition_start(KuaipeiRecordDetailActivity.this);

			} else if (v.equals(ivShow2)) {
				
				ArrayList<String> urlList=new ArrayList<String>();
				urlList.add(detail.getPicAllUrl());
				urlList.add(detail.getPicNearUrl());
				urlList.add(detail.getPicHitUrl());
				urlList.add(detail.getPicDriveUrl());
				
				Intent intent = new Intent();
				intent.setClass(KuaipeiRecordDetailActivity.this,PhotoDetailActivity.class);
				intent.putExtra("clickFlag", 2);
				intent.putStringArrayListExtra("urlList", urlList);
				startActivity(intent);
				ActivityUtil.pendingTransition_start(KuaipeiRecordDetailActivity.this);

			} else if (v.equals(ivShow3)) {

				ArrayList<String> urlList=new ArrayList<String>();
				urlList.add(detail.getPicAllUrl());
				urlList.add(detail.getPicNearUrl());
				urlList.add(detail.getPicHitUrl());
				urlList.add(detail.getPicDriveUrl());
				
				Intent intent = new Intent();
				intent.setClass(KuaipeiRecordDetailActivity.this,PhotoDetailActivity.class);
				intent.putExtra("clickFlag", 3);
				intent.putStringArrayListExtra("urlList", urlList);
				startActivity(intent);
				ActivityUtil.pendingTransition_start(KuaipeiRecordDetailActivity.this);

			} else if (v.equals(ivShow4)) {

				ArrayList<String> urlList=new ArrayList<String>();
				urlList.add(detail.getPicAllUrl());
				urlList.add(detail.getPicNearUrl());
				urlList.add(detail.getPicHitUrl());
				urlList.add(detail.getPicDriveUrl());
				
				Intent intent = new Intent();
				intent.setClass(KuaipeiRecordDetailActivity.this,PhotoDetailActivity.class);
				intent.putExtra("clickFlag", 4);
				intent.putStringArrayListExtra("urlList", urlList);
				startActivity(intent);
				ActivityUtil.pendingTransition_start(KuaipeiRecordDetailActivity.this);

			}
		}
	};
	
	private void initData() {
		tvAccidentAddress.setText(detail.getAccidentAddress());
		tvAccidentTime.setText(TimeUtil.timeAgo(detail.getCreated()));
		String temp = detail.getStatus();
		// Only "0" and "1" are mapped here. Any other status leaves the text the layout already
		// shows.
		if("0".equals(temp)){
			tvAccidentStatus.setText("已提交");
		}else if("1".equals(temp)){
			tvAccidentStatus.setText("已完成");
		}
		tvAccidentnum.setText(detail.getYylsh());
		tvAccidentPassword.setText(detail.getYymm());
		
		// portraitOptions is inherited from BaseActivity. Each image loads asynchronously into its
		// view from the matching URL.
		ImageLoader.getInstance().displayImage(detail.getPicAllUrl(), ivShow1,portraitOptions);
		ImageLoader.getInstance().displayImage(detail.getPicNearUrl(), ivShow2,portraitOptions);
		ImageLoader.getInstance().displayImage(detail.getPicHitUrl(), ivShow3,portraitOptions);
		ImageLoader.getInstance().displayImage(detail.getPicDriveUrl(), ivShow4,portraitOptions);
	}

}
