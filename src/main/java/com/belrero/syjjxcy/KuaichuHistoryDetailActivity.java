/*
 * Shows one past case, received as a serialized KuaichuMDL under "data" inside the intent's
 * "bundle" extra. It fills in both parties' names, phones, licences, plates and duties, and the
 * case number, time, address and status. One button opens the case's agreement document URL in
 * WebViewActivity. The other passes the same model to KuaichuHistoryPhotoActivity, using the same
 * bundle layout.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.KuaichuMDL;
import com.belrero.util.ActivityUtil;

public class KuaichuHistoryDetailActivity extends BaseActivity
{
	private TextView tvNameOfMe;
	private TextView tvNameOfOther;
	private TextView tvPhoneOfMe;
	private TextView tvPhoneOfOther;
	private TextView tvDrivingLicenceOfMe;
	private TextView tvDrivingLicenceOfOther;
	private TextView tvCarNumOfMe;
	private TextView tvCarNumOfOther;
	private TextView tvDutyOfMe;
	private TextView tvDutyOfOther;
	private TextView tvNum;
	private TextView tvTime;
	private TextView tvAddress;
	private TextView tvStatus;
	private Button btnHtml;
	private Button btnPhoto;
	/**
	 * Set once in onCreate before init runs, so setInfo and both click listeners read the same
	 * case.
	 */
	private KuaichuMDL mdl;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("快处快赔");
		setBaseContentLayout(R.layout.activity_kuaichu_history_detail);
		// Reads the bundle layout the history list sends: the case is stored under "data" inside
		// the "bundle" extra.
		mdl = (KuaichuMDL) getIntent().getBundleExtra("bundle").getSerializable("data");
		init();
	}

	private void init()
	{
		tvNameOfMe = (TextView) findViewById(R.id.tv_name_of_me);
		tvNameOfOther = (TextView) findViewById(R.id.tv_name_of_other);
		tvPhoneOfMe = (TextView) findViewById(R.id.tv_phone_of_me);
		tvPhoneOfOther = (TextView) findViewById(R.id.tv_phone_of_other);
		tvDrivingLicenceOfMe = (TextView) findViewById(R.id.tv_driving_licence_of_me);
		tvDrivingLicenceOfOther = (TextView) findViewById(R.id.tv_driving_licence_of_other);
		tvCarNumOfMe = (TextView) findViewById(R.id.tv_car_num_of_me);
		tvCarNumOfOther = (TextView) findViewById(R.id.tv_car_num_of_other);
		tvDutyOfMe = (TextView) findViewById(R.id.tv_duty_of_me);
		tvDutyOfOther = (TextView) findViewById(R.id.tv_duty_of_other);
		tvNum = (TextView) findViewById(R.id.tv_num);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvStatus = (TextView) findViewById(R.id.tv_status);
		btnHtml = (Button) findViewById(R.id.btn_html);
		btnPhoto = (Button) findViewById(R.id.btn_photo);
		// setInfo must run after every view is looked up, because it writes to all of them.
		setInfo();
	}
	
	private void setInfo(){
		// Getters ending in 1 fill the "me" column and those ending in 2 fill the "other" column.
		tvNameOfMe.setText(mdl.getName1());
		tvNameOfOther.setText(mdl.getName2());
		tvPhoneOfMe.setText(mdl.getPhone1());
		tvPhoneOfOther.setText(mdl.getPhone2());
		tvDrivingLicenceOfMe.setText(mdl.getDriveLicense1());
		tvDrivingLicenceOfOther.setText(mdl.getDriveLicense2());
		tvCarNumOfMe.setText(mdl.getHphm1());
		tvCarNumOfOther.setText(mdl.getHphm2());
		tvDutyOfMe.setText(mdl.getDuty1());
		tvDutyOfOther.setText(mdl.getDuty2());
		tvNum.setText(mdl.getReportNo());
		tvTime.setText(mdl.getCreatedDisplay());
		tvAddress.setText(mdl.getAccidentAddress());
		tvStatus.setText(mdl.getIssueStateDisplay());
		
		btnHtml.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(KuaichuHistoryDetailActivity.this, WebViewActivity.class);
				// WebViewActivity gets the document URL and the page title as string extras.
				intent.putExtra("url", mdl.getDownloadDutyDocUrl());
				intent.putExtra("title", "协议书");
				startActivity(intent);
			}
		});
		
		btnPhoto.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(KuaichuHistoryDetailActivity.this, KuaichuHistoryPhotoActivity.class);
				Bundle bundle = new Bundle();
				// The whole case is passed on in the same "bundle" and "data" layout this screen
				// reads, so the photo screen receives the full model.
				bundle.putSerializable("data", mdl);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
				// Uses the same start transition the history list uses when it opens this screen.
				ActivityUtil.pendingTransition_start(KuaichuHistoryDetailActivity.this);
			}
		});
		
	}
}
