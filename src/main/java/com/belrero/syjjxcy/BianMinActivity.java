/*
 * Hosts four tabs, each an activity launched by intent, and switches between them from a radio
 * group whose buttons map in order to tab indices 0 to 3. An optional "page" extra of "0" to "3"
 * preselects a tab when the screen opens. The left button closes the screen, and onResume and
 * onPause report to Umeng analytics.
 */
package com.belrero.syjjxcy;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BianMinActivity extends TabActivity implements View.OnClickListener {
	TabHost tabHost;
	RadioGroup radioGroup;
	RadioButton yongduRb, neilaoRb, kuaichuRb, weizhangRb;
	Button leftButton;
	/**
	 * Index of the selected tab, 0 to 3, in the order the tabs are added in init.
	 */
	int pageFlag = 0;
	List<RadioButton> list = new ArrayList<RadioButton>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_bianmin_tab);
		init();
		jump();
	}

	/**
	 * Any other "page" value leaves pageFlag at 0, so the first tab stays shown; a missing extra
	 * skips the block entirely.
	 */
	private void jump() {
		String type = this.getIntent().getStringExtra("page");
		if (type != null) {
			if (type.equals("0")) {
				pageFlag = 0;
				yongduRb.setChecked(true);
			}
			if (type.equals("1")) {
				pageFlag = 1;
				neilaoRb.setChecked(true);
			}
			if (type.equals("2")) {
				pageFlag = 2;
				kuaichuRb.setChecked(true);
			}
			if (type.equals("3")) {
				pageFlag = 3;
				weizhangRb.setChecked(true);
			}
			// Checking a button already fires the group listener, which switches the tab, so this
			// call repeats that switch.
			tabHost.setCurrentTab(pageFlag);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		tabHost = this.getTabHost();
		tabHost.setup();
		radioGroup = (RadioGroup) findViewById(R.id.bianmin_tab);

		yongduRb = (RadioButton) findViewById(R.id.yongdu_rb);
		neilaoRb = (RadioButton) findViewById(R.id.neilao_rb);
		kuaichuRb = (RadioButton) findViewById(R.id.kuaichu_rb);
		weizhangRb = (RadioButton) findViewById(R.id.weizhang_rb);
		list.add(yongduRb);
		list.add(neilaoRb);
		list.add(kuaichuRb);
		list.add(weizhangRb);
		// Checked before the listener is attached and before any tab exists, so it triggers no tab
		// switch.
		yongduRb.setChecked(true);

		TabHost.TabSpec spec = tabHost.newTabSpec("拥堵点").setIndicator("拥堵点").setContent(new Intent(this, YongdupointActivity.class));
		tabHost.addTab(spec);

		spec = tabHost.newTabSpec("内涝点").setIndicator("内涝点").setContent(new Intent(this, NeilaopointActivity.class));
		tabHost.addTab(spec);

		spec = tabHost.newTabSpec("快处快赔点").setIndicator("快处快赔点").setContent(new Intent(this, KuaipeipointActivity.class));
		tabHost.addTab(spec);

		spec = tabHost.newTabSpec("违章抓拍点").setIndicator("违章抓拍点").setContent(new Intent(this, WeizhangpointActivity.class));
		tabHost.addTab(spec);
		
		
		// Selects the first tab, because pageFlag is still 0 here; jump runs after init and may
		// change it.
		tabHost.setCurrentTab(pageFlag);

		leftButton = (Button) findViewById(R.id.bianmin_leftbtn);
		leftButton.setOnClickListener(this);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button is tested instead of checkedId; the order of the tests
				// follows the tab order.
				if (yongduRb.isChecked()) {
					pageFlag = 0;
				} else if (neilaoRb.isChecked()) {
					pageFlag = 1;
				} else if (kuaichuRb.isChecked()) {
					pageFlag = 2;
				} else if (weizhangRb.isChecked()) {
					pageFlag = 3;
				}
				tabHost.setCurrentTab(pageFlag);
			}

		});
	}

	@Override
	public void onClick(View v) {
		if (v.equals(leftButton)) {
			finish();
		}
	}
}
