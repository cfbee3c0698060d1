/*
 * Shows a fixed layout under a fixed title; it loads no data and sets no listeners of its own.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;

import com.belrero.syjjxcy.common.BaseActivity;

/**
 * Static guide to the fine-payment flow and payment points.
 */
public class JiaonaFlowActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_jiaona_flow);
		setTitle("罚、缴款点流程");
	}

}
