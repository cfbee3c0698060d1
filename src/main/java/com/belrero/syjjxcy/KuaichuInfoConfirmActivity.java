/*
 * Final confirmation step of the quick-claim flow: it shows both parties' details from the shared
 * KuaichuMainActivity.kuaichuMDL, sends an SMS verification code, and submits the agreement with
 * that code. SendsmsCode requests the code for the logged-in account; on success it starts a
 * one-second Timer whose ticks go through handler to count down on the code button. SumitData
 * posts the code; on success it opens KuaichuResultActivity with the agreement URL and report
 * number and clears isFlowIng. onResume refreshes the fields and closes the screen once the flow
 * flag is off. Both back paths ask before leaving, and onDestroy stops the timer.
 */
package com.belrero.syjjxcy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.Constants;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.DataRequestMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.QuickPayWS;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class KuaichuInfoConfirmActivity extends BaseActivity implements View.OnClickListener{

	private TextView tvNameOfMe,tvNameOfOther,tvPhoneOfMe,tvPhoneOfOther,tvDrivingLicenceOfMe,tvDrivingLicenceOfOther,
						tvCarNumOfMe,tvCarNumOfOther,tvDutyOfMe,tvDutyOfOther,tvRemark;
	private EditText etVerCode;
	private Button btnVerCode,btnLast,btnSubmit;
	/**
	 * Kept so that sendMessage can cancel a request that is still running before it starts a new
	 * one.
	 */
	private SendsmsCode msgTask;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setTitle("快处快赔");
		setBaseContentLayout(R.layout.activity_kuaichu_info_confirm);
		init();
	}
	
	private void init(){
		tvNameOfMe = (TextView) findViewById(R.id.tv_name_of_me);
		tvNameOfOther = (TextView) findViewById(R.id.tv_name_of_other);
		tvPhoneOfMe = (TextView) findViewById(R.id.tv_phone_of_me);
		tvPhoneOfOther = (TextView) findViewById(R.id.tv_phone_of_other);
		tvDrivingLicenceOfMe = (TextView) findViewById(R.id.tv_driving_licence_of_me);
		tvDrivingLicenceOfOther = (TextView) findViewById(R.id.tv_driving_licence_of_other);
		tvCarNumOfMe = (TextView) findViewById(R.id.tv_car_num_of_me);
		tvCarNumOfOther = (TextView) findViewById(R.id.tv_car_num_of_other);
		tvDutyOfMe = (TextView) findViewById(R.id.tv_duty_of_me);
		tvDutyOfOther = (TextView) findViewById(R.id.tv_duty_of_other);
		tvRemark = (TextView) findViewById(R.id.tv_remark);
		etVerCode = (EditText)findViewById(R.id.et_ver_code);
		btnVerCode = (Button)findViewById(R.id.btn_ver_code);
		btnLast = (Button)findViewById(R.id.btn_last);
		btnSubmit = (Button)findViewById(R.id.btn_submit);
		setListener();
	}

	private void setListener(){
		btnVerCode.setOnClickListener(this);
		btnLast.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.equals(btnVerCode)){
			sendMessage();
		}else if(v.equals(btnLast)){
			finish();
		}else if(v.equals(btnSubmit)){
			new AlertDialog.Builder(KuaichuInfoConfirmActivity.this)
			.setTitle("提示")
			.setMessage("确定生成责任协议书吗？确认生成后协议书会发送至交警部门。")
			.setNegativeButton("确定", new DialogInterface.OnClickListener() 
			{   
				public void onClick(DialogInterface dialog, int which) {
					// The code is trimmed first, so input made only of spaces counts as empty and
					// the submit task is not started.
					if(etVerCode.getText().toString().trim().equals("")){
						etVerCode.requestFocus();
						etVerCode.setError("请输入验证码！");
					}else{
						new SumitData().execute("");
						dialog.dismiss();
					}
				}   
			}).setPositiveButton("取消", new DialogInterface.OnClickListener() {   
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}   
			})
			.create().show();
		}
	}
	
	private void sendMessage() {
		// Only a RUNNING task is cancelled; a PENDING or FINISHED one is simply replaced.
		if (msgTask != null
				&& msgTask.getStatus() == AsyncTask.Status.RUNNING)
			msgTask.cancel(true);
		msgTask = new SendsmsCode();
		msgTask.execute("");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fields are filled before the flow check, so they are set even when the screen is about
		// to finish.
		setPageInfo();
		// isFlowIng is cleared after a successful submit or a confirmed exit, so coming back to
		// this screen afterwards closes it at once.
		if(!KuaichuMainActivity.isFlowIng){
			finish();
		}else{
			// When the shared record has a stored user step, Constants.needJump is called with
			// this class's simple name.
			if(KuaichuMainActivity.kuaichuMDL.getUserOperateStep() != null){
				Constants.needJump(KuaichuInfoConfirmActivity.class.getSimpleName());
			}
		}	
	}
	
	private void setPageInfo(){
		tvNameOfMe.setText(KuaichuMainActivity.kuaichuMDL.getName1());
		tvNameOfOther.setText(KuaichuMainActivity.kuaichuMDL.getName2());
		tvPhoneOfMe.setText(KuaichuMainActivity.kuaichuMDL.getPhone1());
		tvPhoneOfOther.setText(KuaichuMainActivity.kuaichuMDL.getPhone2());
		tvDrivingLicenceOfMe.setText(KuaichuMainActivity.kuaichuMDL.getDriveLicense1());
		tvDrivingLicenceOfOther.setText(KuaichuMainActivity.kuaichuMDL.getDriveLicense2());
		tvCarNumOfMe.setText(KuaichuMainActivity.kuaichuMDL.getHphm1());
		tvCarNumOfOther.setText(KuaichuMainActivity.kuaichuMDL.getHphm2());
		tvDutyOfMe.setText(KuaichuMainActivity.kuaichuMDL.getDuty1());
		tvDutyOfOther.setText(KuaichuMainActivity.kuaichuMDL.getDuty2());
		tvRemark.setText(KuaichuMainActivity.kuaichuMDL.getSubmitRemark());
	}
	
	class SendsmsCode extends AsyncTask<String, String, JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("发送验证码...",
					KuaichuInfoConfirmActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return new QuickPayWS(KuaichuInfoConfirmActivity.this).sendsmsCode(GxyxyApplication.userinfo.getUserAccount());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					DialogHelper.showTost(KuaichuInfoConfirmActivity.this, "发送成功！");
					// An earlier timer is stopped first so that a resend does not leave two timers
					// ticking the same counter. times is not reset here, so a resend made during a
					// countdown carries on from the current value.
					if (task != null) {
						task.cancel();
						timer.cancel();
						task = null;
						timer = null;
					}
					timer = new Timer();
					task = new TimerTask() {

						@Override
						public void run() {
							Message msg = handler.obtainMessage();
							msg.what = 0;
							msg.sendToTarget();
						}
					};
					// Starts with no delay and repeats every 1000 ms. run() executes on the
					// Timer's own thread, so it only posts message 0 to handler, which updates the
					// button on the thread that created it.
					timer.schedule(task, 0, 1 * 1000);
				} else {
					DialogHelper.showTost(KuaichuInfoConfirmActivity.this, JUtil.GetErrorString(result, "msg"));
				}

			} else {
				DialogHelper.showTost(KuaichuInfoConfirmActivity.this,
						"网络错误，请重试");
			}
		}
		
	}
	
	
	class SumitData extends AsyncTask<String, String, JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("信息提交中...",
					KuaichuInfoConfirmActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Sends the logged-in account and the trimmed code typed by the user.
			return new QuickPayWS(KuaichuInfoConfirmActivity.this).sumitData2(GxyxyApplication.userinfo.getUserAccount(),etVerCode.getText().toString().trim());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			if(result != null){
				if(JUtil.GetJsonStatu(result)){
					// The success response is mapped to DataRequestMDL only to read the agreement
					// URL and the report number.
					DataRequestMDL data = (DataRequestMDL) JUtil.fromJson(result,new TypeToken<DataRequestMDL>(){}.getType());
					Intent intent = new Intent();
					intent.setClass(KuaichuInfoConfirmActivity.this, KuaichuResultActivity.class);
					intent.putExtra("url", data.getAgreementUrl());
					intent.putExtra("num", data.getReportNo());
					startActivity(intent);
					// Cleared after the result screen starts, so that this screen finishes itself
					// in onResume when the user returns to it.
					KuaichuMainActivity.isFlowIng = false;
					ActivityUtil.pendingTransition_start(KuaichuInfoConfirmActivity.this);
				}else{
					DialogHelper.showTost(KuaichuInfoConfirmActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			}else {
				DialogHelper.showTost(KuaichuInfoConfirmActivity.this, "网络错误，请重试");
			}
		}
		
	}
	
	/**
	 * Seconds left before the code can be sent again; it is restored to 120 when a countdown ends.
	 */
	private int times = 120;// 倒计时
	private TimerTask task;
	private Timer timer;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// Each tick shows the value and then decrements it, so the display runs from 120
				// down to 0 over 121 ticks. The next tick sees -1, re-enables the button, stops
				// the timer and resets times.
				if (times > -1) {
					btnVerCode.setEnabled(false);
					btnVerCode.setText(times + "S后重新发送");
					times--;
				} else {
					btnVerCode.setEnabled(true);
					btnVerCode.setText("发送验证码");
					task.cancel();
					timer.cancel();
					task = null;
					timer = null;
					times = 120;
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 原始的返回键响应
	 */
	@Override
	public void Back() {
		// Sends this back action to the same exit confirmation as the hardware back key.
		isBack();
	}
	// 按返回键时处理方式
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true so the back key is consumed and the activity is not finished without
		// confirmation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	// 返回
	private void isBack() {
		new AlertDialog.Builder(KuaichuInfoConfirmActivity.this)
				.setTitle("提示").setMessage("是否退出快处快赔？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The flag is cleared before finishing, so flow screens that check it in
						// onResume, as this one does, also close.
						KuaichuMainActivity.isFlowIng = false;
						dialog.dismiss();
						KuaichuInfoConfirmActivity.this.finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show(); 
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// task and timer are always set and cleared together, so checking task alone covers both;
		// cancelling stops ticks from reaching handler after the activity is gone.
		if (task != null) {
			task.cancel();
			timer.cancel();
			task = null;
			timer = null;
		}
	}
}
