/*
 * Collects the user's and the other party's phone numbers in the accident-handling flow and stores
 * them in the shared KuaichuMainActivity.kuaichuMDL model. On resume the screen closes if the
 * shared flow flag is off, and otherwise refills the fields from the model. Submit checks both
 * numbers and uploads them through QuickPayWS in the UploadStep2 background task only when they
 * differ from the model. On success it writes them into the model and opens
 * KuaichuMoveTheCarActivity. Back and the title back both ask for confirmation and clear the flow
 * flag.
 */
package com.belrero.syjjxcy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.util.StringUtil;
import com.belrero.syjjxcy.webserver.QuickPayWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.SystemUtil;

import org.json.JSONObject;

public class KuaichuPhoneActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText etPhoneByMe, etPhoneByOther;
	private ImageView ivCall;
	private Button btnLast, btnSubmit;

	private String[] plases;

	private Dialog dialogByme, dialogByOther;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setBaseContentLayout(R.layout.activity_kuaichu_phone);
		setTitle("快处快赔");
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the shared flow flag is false this screen closes at once; isBack sets the flag to
		// false when the user confirms leaving.
		if(!KuaichuMainActivity.isFlowIng){
			finish();
			return;
		}
		// The stored numbers are shown, and a forward jump is considered, only when the model has
		// a recorded operate step.
		if (KuaichuMainActivity.kuaichuMDL.getUserOperateStep() != null) {
			setPageInfo();
			// When Constants.needJump returns true for this class's simple name, the next screen
			// opens automatically on every resume.
			if (com.belrero.syjjxcy.common.Constants.needJump(KuaichuPhoneActivity.class.getSimpleName())) {
				startActivity(new Intent(this,
						KuaichuMoveTheCarActivity.class));
			}
		}
	}

	/**
	 * Only non-null model values overwrite the fields, so a null phone1 leaves the profile number
	 * that init filled in.
	 */
	private void setPageInfo() {
		if (KuaichuMainActivity.kuaichuMDL.getPhone1() != null) {
			etPhoneByMe.setText(KuaichuMainActivity.kuaichuMDL.getPhone1());
		}
		if (KuaichuMainActivity.kuaichuMDL.getPhone2() != null) {
			etPhoneByOther.setText(KuaichuMainActivity.kuaichuMDL.getPhone2());
		}
	}

	private void init() {
		etPhoneByMe = (EditText) findViewById(R.id.et_phone_by_me);
		etPhoneByOther = (EditText) findViewById(R.id.et_phone_by_other);
		ivCall = (ImageView) findViewById(R.id.iv_call);
		btnLast = (Button) findViewById(R.id.btn_last);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		plases = getResources().getStringArray(R.array.carsf);

		// Prefills the user's own number from the logged-in profile; onResume runs after this and
		// may replace it with the model's phone1.
		if (GxyxyApplication.userinfo.getPhone() != null) {
			etPhoneByMe.setText(GxyxyApplication.userinfo.getPhone());
		}
		setListener();
	}

	private void setListener() {
		ivCall.setOnClickListener(this);
		btnLast.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The call icon dials the other party's number, and only when StringUtil.isPhone accepts
		// the trimmed text.
		if (v.equals(ivCall)) {
			if (StringUtil.isPhone(etPhoneByOther.getText().toString().trim())) {
				SystemUtil.CallPhone(KuaichuPhoneActivity.this, etPhoneByOther
						.getText().toString().trim());
			} else {
				etPhoneByOther.requestFocus();
				etPhoneByOther.setError("请输入正确的手机号码！");
			}
		} else if (v.equals(btnLast)) {
			finish();
		} else if (v.equals(btnSubmit)) {
			// Unchanged numbers skip the upload and go straight to the next screen; only a change
			// in either field triggers the checks and the network call.
			if (isDataChange()) {
				// Checks run in order, own number first and then the other's: not empty, exactly
				// 11 characters after trimming, first character "1"; the first failure focuses
				// that field and stops. For example "2300000000" fails on length (10), and
				// "23000000000" fails the leading-digit check. subSequence(0, 1) cannot go out of
				// range because length 11 was already confirmed.
				if (etPhoneByMe.getText().toString().trim().equals("")) {
					etPhoneByMe.requestFocus();
					etPhoneByMe.setError("请输入手机号码！");
				} else if (etPhoneByMe.getText().toString().trim().length() != 11) {
					etPhoneByMe.requestFocus();
					etPhoneByMe.setError("请输入正确的手机号码！");
				} else if (!etPhoneByMe.getText().toString().trim()
						.subSequence(0, 1).equals("1")) {
					etPhoneByMe.requestFocus();
					etPhoneByMe.setError("请输入正确的手机号码！");
				} else if (etPhoneByOther.getText().toString().trim().equals("")) {
					etPhoneByOther.requestFocus();
					etPhoneByOther.setError("请输入手机号码！");
				} else if (etPhoneByOther.getText().toString().trim().length() != 11) {
					etPhoneByOther.requestFocus();
					etPhoneByOther.setError("请输入正确的手机号码！");

				} else if (!etPhoneByOther.getText().toString().trim()
						.subSequence(0, 1).equals("1")) {
					etPhoneByOther.requestFocus();
					etPhoneByOther.setError("请输入正确的手机号码！");

				} else {

					// Reached only when all six checks pass for both fields.
					new UploadStep2().execute("");
				}
			} else {
				openActivity(KuaichuMoveTheCarActivity.class);
			}
		}
	}

	@Override
	public void Back() {
		isBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back is consumed (returns true), so the confirmation dialog replaces the
		// default close.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Confirming clears the shared flow flag before finishing; cancelling only dismisses the
	 * dialog and stays on this screen.
	 */
	private void isBack() {
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("是否退出快处快赔？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						KuaichuMainActivity.isFlowIng = false;
						dialog.dismiss();
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();

	}

	/**
	 * Shows a progress dialog, uploads in the background, and commits to the model only after the
	 * server accepts the numbers.
	 */
	class UploadStep2 extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("提交信息中...",
					KuaichuPhoneActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {

			// Sends the user account plus both trimmed numbers, read from the fields when the task
			// runs.
			return new QuickPayWS(KuaichuPhoneActivity.this).uploadStep2(
					GxyxyApplication.userinfo.getUserAccount(), etPhoneByMe
							.getText().toString().trim(), etPhoneByOther
							.getText().toString().trim());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					// The model is updated only on a successful status, so isDataChange later
					// compares against the last accepted values.
					KuaichuMainActivity.kuaichuMDL.setPhone1(etPhoneByMe
							.getText().toString().trim());

					KuaichuMainActivity.kuaichuMDL.setPhone2(etPhoneByOther
							.getText().toString().trim());

					openActivity(KuaichuMoveTheCarActivity.class);
				} else {
					DialogHelper.showTost(KuaichuPhoneActivity.this,
							JUtil.GetErrorString(result, "msg"));
				}
			} else {
				 // A null result is reported as a network error and leaves the model untouched.
				 DialogHelper.showTost(KuaichuPhoneActivity.this, "网络错误，请重试");
			}
		}
	}

	/**
	 * String.equals returns false for a null argument, so a missing stored phone always counts as
	 * changed; e.g. phone1 null and field "13000000000" gives true.
	 */
	private boolean isDataChange() {
		return !etPhoneByMe.getText().toString().trim()
				.equals(KuaichuMainActivity.kuaichuMDL.getPhone1())
				|| !etPhoneByOther.getText().toString().trim()
						.equals(KuaichuMainActivity.kuaichuMDL.getPhone2());
	}
}
