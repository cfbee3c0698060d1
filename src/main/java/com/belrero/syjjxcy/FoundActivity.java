/*
 * Shows a menu of service buttons and opens another screen for a tapped button, using one onClick
 * handler that matches the clicked view against the stored button fields. init() runs after
 * setBaseContentLayout so that findViewById looks up the buttons in that layout. Several branches
 * also log an analytics event through MobclickAgent after starting their screen.
 */
package com.belrero.syjjxcy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.util.ActivityUtil;

/**
 * 发现
 * 
 * @ClassName FoundActivity
 */
@SuppressLint("HandlerLeak")
public class FoundActivity extends BaseActivity implements View.OnClickListener {
	private Button btnJiaojing;
	private Button btnCAV;
	/**
	 * Explicit reference to the activity, used as the Context when screens are started from
	 * onClick.
	 */
	final FoundActivity mActivity = this;
	private Button btnZhinan;
	private Button btnNet;
	private Button btnSafe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_found);
		setTitle("便民服务");
		HideLeftBtn();
		init();

	}

	private void init() {
		btnJiaojing = (Button) findViewById(R.id.btn_jiaojin);
		btnCAV = (Button) findViewById(R.id.btn_c_a_v);
		btnZhinan = (Button) findViewById(R.id.btnZhinan);
		btnSafe = (Button) findViewById(R.id.btnSafe);
		btnJiaojing.setOnClickListener(this);
		btnZhinan.setOnClickListener(this);
		btnSafe.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnJiaojing)) {
			// 警灵交警
			ActivityUtil.openActivity(mActivity, JiaoguanBianminActivity.class);
			MobclickAgent.onEvent(this, "14");

		} else if (v.equals(btnCAV))
			// 视频监控
			ActivityUtil.openActivity(mActivity,
					CCTVAndVideoActivity.class);
		else if (v.equals(btnZhinan)) {
			// 办事指南
			Intent intent = new Intent();
			// Built by hand rather than through ActivityUtil.openActivity so the "title" extra can
			// travel with it.
			intent.setClass(mActivity, JiaoguanZhinanActivity.class);
			intent.putExtra("title", "办事须知");
			startActivity(intent);
			ActivityUtil.pendingTransition_start(mActivity);
			MobclickAgent.onEvent(this, "15");
		} else if (v.equals(btnNet)) {
			// 联网办理：暂无操作
		}
		else if (v.equals(btnSafe)) {
			// 安全提醒
			openActivity(ZixunSafeActivity.class);
			MobclickAgent.onEvent(this, "10");
		}
	}
}
