/*
 * Shows a five-button tab strip over a ViewPager of fragments and keeps the two in step both ways.
 * Checking a radio button moves the pager and highlights that button and its indicator view. A
 * page change checks the matching button and scrolls the strip. Each button is a third of the
 * screen wide, so only three fit at once and the HorizontalScrollView scrolls to keep the selected
 * one in view. Pager pages come from fragmentClasses, one FragmentInfo per entry.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belrero.adapter.OptimalFragmentAdapter;
import com.belrero.entity.FragmentInfo;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.fragments.ZixunSafeFragment;
import com.belrero.util.DensityHelper;

import java.util.ArrayList;
import java.util.List;

public class ZixunSafeActivity extends BaseActivity {
	private RadioGroup radioGroup;
	private RadioButton rbSafe, rbJiqiao,rbJingyan,rbWeihu,rbJiankang;
	private ViewPager pager;
	private OptimalFragmentAdapter adapter;
	/**
	 * Each entry becomes one pager page, and its index i gives the "type" argument i+1, so the
	 * single entry here gets type "1".
	 */
	Class<?>[] fragmentClasses = { ZixunSafeFragment.class };
	List<FragmentInfo> dataFragmentInfos;
	View view1, view2, view3, view4,view5;
	HorizontalScrollView scTop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_zixun_safe);
		init();
		// Checked only after init, so the listener registered there runs, moving the pager to item
		// 0 and highlighting rbSafe with view1.
		rbSafe.setChecked(true);
	}

	private void init() {
		setTitle("安全常识");
		radioGroup = (RadioGroup) findViewById(R.id.rg_tab);
		pager = (ViewPager) findViewById(R.id.pager);
		rbSafe = (RadioButton) findViewById(R.id.rbSafe);
		rbJiqiao = (RadioButton) findViewById(R.id.rbJiqiao);
		rbJiankang = (RadioButton) findViewById(R.id.rbJiankang);
		rbJingyan = (RadioButton) findViewById(R.id.rbJingyan);
		rbWeihu = (RadioButton) findViewById(R.id.rbWeihu);
		
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view3= findViewById(R.id.view3);
		view4= findViewById(R.id.view4);
		view5= findViewById(R.id.view5);
		
		scTop = (HorizontalScrollView) findViewById(R.id.scTop);

		// Each button gets one third of the screen width; on a 1080-pixel screen that is 360 each,
		// or 1800 for all five, so the strip has to scroll.
		int screenWidth = DensityHelper.getScreenWidth(ZixunSafeActivity.this);
		android.view.ViewGroup.LayoutParams highwayNearParam = rbSafe
				.getLayoutParams();
		highwayNearParam.width = screenWidth / 3;
		android.view.ViewGroup.LayoutParams highwayFavParam = rbJiqiao
				.getLayoutParams();
		highwayFavParam.width = screenWidth / 3;
		android.view.ViewGroup.LayoutParams highwayComParam = rbJiankang
				.getLayoutParams();
		highwayComParam.width = screenWidth / 3;
		android.view.ViewGroup.LayoutParams allhighwayComParam = rbJingyan
				.getLayoutParams();
		allhighwayComParam.width = screenWidth / 3;
		
		android.view.ViewGroup.LayoutParams snapShotParam = rbWeihu
				.getLayoutParams();
		snapShotParam.width = screenWidth / 3;
		
		// Keeps up to five pages on either side alive, so switching among the tabs does not
		// recreate their fragments.
		pager.setOffscreenPageLimit(5);

		dataFragmentInfos = new ArrayList<FragmentInfo>();
		for (int i = 0; i < fragmentClasses.length; i++) {
			Bundle bundle = new Bundle();
			bundle.putString("dd", "dd");
			bundle.putString("type",(i+1)+"");
			FragmentInfo info = new FragmentInfo(fragmentClasses[i], bundle);
			dataFragmentInfos.add(info);
		}
		adapter = new OptimalFragmentAdapter(ZixunSafeActivity.this,
				getSupportFragmentManager(), dataFragmentInfos);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				int width = DensityHelper.getScreenWidth(ZixunSafeActivity.this);
				// The scroll offsets keep the selected button on screen. With single at 360,
				// position 3 scrolls to 720, which shows the last three buttons; positions 0 and 1
				// fit without scrolling.
				int single = width / 3;
				if (position == 0) {
					// setChecked fires the radio group listener, which asks the pager for the page
					// it already shows; checking a button that is already checked changes nothing,
					// so the exchange stops there.
					rbSafe.setChecked(true);
					scTop.scrollTo(0, 0);
				}else if (position == 1) {
					rbJiqiao.setChecked(true);
					scTop.scrollTo(0, 0);
				} else if (position == 2) {
					rbJiankang.setChecked(true);
					scTop.scrollTo(1 * single, 0);
				} else if (position == 3) {
					rbJingyan.setChecked(true);
					scTop.scrollTo(2 * single, 0);
				} else if (position == 4) {
					rbWeihu.setChecked(true);
					scTop.scrollTo(3 * single, 0);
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
				// Tests each button's checked state rather than checkedId. The branch order fixes
				// the mapping to pager positions 0 to 4 and must stay in line with onPageSelected.
				if (rbSafe.isChecked()) {
					pager.setCurrentItem(0, true);
					setView(rbSafe, view1);
				}else if (rbJiqiao.isChecked()) {
					pager.setCurrentItem(1, true);
					setView(rbJiqiao, view2);
				}  else if (rbJiankang.isChecked()) {
					pager.setCurrentItem(2, true);
					setView(rbJiankang, view3);
				} else if (rbJingyan.isChecked()) {
					pager.setCurrentItem(3, true);
					setView(rbJingyan, view4);
				}else if (rbWeihu.isChecked()) {
					pager.setCurrentItem(4, true);
					setView(rbWeihu, view5);
				}
			}
		});
	}

	/**
	 * Resets all five buttons to black and hides all five indicators before highlighting the given
	 * pair, so exactly one button is blue and one indicator shows.
	 */
	private void setView(RadioButton rb, View view) {
		rbSafe.setTextColor(getResources().getColor(R.color.black));
		rbJiqiao.setTextColor(getResources().getColor(R.color.black));
		rbJiankang.setTextColor(getResources().getColor(R.color.black));
		rbJingyan.setTextColor(getResources().getColor(R.color.black));
		rbWeihu.setTextColor(getResources().getColor(R.color.black));
		
		view1.setVisibility(View.INVISIBLE);
		view2.setVisibility(View.INVISIBLE);
		view3.setVisibility(View.INVISIBLE);
		view4.setVisibility(View.INVISIBLE);
		view5.setVisibility(View.INVISIBLE);
		
		rb.setTextColor(getResources().getColor(R.color.blueTab));
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
