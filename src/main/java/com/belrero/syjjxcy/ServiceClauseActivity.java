/*
 * Shows the service terms until the user agrees, using the "isfirst" boolean in the "isfirst"
 * preferences file. When the flag is true, the screen opens TabHostBak1Activity and closes at
 * once. Agreeing stores true and opens that screen. Cancelling stores false and only closes, so
 * the terms appear again on the next launch.
 */
package com.belrero.syjjxcy;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.util.ActivityUtil;

public class ServiceClauseActivity extends BaseActivity {

	private Button btnCancel, btnAgree;
	private SharedPreferences shared;
	private SharedPreferences.Editor edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_service_clause);
		setTitle("服务条款");
		// 判断是否已同意服务条款
		shared = getSharedPreferences("isfirst", MODE_PRIVATE);
		edit = shared.edit();
		boolean isfirst = shared.getBoolean("isfirst", false);
		// The flag becomes true only through the agree button.
		if (isfirst) {
			ActivityUtil.openActivity(this, TabHostBak1Activity.class);
			finish();
		} else {
			btnCancel = (Button) this.findViewById(R.id.btn_cancel);
			btnAgree = (Button) this.findViewById(R.id.btn_agree);

			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					edit.putBoolean("isfirst", false).commit();
					finish();
				}
			});

			btnAgree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtil.openActivity(ServiceClauseActivity.this,
							TabHostBak1Activity.class);
					edit.putBoolean("isfirst", true).commit();
					finish();
				}
			});
		}
	}

}
