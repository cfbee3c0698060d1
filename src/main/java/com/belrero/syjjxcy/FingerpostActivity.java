/*
 * Shows a static guide page in the base layout under a fixed title.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;

import com.belrero.syjjxcy.common.BaseActivity;

public class FingerpostActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_fingerpost);
		setTitle("快处快赔指南");
	}

}
