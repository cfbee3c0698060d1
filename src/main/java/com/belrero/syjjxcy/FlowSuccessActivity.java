/*
 * Shows the claim-success screen with a claim count taken from the "num" extra and a button that
 * closes it.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.syjjxcy.common.BaseActivity;

public class FlowSuccessActivity extends BaseActivity {
	private Button btnIKnow;
	private TextView tvNum;
	private String num = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_flow_success);
		setTitle("成功领取");
		num = getIntent().getStringExtra("num");
		init();
	}
	private void init(){
		btnIKnow = (Button) findViewById(R.id.btn_i_know);
		tvNum = (TextView) findViewById(R.id.tv_num_statistics);
		// A missing or empty extra falls back to a fixed number; the three-space placeholder from
		// FlowMainActivity is not empty, so it shows as blank space.
		if(num==null||num.equals("")){
			num = "10086";
		}
		tvNum.setText("已有"+num+"人领取");
		
		btnIKnow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
