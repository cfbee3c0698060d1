/*
 * Hosts a two-tab screen in a TabHost, with BaoLiaoActivity in the first tab and BaoZhangActivity
 * in the second. Two ImageViews from the layout act as the visible tab buttons. Clicking one swaps
 * both icons between their check and uncheck drawables and switches the TabHost to the matching
 * index, while the left button finishes the screen. The running instance is published in a static
 * field during onCreate, and analytics pause and resume calls follow the lifecycle.
 */
package com.belrero.syjjxcy;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;

import com.umeng.analytics.MobclickAgent;

public class BaoLiaoTabActivity extends TabActivity implements View.OnClickListener {
	ImageView baoliaoImg,baozhangImg;
	TabHost tabHost;
	Button leftButton;
	/**
	 * Holds this activity once onCreate has run; nothing in this class clears it, so it still
	 * refers to the instance after finish.
	 */
	public static Activity baoliaoTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baoliao_tab);
		baoliaoTab=this;
		
		tabHost=getTabHost();
		tabHost.setup();
		
		leftButton = (Button) findViewById(R.id.baoliao_leftbtn);		
		
		TabHost.TabSpec spec=tabHost.newTabSpec("路况报料")
			.setIndicator("路况报料").setContent(new Intent(BaoLiaoTabActivity.this,BaoLiaoActivity.class));
		tabHost.addTab(spec);
		spec=tabHost.newTabSpec("一键保障")
			.setIndicator("一键保障").setContent(new Intent(BaoLiaoTabActivity.this,BaoZhangActivity.class));
		tabHost.addTab(spec);
		
		int currentIndex =0;
		tabHost.setCurrentTab(currentIndex);
		
		baoliaoImg=(ImageView) findViewById(R.id.baoliao_tab);
		baozhangImg=(ImageView) findViewById(R.id.baozhang_tab);
		baoliaoImg.setOnClickListener(this);
		baozhangImg.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		// Portrait is requested before super.onResume, and only when not already portrait, so
		// repeated resumes do not request the same orientation again.
		if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.baoliao_tab){
			setBaoliaoCheck();
		}else if(v.getId()==R.id.baozhang_tab){
			setBaozhangCheck();
		}else if(v.equals(leftButton)){
			finish();
		}
	}

	private void setBaoliaoCheck(){
		baoliaoImg.setImageResource(R.drawable.ic_baoliao_tab_check);
		baozhangImg.setImageResource(R.drawable.ic_baozhang_tab_uncheck);
		// Index 0 is the first tab added in onCreate and index 1 the second.
		tabHost.setCurrentTab(0);
	}
	
	private void setBaozhangCheck(){
		baoliaoImg.setImageResource(R.drawable.ic_baoliao_tab_uncheck);
		baozhangImg.setImageResource(R.drawable.ic_baozhang_tab_check);
		tabHost.setCurrentTab(1);
	}
}
