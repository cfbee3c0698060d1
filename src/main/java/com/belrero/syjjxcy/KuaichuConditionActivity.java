/*
 * Gate screen of the quick-handling flow, shown before the photo step. The user must tick the
 * condition row before Next is enabled, and Next opens KuaichuPhotoActivity. The call button
 * places a phone call through SystemUtil. Leaving goes through a confirm dialog that clears the
 * shared KuaichuMainActivity.isFlowIng flag. onResume checks that flag, so this screen also closes
 * when it comes back to the front after the flow has ended.
 */
package com.belrero.syjjxcy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.Constants;
import com.belrero.util.SystemUtil;

@SuppressLint("NewApi")
public class KuaichuConditionActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btnNext;
	private Button btnCall;

	/**
	 * Tracks whether the condition row is ticked and mirrors the enabled state of btnNext; it
	 * starts false to match init.
	 */
	private boolean isRead = false;

	private TextView tvAlert;

	private ImageView ivCheck;

	private LinearLayout llCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle("快处快赔");
		setBaseContentLayout(R.layout.activity_kuaichu_condition);

		init();
	}

	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
	}

	@Override
	public void Back() {
		// The base class's back action uses the same confirm dialog as the hardware back key.
		isBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key shows the exit dialog and is consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only the confirm button ends the flow, by clearing the shared flag before finishing; cancel
	 * just closes the dialog and stays on the screen.
	 */
	private void isBack(){
		new AlertDialog.Builder(KuaichuConditionActivity.this)
		.setTitle("提示")
		.setMessage("是否退出快处快赔？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				KuaichuMainActivity.isFlowIng=false;
				
				dialog.dismiss();
				
				finish();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A recorded user step in the shared model refreshes the page, and when Constants.needJump
		// returns true for this class's simple name, the photo screen opens at once to move ahead.
		if(KuaichuMainActivity.isFlowIng){
			if(KuaichuMainActivity.kuaichuMDL.getUserOperateStep()!=null){
				setPageInfo();
				if (Constants
						.needJump(KuaichuConditionActivity.class.getSimpleName()))
					startActivity(new Intent(KuaichuConditionActivity.this,
							KuaichuPhotoActivity.class));
			}
		}
		else{
			// The flow flag was cleared, for example by a later screen's exit dialog, so this
			// screen closes as soon as it is uncovered.
			finish();
		}
	}

	private void setPageInfo() {
		
	}

	private void init() {
		btnNext = (Button) findViewById(R.id.btn_next);
		btnCall = (Button) findViewById(R.id.btn_call);
		tvAlert = (TextView) findViewById(R.id.tv_alert);
		ivCheck = (ImageView) findViewById(R.id.iv_check);
		llCheck = (LinearLayout) findViewById(R.id.ll_check);

		// Next starts disabled and dimmed to 0.6 alpha; onClick gives it full alpha again when it
		// is enabled.
		btnNext.setEnabled(false);
		btnNext.setAlpha(0.6f);

		// Html.fromHtml makes the leading word large, bold and red so the "none of the following"
		// condition stands out in the instruction.
		tvAlert.setText(Html
				.fromHtml("&nbsp;&nbsp;<big><font color='#ff0000' size='10'><b>无</b></font></big>下列情形的，请点击“开始处理”，否则请立即报警，现场等候警察处理。"));

		btnNext.setOnClickListener(this);
		btnCall.setOnClickListener(this);
		llCheck.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity, so one listener serves all three clickable views.
		if (v.equals(btnNext)) {
			openActivity(KuaichuPhotoActivity.class);
		} else if (v.equals(btnCall)) {
			SystemUtil.CallPhone(KuaichuConditionActivity.this, "122");
		} else if (v.equals(llCheck)) {
			// Each tap on the row flips isRead and keeps the check icon, the enabled state and the
			// alpha of btnNext in step with it.
			if (isRead) {
				isRead = false;
				ivCheck.setImageResource(R.drawable.ic_mycar_uncheck);
				btnNext.setEnabled(false);
				btnNext.setAlpha(0.6f);
			} else {
				isRead = true;
				ivCheck.setImageResource(R.drawable.ic_mycar_check);
				btnNext.setEnabled(true);
				btnNext.setAlpha(1f);
			}
		}
	}

}
