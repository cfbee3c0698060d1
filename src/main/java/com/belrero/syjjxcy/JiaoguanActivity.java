/*
 * Menu screen of traffic-management services whose buttons open other activities. Most go through
 * ActivityUtil.openActivity. The law-and-regulation entry builds its Intent by hand with a "title"
 * extra, applies the start transition and logs a Umeng event. onResume refreshes isLogin from
 * whether GxyxyApplication.userinfo is set. init registers this activity as click listener on
 * btnZhinan and btnZhengji.
 */
package com.belrero.syjjxcy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.util.ActivityUtil;

/***
 * 交管服务选择页面
 ***/
@SuppressLint("HandlerLeak") 
public class JiaoguanActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Explicit reference to the activity used as the Context in onClick.
	 */
	final JiaoguanActivity mActivity = this;
	
	private Button btnTongxingzheng;
	private Button btnJiashizheng;
	private Button btnZhinan;
	private Button btnZhengji;
	private Button btnJiaojin;
	private boolean isLogin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_jiaoguan);
		setTitle("交管服务");
		HideLeftBtn();
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Rechecked on every resume, so returning from a login screen sees the current state.
		if(GxyxyApplication.userinfo == null)
			isLogin = false;
		else
			isLogin = true;
	}
	
	private void init(){
		btnTongxingzheng = (Button) findViewById(R.id.btnTongxingzheng);
		btnJiashizheng = (Button) findViewById(R.id.btnJiashizheng);
		btnZhinan = (Button) findViewById(R.id.btnZhinan);
		btnZhengji = (Button) findViewById(R.id.btnZhengji);
		btnJiaojin = (Button) findViewById(R.id.btn_jiaojin);
		
		btnZhinan.setOnClickListener(this);
		btnZhengji.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		// The clicked view is compared with each button field in turn; the first match decides the
		// screen opened.
		if(arg0.equals(btnTongxingzheng)){
			ActivityUtil.openActivity(mActivity, JiaoguanJidongcheYewuActivity.class);
		}else if(arg0.equals(btnJiashizheng)){
			ActivityUtil.openActivity(mActivity, JiaoguanDriverLicenseActivity.class);
		}else if (arg0.equals(btnZhinan)){
			Intent intent = new Intent();
			intent.setClass(mActivity, JiaoguanZhinanActivity.class);
			intent.putExtra("title", "法律法规");
			startActivity(intent);
			ActivityUtil.pendingTransition_start(mActivity);
			// Records the Umeng event with id "13"; the traffic-police news branch records "12".
			MobclickAgent.onEvent(this, "13");
		}else if (arg0.equals(btnZhengji)){
			ActivityUtil.openActivity(mActivity, ZhengjiActivity.class);
			
		}else if(arg0.equals(btnJiaojin)){
			ActivityUtil.openActivity(mActivity, ZixunJiaojingNewsActivity.class);
			MobclickAgent.onEvent(this, "12");
		}
	}
}
