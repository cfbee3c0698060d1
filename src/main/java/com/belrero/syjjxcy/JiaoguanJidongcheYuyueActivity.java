/*
 * Hub screen for booking motor-vehicle annual inspections. init wires three rows to open the
 * booking, result lookup and password screens, and onCreate resets the shared ActivityUtil
 * singleton before registering this screen with it. Each row starts its target without passing any
 * data.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.util.ActivityUtil;

public class JiaoguanJidongcheYuyueActivity extends BaseActivity{
	LinearLayout ll_go,ll_result,ll_pwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_jiaoguan_jidongche_yuyue);
		init();
		// These calls on the shared singleton run before addActivity, so neither finish nor clear
		// acts on this screen; it is registered only afterwards.
		ActivityUtil.getInstance().finish();
		ActivityUtil.getInstance().clear();
		ActivityUtil.getInstance().addActivity(this);
	}
	private void init() {
		setTitle("机动车年审预约");
		ll_go = (LinearLayout)findViewById(R.id.llJidongcheGoYuyue);
		ll_result= (LinearLayout)findViewById(R.id.llJidongcheResult);
		ll_pwd = (LinearLayout)findViewById(R.id.llJidongchePwd);
		// Each listener only builds an explicit Intent with no extras and starts the target;
		// nothing is returned to this screen.
		ll_go.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JiaoguanJidongcheYuyueActivity.this,JiaoguanJidongcheGoYuyueActivity.class);
				startActivity(intent);
			}
		});
		ll_result.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JiaoguanJidongcheYuyueActivity.this,JiaoguanAppointmentResultActivity.class);
				startActivity(intent);
			}
		});
		ll_pwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =   new Intent(JiaoguanJidongcheYuyueActivity.this,JiaoguanJidongcheForgetPwdActivity.class);
				startActivity(intent);
			}
		});
	}
}
