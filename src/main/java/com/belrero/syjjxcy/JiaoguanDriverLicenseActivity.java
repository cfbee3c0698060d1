/*
 * Shows a menu of licence services with three entries: first-time application, which opens without
 * login, and repair or change, which need a logged-in user. Both guarded entries open
 * JiaoguanDriverInfoActivity with an "intent" extra naming the tapped row, and that screen uses it
 * to choose its eligibility check. Without login, they open LoginActivity instead.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.util.ActivityUtil;

public class JiaoguanDriverLicenseActivity extends BaseActivity {
	LinearLayout llfirstlicense, llrepairlicense, llchangelicense;

	final JiaoguanDriverLicenseActivity thisActivity = this;
	/**
	 * Set once in init from GxyxyApplication.userinfo, so it reflects the login state when this
	 * screen was created.
	 */
	private boolean isLogin;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setBaseContentLayout(R.layout.activity_driver_license);
		init();
		com.belrero.syjjxcy.util.ActivityUtil.getInstance().finish();
		com.belrero.syjjxcy.util.ActivityUtil.getInstance().clear();
		// Registered only after finish() and clear(), so whatever those tracker calls act on does
		// not yet include this activity.
		com.belrero.syjjxcy.util.ActivityUtil.getInstance().addActivity(this);
	}

	private void init() {
		setTitle("驾驶证业务");

		if (GxyxyApplication.userinfo == null) {
			isLogin = false;
		} else {
			isLogin = true;
		}
		llfirstlicense = (LinearLayout) findViewById(R.id.llfirstlicense);
		llrepairlicense = (LinearLayout) findViewById(R.id.llrepairlicense);
		llchangelicense = (LinearLayout) findViewById(R.id.llchangelicense);

		llfirstlicense.setOnClickListener(clicklistener);
		llrepairlicense.setOnClickListener(clicklistener);
		llchangelicense.setOnClickListener(clicklistener);
	}

	private View.OnClickListener clicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.llfirstlicense) {
				ActivityUtil.openActivity(thisActivity,
						JiaoguanDriverLicenseApplyActivity.class);
			} else if (v.getId() == R.id.llrepairlicense) {
				if (isLogin) {
					Intent intent = new Intent(JiaoguanDriverLicenseActivity.this, JiaoguanDriverInfoActivity.class);
					// The tag equals the clicked row's id name; JiaoguanDriverInfoActivity
					// compares it with "llrepairlicense" to pick the repair check.
					intent.putExtra("intent", "llrepairlicense");
					startActivity(intent);
				} else {
					ActivityUtil.openActivity(JiaoguanDriverLicenseActivity.this,
							LoginActivity.class);
				}
			} else if (v.getId() == R.id.llchangelicense) {
				if (isLogin) {
					Intent intent = new Intent(JiaoguanDriverLicenseActivity.this, JiaoguanDriverInfoActivity.class);
					intent.putExtra("intent", "llchangelicense");
					startActivity(intent);
				} else {
					ActivityUtil.openActivity(JiaoguanDriverLicenseActivity.this,
							LoginActivity.class);
				}
			}
		}
	};
}
