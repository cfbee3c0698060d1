/*
 * Shows the user service agreement layout inside the base layout, with a fixed title.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;

import com.belrero.syjjxcy.common.BaseActivity;

public class StatementActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_statement);
		setTitle("沈阳易行用户服务协议");
	}
}
