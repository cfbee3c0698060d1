/*
 * Shows the motor-vehicle services menu screen. After onCreate sets the layout, init wires its
 * single tappable row to open the vehicle inspection appointment screen.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belrero.syjjxcy.common.BaseActivity;

public class JiaoguanJidongcheYewuActivity extends BaseActivity{
	LinearLayout llyuyue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_jiaoguan_jidongche);
		init();
		
	}
	/**
	 * This must run after setBaseContentLayout, because findViewById only finds views once the
	 * layout is inflated.
	 */
	private void init() {
		setTitle("机动车业务");
		llyuyue = (LinearLayout) findViewById(R.id.llJidongcheYewu);
		llyuyue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JiaoguanJidongcheYewuActivity.this,
						JiaoguanJidongcheYuyueActivity.class);
				startActivity(intent);
			}
		});
		
		
	}
}
