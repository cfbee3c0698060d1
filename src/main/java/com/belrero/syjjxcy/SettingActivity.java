/*
 * Settings menu whose rows all route through one listener that branches on view id. The rows cover
 * cache clearing, the update check, and the feedback, guide and about screens. The cache size is
 * computed once in init, and after clearing it is set to the text "0KB" rather than recomputed.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.syjjxcy.common.AppConfig;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.CommonMethod;
import com.belrero.util.SystemUtil;

public class SettingActivity extends BaseActivity {

	private LinearLayout llClear, llRefresh, llRecommend, llFeedback, llGuide,
			llAbout, llUser;
	private TextView tvCacheSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_setting);
		init();
	}

	private void init() {
		setTitle("设置");
		llClear = (LinearLayout) findViewById(R.id.llClear);
		llRefresh = (LinearLayout) findViewById(R.id.llRefresh);
		llRecommend = (LinearLayout) findViewById(R.id.llRecommend);
		llFeedback = (LinearLayout) findViewById(R.id.llFeedback);
		llGuide = (LinearLayout) findViewById(R.id.llGuide);
		llAbout = (LinearLayout) findViewById(R.id.llAbout);
		llUser = (LinearLayout) findViewById(R.id.llUser);

		tvCacheSize = (TextView) findViewById(R.id.tvCacheSize);

		llClear.setOnClickListener(clickListener);
		llRefresh.setOnClickListener(clickListener);
		llRecommend.setOnClickListener(clickListener);
		llFeedback.setOnClickListener(clickListener);
		llGuide.setOnClickListener(clickListener);
		llAbout.setOnClickListener(clickListener);
		llUser.setOnClickListener(clickListener);

		// Computed only here, so the label does not change while the screen stays open unless the
		// clear row is tapped.
		String cacheSize = SystemUtil.ComputeAppCache(this);
		tvCacheSize.setText(cacheSize);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.llClear) {
				// Clears through SystemUtil, passing the app's default preferences name from
				// AppConfig.
				SystemUtil.clearAppCache(SettingActivity.this,
						AppConfig.DEFAULT_SHAREDPREFERENCESNAME);
				showShortToast("清理缓存成功！");
				// The label is written directly instead of measuring the cache again after
				// clearing.
				tvCacheSize.setText("0KB");
			} else if (v.getId() == R.id.llRefresh) {
				CommonMethod.checkUpdate(SettingActivity.this, true);
			} else if (v.getId() == R.id.llRecommend) {

			} else if (v.getId() == R.id.llFeedback) {
				openActivity(FeedBackActivity.class);
			} else if (v.getId() == R.id.llGuide) {
				openActivity(UserGuideActivity.class);
			} else if (v.getId() == R.id.llAbout) {
				openActivity(AboutActivity.class);
			}
		}
	};

}
