/*
 * Shows a static "already received" page under a fixed title.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;

import com.belrero.syjjxcy.common.BaseActivity;

public class FlowGotActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_flow_got);
		setTitle("已领取");
	}
}
