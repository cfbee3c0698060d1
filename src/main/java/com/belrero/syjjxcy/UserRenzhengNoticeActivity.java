/*
 * Starts identity authentication. It sets the shared in-progress flag and creates a fresh info
 * object, which the later steps read and fill in. The agree button opens the input step. Returning
 * here after the flag has been cleared finishes this screen, as the later steps also do.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.RenZhengInfoMDL;

public class UserRenzhengNoticeActivity extends BaseActivity {

	/**
	 * Static fields shared by all authentication steps; they hold their values for as long as the
	 * process lives.
	 */
	public static boolean isRenzhenging;// 是否正在认证
	public static RenZhengInfoMDL renzhenInfo;// 保存认证信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_user_renzheng_notice);
		setTitle("身份认证");
		// Set before any later step opens, because their onRestart checks finish them while this
		// is false.
		isRenzhenging = true;
		renzhenInfo = new RenZhengInfoMDL();
		Button btn = (Button) findViewById(R.id.btn_agree);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(UserRenzhengInputActivity.class);
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (!isRenzhenging) {
			finish();
		}
	}
}
