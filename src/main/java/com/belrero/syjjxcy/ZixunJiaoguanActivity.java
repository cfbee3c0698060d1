/*
 * Hosts two tabs that both run ZixunJiaojingNewsActivity. Tab 0 passes the title extra "交管动态" and
 * tab 1 passes none, so that activity falls back to its own default category. The header back
 * button delegates to onBackPressed. Two text labels above the tabs act as the tab switch: each
 * click logs an analytics event, switches the tab and recolors the pair so the chosen label turns
 * blue.
 */
package com.belrero.syjjxcy;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class ZixunJiaoguanActivity extends TabActivity {
	private Button btnLeft;
	private TextView tvTitle;
	private TabHost tabHost;
	private TextView tvJiaojing,tvJiaoguan;
	LinearLayout ll_top_tab;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so this call has
		// to stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zixun_jiaoguan);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		ll_top_tab=(LinearLayout) findViewById(R.id.ll_top_tab);
		tvJiaojing =(TextView) findViewById(R.id.tv_jiaojing);
		tvJiaoguan =(TextView) findViewById(R.id.tv_jiaoguan);
		btnLeft = (Button) findViewById(R.id.btnBaseLeft);
		tvTitle = (TextView) findViewById(R.id.tvBaseTitle);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ZixunJiaoguanActivity.this.onBackPressed();
			}
		});
		tvTitle.setText("交管动态");
		
		// TabActivity supplies the TabHost from the inflated layout; each tab's content is a
		// separate activity started from the Intent given to its spec.
		tabHost = getTabHost();
        
        Intent intent = new Intent();
        intent.setClass(this, ZixunJiaojingNewsActivity.class);
        intent.putExtra("title", "交管动态");
        TabHost.TabSpec spec = tabHost.newTabSpec("交管动态").setIndicator("交管动态")
                      .setContent(intent);
        tabHost.addTab(spec);
 
        // No title extra is set here, so the news activity treats this tab as its default "交警风采"
        // category.
        intent = new Intent().setClass(this, ZixunJiaojingNewsActivity.class);
        spec = tabHost.newTabSpec("交警风采").setIndicator("交警风采")
                      .setContent(intent);
        tabHost.addTab(spec);
        tabHost.setCurrentTab(0);
        // Logs the same event that a later click on tvJiaoguan logs, since tab 0 starts selected.
        MobclickAgent.onEvent(this,"11");
		tvJiaojing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ZixunJiaoguanActivity.this,"12");
				tabHost.setCurrentTab(1);
				tvJiaoguan.setTextColor(getResources().getColor(R.color.black));
				tvJiaojing.setTextColor(getResources().getColor(R.color.blueTab));
			}
		});
		tvJiaoguan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ZixunJiaoguanActivity.this,"11");
				tabHost.setCurrentTab(0);
				tvJiaojing.setTextColor(getResources().getColor(R.color.black));
				tvJiaoguan.setTextColor(getResources().getColor(R.color.blueTab));
			}
		});
	}
	
}
