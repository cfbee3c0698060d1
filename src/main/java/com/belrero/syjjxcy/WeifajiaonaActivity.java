/*
 * Entry screen for paying violations with two navigation targets: the flow text opens
 * JiaonaFlowActivity and the select button opens JiaonaResultActivity. The activity itself is the
 * click listener for both views, registered by setListener during init.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.util.ActivityUtil;

/**
 * 违法缴纳 - 缴纳流程
 * 
 */
public class WeifajiaonaActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvFlow;
	private Button btnSelect;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_weifajiaona);
		setTitle("违法缴纳");
		init();
	}

	private void init() {
		tvFlow = (TextView) findViewById(R.id.tv_flow);
		btnSelect = (Button) findViewById(R.id.btn_select);
		setListener();// 设置监听事件
	}

	private void setListener() {
		tvFlow.setOnClickListener(this);
		btnSelect.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity, so only the two registered views lead anywhere and other
		// views are ignored.
		if (v.equals(tvFlow)) {// 罚、缴款点流程
			ActivityUtil.openActivity(this, JiaonaFlowActivity.class);
		}else if (v.equals(btnSelect)) {
			ActivityUtil.openActivity(this, JiaonaResultActivity.class);
		}
	}

}
