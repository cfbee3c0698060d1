/*
 * Runs the password-recovery form: the user enters a phone number, requests a recovery code, then
 * submits the code with a new password typed twice. Each button click validates the fields in
 * order and starts an AsyncTask that shows a progress dialog, calls UserWS in the background and
 * reports the JSON result on the UI thread. A successful code request starts a shared Timer whose
 * TimerTask posts a message every second to the handler. The handler counts the button label down,
 * and canSend blocks new requests until the count ends.
 */
package com.belrero.syjjxcy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.UserWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class FindPassActivity extends BaseActivity {
	private EditText etPhone;
	private EditText etVercode;
	private EditText etPass;
	private EditText etPassAgain;
	private Button btnSend;
	private Button btnSubmit;
	
	private SendRecoverCode sendTask;
	private Submit subTask;
	private Timer timer;
	private TimerTask task;
	/**
	 * Seconds left before another code may be requested; the handler reads and decrements it and
	 * resets it to 120 when it runs out.
	 */
	private int countDown = 120;
	/**
	 * False from a successful code request until the countdown ends, so the send button then shows
	 * a toast instead of sending.
	 */
	private boolean canSend = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_find_pass);
		setTitle("找回密码");
		
		init();
	}
	private void init(){
		etPhone = (EditText) findViewById(R.id.et_phone);
		etVercode = (EditText) findViewById(R.id.et_vercode);
		etPass = (EditText) findViewById(R.id.et_pass);
		etPassAgain = (EditText) findViewById(R.id.et_pass_again);
		btnSend = (Button) findViewById(R.id.btn_send);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		
		timer = new Timer();
		btnSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// While canSend is false the toast shows the value the label will show next, e.g.
				// 95 right after the label read 96s.
				if (canSend) {
					if (etPhone.getText().toString().equals("")) {
						etPhone.requestFocus();
						etPhone.setError("请输入手机号码");
					} else if (etPhone.getText().toString().length() != 11 || etPhone.getText().toString().toCharArray()[0] != '1') {
						etPhone.requestFocus();
						etPhone.setError("请输入正确的手机号码");
					} else {
						sendVer();
					}
				}else {
					DialogHelper.showTost(FindPassActivity.this, countDown + "秒后才能重新获取");
				}
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (etPhone.getText().toString().equals("")) {
					etPhone.requestFocus();
					etPhone.setError("请输入手机号码");
				} else if (etPhone.getText().toString().length() != 11 || etPhone.getText().toString().toCharArray()[0] != '1') {
					etPhone.requestFocus();
					etPhone.setError("请输入正确的手机号码");
				} else {
					if (etVercode.getText().toString().equals("")) {
						etVercode.requestFocus();
						etVercode.setError("请输入验证码");
					} else {
						if (etPass.getText().toString().equals("")) {
							etPass.requestFocus();
							etPass.setError("请输入密码");
						} else {
							if (etPassAgain.getText().toString().equals("")) {
								etPassAgain.requestFocus();
								etPassAgain.setError("请再次输入密码");
							} else {
								// The two password fields are checked only after every other field
								// is non-empty; on a mismatch both are cleared so the user retypes
								// them.
								if (etPass.getText().toString().equals(etPassAgain.getText().toString())) {
									submit();
								} else {
									etPassAgain.requestFocus();
									etPassAgain.setError("两次密码不一致");
									etPass.setText("");
									etPassAgain.setText("");
								}
							}
						}
					}
				}
			}
		});
	}
	
    private void submit() {
       
    	// A still-running submit is cancelled so that only the newest request owns subTask.
    	if(subTask!=null&&subTask.getStatus()==AsyncTask.Status.RUNNING){
    		subTask.cancel(true);
    	}
    	subTask = new Submit();
    	subTask.execute("");
    }
    
    private void sendVer() {

    	// Same replace-the-running-task rule as submit, applied to code requests.
    	if(sendTask!=null&&sendTask.getStatus()==AsyncTask.Status.RUNNING){
    		sendTask.cancel(true);
    	}
    	sendTask = new SendRecoverCode();
    	sendTask.execute("");
    }
    
    /**
     * Receives what == 1 once a second from the TimerTask; other values are ignored.
     */
    Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (countDown > 0) {
					// Postfix decrement shows the current value first, so the label runs 120s down
					// to 1s and the 121st tick takes the reset branch.
					btnSend.setText(("（" + countDown-- +"s）"));
				} else {
					countDown = 120;
					// Only the current TimerTask is cancelled, so the Timer stays usable for the
					// next countdown.
					task.cancel();
					canSend = true;
					btnSend.setText("获取验证码");
				}
				break;

			default:
				break;
			}
		};
	};
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// A TimerTask exists only after a successful code request, so the timer is cancelled here
    	// only when a countdown was started.
    	if(task!=null){
    		task.cancel();
    		timer.cancel();
    	}
    }
    class SendRecoverCode extends AsyncTask<String, String, JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("发送验证码...", FindPassActivity.this);
		}
		@Override
		protected JSONObject doInBackground(String... params) {
			// Sends the phone number as it reads in the field when the task runs.
			return new UserWS(FindPassActivity.this).sendRecoverCode(etPhone.getText().toString());
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			// A null result is reported as a network error; otherwise JUtil.GetJsonStatu decides
			// between success and the server's msg text.
			if(result!=null){
				if(JUtil.GetJsonStatu(result)){
					DialogHelper.showTost(FindPassActivity.this, "发送成功");
					canSend = false;
					task = new TimerTask() {
						@Override
						public void run() {
							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.sendToTarget();
						}
					};
					// First run at delay 0 and then every 1000 ms, each posting what = 1 to the
					// handler.
					timer.schedule(task, 0, 1000);
				}else{
					DialogHelper.showTost(FindPassActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			}else{
				DialogHelper.showTost(FindPassActivity.this, "网络错误，请重试");
			}
		}
    	
    }
	class Submit extends AsyncTask<String, String, JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("提交中...", FindPassActivity.this);
		}
		@Override
		protected JSONObject doInBackground(String... params) {
			// The password is sent as its StringUtils.md5 value, together with the phone number
			// and the code.
			return new UserWS(FindPassActivity.this).recoverAccount(etPhone.getText().toString(), StringUtils.md5(etPass.getText().toString()), etVercode.getText().toString());
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			if(result!=null){
				if(JUtil.GetJsonStatu(result)){
					DialogHelper.showTost(FindPassActivity.this, "提交成功");
					// On success the activity closes and the user goes back to the previous
					// screen.
					finish();
				}else{
					DialogHelper.showTost(FindPassActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			}else{
				DialogHelper.showTost(FindPassActivity.this, "网络错误，请重试");
			}
		}
    	
    }
}
