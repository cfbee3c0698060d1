/*
 * Runs the phone-binding step of identity authentication, where the user enters a phone number and
 * a verification code. The get-code button checks the number and runs SendVercode in the
 * background. On success, a Timer posts a message every second to handler, which counts the button
 * label down and re-enables the button afterwards. The next button checks both fields, stores the
 * phone in the shared UserRenzhengNoticeActivity.renzhenInfo and runs verfyPhoneCode, which opens
 * UserRenzhengValidationActivity when the server reports success.
 */
package com.belrero.syjjxcy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.UserWS;
import com.belrero.util.DialogHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class UserRenzhengBingPhoneActivity extends BaseActivity {

	private EditText etPhone;
	private EditText etVercode;
	private Button btnVercode;
	private Button btnLast;
	private Button btnNext;
	private Timer timer;
	private TimerTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_user_renzheng_bindphone);
		setTitle("身份认证");
		init();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// When the shared flag has been cleared while this screen was stopped, returning to it
		// finishes it, so it is not shown again once authentication is no longer in progress.
		if(!UserRenzhengNoticeActivity.isRenzhenging){
			finish();
		}
	}

	private void init() {
		etPhone = (EditText) findViewById(R.id.et_phone);
		etVercode = (EditText) findViewById(R.id.et_ver_code);
		btnVercode = (Button) findViewById(R.id.btn_ver_code);
		btnLast = (Button) findViewById(R.id.btn_last);
		btnNext = (Button) findViewById(R.id.btn_next);

		btnVercode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order: non-empty, exactly 11 characters after trimming, first
				// character '1'. The length check comes first, so toCharArray()[0] never sees an
				// empty array. For example, "13800000000" passes and "23800000000" fails the third
				// check.
				if (etPhone.getText().toString().trim().equals("")) {
					etPhone.requestFocus();
					etPhone.setError("请输入手机号码！");
				} else if (etPhone.getText().toString().trim().length() != 11) {
					etPhone.requestFocus();
					etPhone.setError("请输入正确的手机号码！");
				} else if (etPhone.getText().toString().trim().toCharArray()[0] != '1') {
					etPhone.requestFocus();
					etPhone.setError("请输入正确的手机号码！");
				} else {
					// The string argument is not read by doInBackground.
					new SendVercode().execute("");
				}
			}
		});
		btnLast.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// These are the same phone checks as the get-code button, plus a non-empty code,
				// so both values are checked before verification is requested.
				if (etPhone.getText().toString().trim().equals("")) {
					etPhone.requestFocus();
					etPhone.setError("请输入手机号码！");
				} else if (etPhone.getText().toString().trim().length() != 11) {
					etPhone.requestFocus();
					etPhone.setError("请输入正确的手机号码！");
				} else if (etPhone.getText().toString().trim().toCharArray()[0] != '1') {
					etPhone.requestFocus();
					etPhone.setError("请输入正确的手机号码！");
				} else if (etVercode.getText().toString().trim().equals("")) {
					etVercode.requestFocus();
					etVercode.setError("请输入验证码！");
				} else {
					// The phone is written into the shared info before the server confirms the
					// code, so it stays stored even when verification fails.
					UserRenzhengNoticeActivity.renzhenInfo.setPhone(etPhone.getText().toString().trim());
					new verfyPhoneCode().execute("");
				}
			}
		});
	}

	/**
	 * Seconds left on the resend countdown, reset to 120 when the countdown ends.
	 */
	private int times = 120;

	/**
	 * This Handler is created in a field initializer on the UI thread, so messages sent from the
	 * Timer thread are handled on the UI thread, where the button may be changed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Trace: the first tick shows "120s后重新获取" and post-decrements times to 119. The
				// tick that shows 0 leaves times at -1, and the next tick resets it. That makes
				// 122 ticks at one-second spacing starting at zero delay, about 121 seconds before
				// the button works again.
				if (times == -1) {
					times = 120;
					task.cancel();
					timer.cancel();
					btnVercode.setEnabled(true);
					btnVercode.setText("获取验证码");
				} else {
					btnVercode.setText(new StringBuilder(String.valueOf(times--)).append("s后重新获取").toString());
				}
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both are null until a code has been sent successfully. Cancelling them stops ticks from
		// reaching the handler after the screen is destroyed.
		if (task != null) {
			task.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
	}

	class SendVercode extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("发送验证码...", UserRenzhengBingPhoneActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {
			UserWS userWS = new UserWS(UserRenzhengBingPhoneActivity.this);
			// The account comes from the application-wide userinfo. The phone is read from the
			// field again when the background work runs.
			return userWS.sendPwd(GxyxyApplication.userinfo.getUserAccount(), etPhone.getText().toString().trim());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			// A null result is treated as a network error. Otherwise GetJsonStatu decides success,
			// and on failure the server's "msg" text is shown.
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					// Each successful send makes a new TimerTask and Timer. Disabling the button
					// stops another send from being started until the countdown re-enables it.
					task = new TimerTask() {
						@Override
						public void run() {
							Message message = handler.obtainMessage();
							message.what = 1;
							message.sendToTarget();
						}
					};

					timer = new Timer();
					timer.schedule(task, 0, 1000);
					btnVercode.setEnabled(false);
				} else {
					DialogHelper.showTost(UserRenzhengBingPhoneActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(UserRenzhengBingPhoneActivity.this, "网络错误，请重试");
			}
		}
	}

	class verfyPhoneCode extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("验证中...", UserRenzhengBingPhoneActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {
			UserWS userWS = new UserWS(UserRenzhengBingPhoneActivity.this);
			// Only the phone and the code are sent for verification.
			return userWS.verfyPhoneCode(etPhone.getText().toString().trim(), etVercode.getText().toString().trim());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					// This screen stays on the back stack; its onRestart finishes it if the flag
					// has been cleared by then.
					openActivity(UserRenzhengValidationActivity.class);
				} else {
					DialogHelper.showTost(UserRenzhengBingPhoneActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(UserRenzhengBingPhoneActivity.this, "网络错误，请重试");
			}
		}
	}
}
