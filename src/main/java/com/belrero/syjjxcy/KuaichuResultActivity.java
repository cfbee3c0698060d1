/*
 * Shows the result of the accident flow. init reads the "url" and "num" extras once, puts the
 * number in the text view and wires two buttons. The agreement button passes the stored url and a
 * fixed title to WebViewActivity, and the finish button only closes this screen.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.util.ActivityUtil;

/**
 * Last screen of the accident flow: shows the report number ("num" extra) and opens the
 * agreement ("url" extra). The flow's earlier screens close themselves when they resume, because
 * the flow flag is already cleared.
 */
public class KuaichuResultActivity extends BaseActivity {
	private TextView tvNum;
	private Button btnAgreement, btnFinish;
	/**
	 * Read from the "url" extra in init and kept here, because the agreement click can come at any
	 * later time.
	 */
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_kuaichu_result);
		setTitle("快处快赔");
		init();
	}

	private void init() {
		url = getIntent().getStringExtra("url");
		tvNum = (TextView) findViewById(R.id.tv_num);
		btnAgreement = (Button) findViewById(R.id.btn_agreement);
		btnFinish = (Button) findViewById(R.id.btn_finish);
		tvNum.setText(getIntent().getStringExtra("num"));
		btnAgreement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(KuaichuResultActivity.this,
						WebViewActivity.class);
				// WebViewActivity reads its address from this same "url" key and its title from
				// "title".
				intent.putExtra("url", url);
				intent.putExtra("title", "协议书");
				startActivity(intent);
				ActivityUtil.pendingTransition_start(KuaichuResultActivity.this);
			}
		});
		btnFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
