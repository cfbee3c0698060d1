/*
 * Shows the activity_tuochechaxun layout titled 拖车信息. init() is empty, so nothing else is set up.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;
import android.widget.ListView;

import com.belrero.syjjxcy.common.BaseActivity;

public class TuocheInfoActivity extends BaseActivity
{
	ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_tuochechaxun);
		setTitle("拖车信息");

		init();
	}

	private void init()
	{
	}
}
