/*
 * Binds a new phone number to the account in two steps. SendPwd asks UserWS to send a verification
 * code to the number, then ChangePhone submits the account, the number and the typed code. A
 * successful send starts a countdown on the shared Timer and disables the send button. Each tick
 * posts to handler, which redraws the label on the main thread, and the last tick restores the
 * button. The click handlers fill str_useraccount, str_phone and str_pwd before the tasks read
 * them, and onDestroy stops the countdown.
 */
package com.belrero.syjjxcy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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

public class ChangePhoneActivity extends BaseActivity {

	private EditText etPhone,et_pwd;
	private String str_useraccount,str_phone,str_pwd;
	private Button btnSubmit,btn_pwd;
	private Timer timer;
	private TimerTask task;
	/**
	 * Seconds left before another code may be requested; the timer task counts it down and resets
	 * it to 120 when it runs out.
	 */
	private int num = 120;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_change_phone);
		setTitle("绑定手机");
		// One Timer serves every countdown; each successful send schedules a new task on it.
		timer = new Timer();
		init();
	}

	private void init() {
		etPhone = (EditText) findViewById(R.id.et_phone);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btn_pwd = (Button) findViewById(R.id.btn_pwd);

		str_useraccount = GxyxyApplication.userinfo.getUserAccount();

		btn_pwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				str_phone = etPhone.getText().toString().trim();
				if (TextUtils.isEmpty(str_phone)) {
					etPhone.requestFocus();
					etPhone.setError("请输入手机号码");
				} else if (etPhone.getText().toString().trim().length() != 11) {
					etPhone.requestFocus();
					etPhone.setError("请输入正确的手机号码");
				} else {
					new SendPwd().execute(str_useraccount, str_phone);
				}
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				str_phone = etPhone.getText().toString().trim();
				if (TextUtils.isEmpty(str_phone)) {
					etPhone.requestFocus();
					etPhone.setError("请输入手机号码");
				} else if (etPhone.getText().toString().trim().length() != 11) {
					etPhone.requestFocus();
					etPhone.setError("请输入正确的手机号码");
				} else {

					// The code is checked only after the number passes, so an empty number is
					// reported before an empty code.
					str_pwd = et_pwd.getText().toString().trim();
					
					if (TextUtils.isEmpty(str_pwd)) {
						et_pwd.requestFocus();
						et_pwd.setError("请输入验证码");
					} else {
						changePhone();
					}
				}
			}
		});
	}

	/**
	 * This handler is created on the main thread, so handleMessage runs there and may change the
	 * button. The message carries nothing; the label is built from the current num.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			btn_pwd.setText(num + "秒后重新发送");
		};
	};

	private void changePhone() {
		new ChangePhone().execute(str_useraccount, str_phone, str_pwd);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (task != null) {
			task.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
	}

	class ChangePhone extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("修改中", ChangePhoneActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// The params are positional (account, phone, code), in the order changePhone passes
			// them.
			JSONObject json = new UserWS(ChangePhoneActivity.this)
					.setPhoneInfo(params[0], params[1], params[2]);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					// The phone stored in GxyxyApplication.userinfo is updated only after the
					// server reports success.
					GxyxyApplication.userinfo.setPhone(etPhone.getText().toString().trim());
					DialogHelper.showTost(ChangePhoneActivity.this, "修改成功");
					finish();
				} else {
					DialogHelper.showTost(ChangePhoneActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(ChangePhoneActivity.this, "网络错误，请重试");
			}
		}
	}

	// 获得验证码
	class SendPwd extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("发送验证码...", ChangePhoneActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject json = new UserWS(ChangePhoneActivity.this)
					.sendPwd(params[0], params[1]);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					// The first label uses num before any tick, so it shows 120. The button stays
					// disabled until the timer task restores it.
					btn_pwd.setText(num + "秒后重新发送");
					btn_pwd.setEnabled(false);
					task = new TimerTask() {
						@Override
						public void run() {
							num--;
							// Example: num starts at 120. Ticks 1 to 120 post the labels 119 down
							// to 0, and tick 121 drops num to -1, which stops this task, resets
							// num and re-enables the button.
							if (num == -1) {
								cancel();
								num = 120;
								// the timer thread may not touch views
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										btn_pwd.setEnabled(true);
										btn_pwd.setText("发送验证码");
									}
								});
							} else {
								Message msg = handler.obtainMessage();
								msg.sendToTarget();

							}
						}
					};
					// The first tick comes after one second, then one tick follows each second.
					timer.schedule(task, 1000, 1000);
					DialogHelper.showTost(ChangePhoneActivity.this, "已发送验证");
				} else {
					DialogHelper.showTost(ChangePhoneActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(ChangePhoneActivity.this, "网络错误，请重试");
			}
		}
	}
}
