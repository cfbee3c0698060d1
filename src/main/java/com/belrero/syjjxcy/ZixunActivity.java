/*
 * Shows the information-services menu and routes button taps to other screens. onClick compares
 * the tapped view with the button fields. It opens either the traffic-info screen, or the
 * police-news screen with title "all" plus a transition animation and analytics event "11".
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

@SuppressLint("HandlerLeak")
public class ZixunActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Used as the Context when building the Intent in onClick.
	 */
	final ZixunActivity mActivity = this;

	private Button btnJiaotong, btnJiaojing, btnJiaoguan, btnGaosu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_zixun);
		setTitle("资讯服务");
		HideLeftBtn();

		init();
	}

	private void init() {
		btnJiaotong = (Button) findViewById(R.id.btnJiaotong);
		btnJiaojing = (Button) findViewById(R.id.btnJiaojing);
		btnJiaoguan = (Button) findViewById(R.id.btnJiaoguan);
		btnJiaotong.setOnClickListener(this);
		btnJiaoguan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v.equals(btnJiaotong)) {
			openActivity(ZixunTrafficInfoActivity.class);
		} else if (v.equals(btnJiaojing)) {
			openActivity(ZixunJiaojingNewsActivity.class);
		} else if (v.equals(btnGaosu)) {

		} else if (v.equals(btnJiaoguan)) {
			Intent intent = new Intent();
			intent.setClass(mActivity, ZixunJiaojingNewsActivity.class);
			// The receiving screen reads "title"; "all" is the value passed from this menu.
			intent.putExtra("title", "all");
			startActivity(intent);
			ActivityUtil.pendingTransition_start(mActivity);
			MobclickAgent.onEvent(this, "11");
		}
	}
}
