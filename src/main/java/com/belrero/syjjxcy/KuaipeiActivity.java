/*
 * Entry screen for quick claims. The agree button opens KuaipeiSubmitActivity, and the call button
 * shows a dialog. The dialog offers dialing "122" or returning to quick handling, and both choices
 * dismiss the dialog and finish the screen. One onClick handles every button by comparing the
 * clicked view with the stored widgets.
 */
package com.belrero.syjjxcy;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.util.ActivityUtil;
import com.belrero.util.SystemUtil;

public class KuaipeiActivity extends BaseActivity implements View.OnClickListener {

	private Button btnAgree;
	
	private Button btnCall;

	private Dialog kuaipeiDialog;
	private TextView tvCall122;
	private TextView tvKuaichu;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setBaseContentLayout(R.layout.activity_kuaichukuaipei);
		setTitle("快处快赔处理");
		init();
	}

	/** 初始化 */
	private void init() {

		btnAgree = (Button) findViewById(R.id.btn_agree);	
		btnCall=(Button)findViewById(R.id.btn_call122);
		setListener();
	}

	private void setListener() {
		btnAgree.setOnClickListener(this);
		btnCall.setOnClickListener(this);
	}

	// 初始化快赔dialog
	private void showDialog() {
		// The dialog is built once and reused; later calls only show it again if it is hidden.
		if (kuaipeiDialog != null) {
			if (!kuaipeiDialog.isShowing()) {
				kuaipeiDialog.show();
			}
		} else {
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_kuaichukuaipei, null);
			this.tvCall122 = (TextView) view.findViewById(R.id.tv_call122);
			this.tvKuaichu = (TextView) view.findViewById(R.id.tv_kuaichu);
			this.kuaipeiDialog = new Dialog(this, R.style.baseCustomDialog);
			this.kuaipeiDialog.addContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			this.kuaipeiDialog.getWindow().setGravity(Gravity.CENTER);
			// Outside touches don't close it, so only its two text options dismiss it.
			this.kuaipeiDialog.setCanceledOnTouchOutside(false);
			this.kuaipeiDialog.show();

			// Listeners are attached only on the first build; the same views remain in the reused
			// dialog, so they stay wired.
			tvCall122.setOnClickListener(this);
			tvKuaichu.setOnClickListener(this);

		}
	}

	private void disDialog() {
		if (this.kuaipeiDialog != null && this.kuaipeiDialog.isShowing()) {
			this.kuaipeiDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// tvCall122 and tvKuaichu stay null until the dialog is first built, and equals with null
		// is false, so those branches cannot match earlier.
		if (v.equals(btnAgree)) {
			ActivityUtil.openActivity(KuaipeiActivity.this,
					KuaipeiSubmitActivity.class);
		} else if (v.equals(tvCall122)) {
			// Dials "122" through SystemUtil.CallPhone, then closes the dialog and this screen.
			SystemUtil.CallPhone(KuaipeiActivity.this, "122");
			disDialog();
			finish();
		} else if (v.equals(tvKuaichu)) {
			disDialog();
			finish();
		} else if(v.equals(btnCall))
		{
			showDialog();
		}
	}
}
