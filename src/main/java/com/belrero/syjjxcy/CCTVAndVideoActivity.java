/*
 * Hosts two tabs in a TabHost, photos (CCTVBakActivity) and videos (VideoBakActivity), switched by
 * two text views instead of the default tab indicators. Each switch recolours the two labels, logs
 * a Umeng event and shows the favourites button only on the photo tab. The favourites button opens
 * LikeCCTVActivity.
 */
package com.belrero.syjjxcy;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.belrero.util.ActivityUtil;

//摄像头和视频
public class CCTVAndVideoActivity extends TabActivity {


	private Button btnShoucang;
	private TabHost tabHost;
	RadioGroup radioGroup;
	TextView tvPic;
	TextView tvVid;
	private Button btnBaseLeft;
	RelativeLayout rl_top_tab;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before any content is set, so this runs before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabhost_c_a_v);
		init();
	}

	private void init() {
		tvPic = (TextView) findViewById(R.id.tv_pic);
		tvVid = (TextView) findViewById(R.id.tv_vid);
		rl_top_tab = (RelativeLayout) findViewById(R.id.rl_top_tab);
		btnShoucang=(Button) findViewById(R.id.btnBaseRight);

		btnBaseLeft=(Button) findViewById(R.id.btnBaseLeft);
		btnBaseLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				onBackPressed();
			}
		});

		this.tabHost = getTabHost();
		Intent intent = new Intent().setClass(this, CCTVBakActivity.class);
		TabHost.TabSpec spec = tabHost.newTabSpec("照片").setIndicator("照片")
				.setContent(intent);
		tabHost.addTab(spec);


		intent = new Intent().setClass(this, VideoBakActivity.class);
		spec = tabHost.newTabSpec("视频").setIndicator("视频")
				.setContent(intent);
		tabHost.addTab(spec);

		// Starts on the photo tab and logs the same event id that the photo label's click handler
		// sends.
		tabHost.setCurrentTab(0);
		MobclickAgent.onEvent(this, "2");
		tvPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvPic.setTextColor(getResources().getColor(R.color.tabcheck));
				tvVid.setTextColor(getResources().getColor(R.color.tabuncheck));
				MobclickAgent.onEvent(CCTVAndVideoActivity.this, "2");
				tabHost.setCurrentTab(0);
				// The favourites button applies to photos only, so it shows on the photo tab and
				// is hidden again on the video tab.
				btnShoucang.setVisibility(View.VISIBLE);
			}
		});
		tvVid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvVid.setTextColor(getResources().getColor(R.color.tabcheck));
				tvPic.setTextColor(getResources().getColor(R.color.tabuncheck));
				MobclickAgent.onEvent(CCTVAndVideoActivity.this, "3");
				tabHost.setCurrentTab(1);
				btnShoucang.setVisibility(View.GONE);
			}
		});

		btnShoucang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.openActivity(CCTVAndVideoActivity.this,LikeCCTVActivity.class);
			}
		});
	}

}
