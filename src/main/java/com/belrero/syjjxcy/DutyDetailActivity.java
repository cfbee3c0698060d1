/*
 * Static screen that only shows the accident-liability explanation layout under its title.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;

import com.belrero.syjjxcy.common.BaseActivity;

public class DutyDetailActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_duty_detail);
		setTitle("事故责任类型说明");
	}
}
