/*
 * Shows four traffic-information fragments in a ViewPager and keeps them in step with a bottom row
 * of four radio buttons. init() builds one FragmentInfo per entry of fragmentClasses, gives the
 * list to OptimalFragmentAdapter, and registers two listeners: swiping a page checks the matching
 * button, and checking a button moves the pager, recolours the tab texts and shows that tab's
 * marker line. onCreate must call init() before reading the "index" extra, because checking a
 * button only works once the views and listeners exist.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belrero.adapter.OptimalFragmentAdapter;
import com.belrero.entity.FragmentInfo;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.fragments.TrafficBroadcastFragment;
import com.belrero.syjjxcy.fragments.TrafficEventFragment;
import com.belrero.syjjxcy.fragments.TrafficPlanFragment;
import com.belrero.syjjxcy.fragments.ZixunGaosuFragment;

import java.util.ArrayList;
import java.util.List;

public class ZixunTrafficInfoActivity extends BaseActivity {
	private OptimalFragmentAdapter adapter;
	private ViewPager pager;
	private RadioGroup radioGroup;
	private RadioButton rbBroadcast, rbEvent, rbPlan, rbGaosu;
	private Fragment fragment;
	/**
	 * The array order is the page order, and each index must match one tab: 0 rbBroadcast, 1
	 * rbEvent, 2 rbPlan, 3 rbGaosu.
	 */
	Class<?> fragmentClasses[] = new Class<?>[] { TrafficBroadcastFragment.class, TrafficEventFragment.class,
			TrafficPlanFragment.class, ZixunGaosuFragment.class };
	List<FragmentInfo> dataFragmentInfos;
	// 这是底部四个按钮上面的小竖线
	View view1, view2, view3, view4;
	private int prefragemt = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_zixun_trafficinfo);
		init();
		// Checking a button here fires the radio listener registered in init(), which moves the
		// pager and styles the tabs. For example, index 2 selects page 2. A value outside 0–3
		// checks no button here.
		int index = getIntent().getIntExtra("index", 0);
		switch (index) {
		case 0:
			rbBroadcast.setChecked(true);
			break;
		case 1:
			rbEvent.setChecked(true);
			break;
		case 2:
			rbPlan.setChecked(true);
			break;
		case 3:
			rbGaosu.setChecked(true);
			break;
		default:
			break;
		}
	}

	private void init() {
		setTitle("路况播报");
		radioGroup = (RadioGroup) findViewById(R.id.rg_tab);
		pager = (ViewPager) findViewById(R.id.pager);
		rbBroadcast = (RadioButton) findViewById(R.id.rbBroadcast);
		rbEvent = (RadioButton) findViewById(R.id.rbEvent);
		rbPlan = (RadioButton) findViewById(R.id.rbPlan);
		rbGaosu = (RadioButton) findViewById(R.id.rbGaosu);

		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view3 = findViewById(R.id.view3);
		view4 = findViewById(R.id.view4);
		// With four pages, a limit of 4 is more than the three neighbours a page can have, so a
		// page the pager has created stays attached while the user switches tabs.
		pager.setOffscreenPageLimit(4);
		dataFragmentInfos = new ArrayList<FragmentInfo>();
		for (int i = 0; i < fragmentClasses.length; i++) {
			Bundle bundle = new Bundle();
			bundle.putString("dd", "dd");
			// Each fragment gets its own Bundle, and each Bundle holds the same single "dd" entry.
			FragmentInfo info = new FragmentInfo(fragmentClasses[i], bundle);
			dataFragmentInfos.add(info);
		}
		adapter = new OptimalFragmentAdapter(this, getSupportFragmentManager(), dataFragmentInfos);
		pager.setAdapter(adapter);
		// A swipe checks the matching button. That fires the radio listener, which then asks the
		// pager for the page it is already on, so the two listeners do not keep re-triggering each
		// other.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					rbBroadcast.setChecked(true);
				} else if (position == 1) {
					rbEvent.setChecked(true);
				} else if (position == 2) {
					rbPlan.setChecked(true);
				} else if (position == 3) {
					rbGaosu.setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The branch comes from each button's checked state, not from checkedId. Each
				// branch sets all four text colours and all four marker visibilities, so no style
				// from the previous tab is left over.
				if (rbBroadcast.isChecked()) {
					pager.setCurrentItem(0, true);
					rbBroadcast.setTextColor(getResources().getColor(R.color.blueTab));
					rbEvent.setTextColor(getResources().getColor(R.color.black));
					rbPlan.setTextColor(getResources().getColor(R.color.black));
					rbGaosu.setTextColor(getResources().getColor(R.color.black));
					// The first three markers stay INVISIBLE so they keep their space. view4 is GONE
					// unless the fourth tab is checked.
					view1.setVisibility(View.VISIBLE);
					view2.setVisibility(View.INVISIBLE);
					view3.setVisibility(View.INVISIBLE);
					view4.setVisibility(View.GONE);
				} else if (rbEvent.isChecked()) {
					pager.setCurrentItem(1, true);
					rbBroadcast.setTextColor(getResources().getColor(R.color.black));
					rbEvent.setTextColor(getResources().getColor(R.color.blueTab));
					rbPlan.setTextColor(getResources().getColor(R.color.black));
					rbGaosu.setTextColor(getResources().getColor(R.color.black));
					view1.setVisibility(View.INVISIBLE);
					view2.setVisibility(View.VISIBLE);
					view3.setVisibility(View.INVISIBLE);
					view4.setVisibility(View.GONE);
				} else if (rbPlan.isChecked()) {
					pager.setCurrentItem(2, true);
					rbBroadcast.setTextColor(getResources().getColor(R.color.black));
					rbEvent.setTextColor(getResources().getColor(R.color.black));
					rbPlan.setTextColor(getResources().getColor(R.color.blueTab));

					rbGaosu.setTextColor(getResources().getColor(R.color.black));
					view1.setVisibility(View.INVISIBLE);
					view2.setVisibility(View.INVISIBLE);
					view3.setVisibility(View.VISIBLE);
					view4.setVisibility(View.GONE);
				} else if (rbGaosu.isChecked()) {
					pager.setCurrentItem(3, true);
					rbBroadcast.setTextColor(getResources().getColor(R.color.black));
					rbEvent.setTextColor(getResources().getColor(R.color.black));
					rbPlan.setTextColor(getResources().getColor(R.color.black));
					rbGaosu.setTextColor(getResources().getColor(R.color.blueTab));
					view1.setVisibility(View.INVISIBLE);
					view2.setVisibility(View.INVISIBLE);
					view3.setVisibility(View.INVISIBLE);
					view4.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
