/*
 * Runs the promotion screen: it first checks the device id with the server, then either shows the
 * existing referrer or lets the user enter a referral code. Check decides the path. If the server
 * reports data "1", the phone area is hidden and Getpromotioninfo loads the referrer. Otherwise
 * deviceid is set to null and the phone area is shown. onClick reads deviceid to choose between
 * Setpromotion (device id plus code) and setpromotionNoImei (code, phone and SMS code).
 * SendVercode starts a one-second TimerTask whose messages drive the handler's countdown on the
 * verification button.
 */
package com.belrero.syjjxcy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.NoImeiMDL;
import com.belrero.syjjxcy.model.PromotionMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.DeviceWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.SystemUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TuiguangActivity extends BaseActivity implements View.OnClickListener
{
	private EditText etTuijianma, etPhone, etVercode;
	private Button btnVercode, btnSubmit;
	private LinearLayout llPhone, llTian;
	private TextView tvName, tvNumber;
	private String deviceid;

	/**
	 * Seconds shown on the verification button. The handler lowers it on each tick and resets it
	 * to 120 once it goes below zero.
	 */
	private int times = 120;
	private Timer timer;
	private TimerTask task;
	// Counts down the verification code button once per tick
	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				// Trace from 120: ticks show 120 down to 0, leaving times at -1, and the next tick
				// re-enables the button. The button stays disabled for about 121 seconds.
				if (times <= -1)
				{
					btnVercode.setEnabled(true);
					btnVercode.setText("获取验证码");
					// Only the task is cancelled. The shared Timer stays alive so a later send can
					// schedule a new task.
					if (task != null)
					{
						task.cancel();
						task = null;
					}
					times = 120;
				} else
				{
					btnVercode.setEnabled(false);
					// Post-decrement shows the current value first, so the first tick reads
					// "120S后获取".
					btnVercode.setText((times--) + "S后获取");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setTitle("推广");
		setBaseContentLayout(R.layout.activity_tuiguang);
		// Check may later set deviceid to null, and onClick uses that to pick the submit path.
		deviceid = SystemUtil.getDeviceId(this);
		init();
		// Runs after init because Check's result updates llPhone.
		check();
	}

	private void init()
	{
		timer = new Timer();

		etTuijianma = (EditText) findViewById(R.id.et_tuijianma);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etVercode = (EditText) findViewById(R.id.et_vercode);
		btnVercode = (Button) findViewById(R.id.btn_vercode);
		btnSubmit = (Button) findViewById(R.id.btn_submit);

		llPhone = (LinearLayout) findViewById(R.id.ll_phone);
		llTian = (LinearLayout) findViewById(R.id.ll_tian);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvNumber = (TextView) findViewById(R.id.tv_number);

		btnVercode.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// A phone number passes only if it is non-empty, has exactly 11 characters and starts with
		// "1". "13800000000" passes, while "23800000000" fails the third test.
		if (v.equals(btnVercode))
		{
			if (etPhone.getText().toString().trim().equals(""))
			{
				etPhone.requestFocus();
				etPhone.setError("请输入手机号码！");
			} else if (etPhone.getText().toString().trim().length() != 11)
			{
				etPhone.requestFocus();
				etPhone.setError("请输入正确的手机号码！");
			} else if (!etPhone.getText().toString().trim().subSequence(0, 1)
					.equals("1"))
			{
				etPhone.requestFocus();
				etPhone.setError("请输入正确的手机号码！");
			} else
			{
				send();
			}
		} else if (v.equals(btnSubmit))
		{
			// deviceid stays non-empty unless Check reported the device as invalid. In that case
			// only the referral code is needed.
			if (deviceid != null && !deviceid.equals(""))
			{
				if (etTuijianma.getText().toString().trim().equals(""))
				{
					etTuijianma.requestFocus();
					etTuijianma.setError("请输入推荐号！");
				}else{
					new Setpromotion().execute("");
				}
			} else
			{
				// Without a device id, the phone and a 6-character SMS code are checked in
				// addition to the referral code.
				if (etTuijianma.getText().toString().trim().equals(""))
				{
					etTuijianma.requestFocus();
					etTuijianma.setError("请输入推荐号！");
				} else if (etPhone.getText().toString().trim().equals(""))
				{
					etPhone.requestFocus();
					etPhone.setError("请输入手机号码！");
				} else if (etPhone.getText().toString().trim().length() != 11)
				{
					etPhone.requestFocus();
					etPhone.setError("请输入正确的手机号码！");
				} else if (!etPhone.getText().toString().trim()
						.subSequence(0, 1).equals("1"))
				{
					etPhone.requestFocus();
					etPhone.setError("请输入正确的手机号码！");
				} else if (etVercode.getText().toString().trim().equals(""))
				{
					etVercode.requestFocus();
					etVercode.setError("请输入验证码！");
				} else if (etVercode.getText().toString().trim().length() != 6)
				{
					etVercode.requestFocus();
					etVercode.setError("请输入完整的6位验证码！");
				} else
				{
					new setpromotionNoImei().execute("");
				}
			}
		}
	}

	private void check()
	{
		// Cancels a running check before starting another, so at most one Check from this method
		// is active.
		if (checkTask != null
				&& checkTask.getStatus() == AsyncTask.Status.RUNNING)
			checkTask.cancel(true);
		checkTask = new Check();
		checkTask.execute("");
	}

	private void getpromotioninfo()
	{
		// Same pattern as check(): a running lookup is cancelled before a new one starts.
		if (getTask != null && getTask.getStatus() == AsyncTask.Status.RUNNING)
			getTask.cancel(true);
		getTask = new Getpromotioninfo();
		getTask.execute("");
	}
	
	private void send()
	{
		// A running SMS request is cancelled before a new one starts.
		if (sendTask != null && sendTask.getStatus() == AsyncTask.Status.RUNNING)
			sendTask.cancel(true);
		sendTask = new SendVercode();
		sendTask.execute("");
	}

	private Getpromotioninfo getTask;

	class Getpromotioninfo extends AsyncTask<String, String, JSONObject>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			setPageLoading();
		}

		@Override
		protected JSONObject doInBackground(String... params)
		{
			DeviceWS deviceWS = new DeviceWS(TuiguangActivity.this);
			JSONObject jsonObj = deviceWS.getpromotioninfo(deviceid);
			return jsonObj;
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			super.onPostExecute(result);
			setPageEndLoading();
			if (result != null)
			{
				if (JUtil.GetJsonStatu(result))
				{
					PromotionMDL info = JUtil.<PromotionMDL> fromJson(result,
							PromotionMDL.class);
					// Promotestate "0" shows the llTian area. Any other value hides it and fills
					// in the referrer's name and code from promotedata.
					if(info.getPromotestate().equals("0")){
						llTian.setVisibility(View.VISIBLE);
					}else{
						llTian.setVisibility(View.GONE);
						tvName.setText(info.getPromotedata().getName());
						tvNumber.setText(info.getPromotedata().getPromotetioncode());
					}
				} else
				{
					showShortToast(JUtil.GetErrorString(result, "msg"));
				}
			} else
			{
				showShortToast("网络错误，请重试");
			}
		}
		
	}

	private SendVercode sendTask;

	class SendVercode extends AsyncTask<String, String, JSONObject>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showIOSProgressDialog("发送短信中...");
		}

		@Override
		protected JSONObject doInBackground(String... params)
		{
			DeviceWS deviceWS = new DeviceWS(TuiguangActivity.this);
			JSONObject jsonObj = deviceWS.sendPhoneCode(etPhone.getText().toString().trim());
			return jsonObj;
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			super.onPostExecute(result);
			closeIOSProgressDialog();
			if (result != null)
			{
				if (JUtil.GetJsonStatu(result))
				{
					// Dropping the old task first stops two tasks from ticking at once, which
					// would make the countdown run twice as fast.
					if (task != null)
					{
						task.cancel();
						task = null;
					}
					task = new TimerTask()
					{
						@Override
						public void run()
						{
							Message msg = handler.obtainMessage();
							msg.what = 0;
							msg.sendToTarget();
						}
					};
					// The delay is 0, so the first tick fires at once; then one fires every 1000
					// ms.
					timer.schedule(task, 0, 1000);
				} else
				{
					showShortToast(JUtil.GetErrorString(result, "msg"));
				}
			} else
			{
				showShortToast("网络错误，请重试");
			}
		}
		
	}
	
	private Check checkTask;

	class Check extends AsyncTask<String, String, JSONObject>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("验证设备id...", TuiguangActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params)
		{
			DeviceWS deviceWS = new DeviceWS(TuiguangActivity.this);
			JSONObject jsonObj = deviceWS.checkvalidDeviceid(deviceid);
			return jsonObj;
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			if (result != null)
			{
				if (JUtil.GetJsonStatu(result))
				{
					try
					{
						// A data value of "1" means the server accepted this device id.
						if(result.getString("data").equals("1")){
							llPhone.setVisibility(View.GONE);
							getpromotioninfo();
						}else{
							llPhone.setVisibility(View.VISIBLE);
							// Clearing deviceid switches onClick to the phone-and-code submit
							// path.
							deviceid = null;
						}
					} catch (JSONException e)
					{
						// If "data" is missing, the layout is left as it was.
						e.printStackTrace();
					}
				} else
				{
					DialogHelper.showTost(TuiguangActivity.this, 
							JUtil.GetErrorString(result, "msg"));
				}
			} else
			{
				DialogHelper.showTost(TuiguangActivity.this, "网络不给力！");
			}
		}

	}

	class setpromotionNoImei extends AsyncTask<String, String, JSONObject>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showIOSProgressDialog("提交中...");
		}

		@Override
		protected JSONObject doInBackground(String... params)
		{
			DeviceWS deviceWS = new DeviceWS(TuiguangActivity.this);
			// Sends the code, phone and SMS code without any device id.
			JSONObject jsonObj = deviceWS.setpromotionNoImei(etTuijianma.getText().toString().trim(), etPhone.getText().toString().trim(),etVercode.getText().toString().trim());
			return jsonObj;
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			super.onPostExecute(result);
			closeIOSProgressDialog();
			if (result != null)
			{
				if (JUtil.GetJsonStatu(result))
				{
					NoImeiMDL info = JUtil.<NoImeiMDL> fromJson(result,NoImeiMDL.class);
					// Shows the referrer returned by the server, then closes the screen.
					showShortToast("我的推荐人："+info.getName()+",推荐人编号："+info.getPromotetioncode());
					finish();
				} else
				{
					showShortToast(JUtil.GetErrorString(result, "msg"));
				}
			} else
			{
				showShortToast("网络错误，请重试");
			}
		}

	}

	class Setpromotion extends AsyncTask<String, String, JSONObject>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showIOSProgressDialog("提交中...");
		}

		@Override
		protected JSONObject doInBackground(String... params)
		{
			DeviceWS deviceWS = new DeviceWS(TuiguangActivity.this);
			// Links this device id to the entered referral code.
			JSONObject jsonObj = deviceWS.setpromotion(deviceid, etTuijianma.getText().toString().trim());
			return jsonObj;
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			super.onPostExecute(result);
			closeIOSProgressDialog();
			if (result != null)
			{
				if (JUtil.GetJsonStatu(result))
				{
					showShortToast("提交成功");
					// Reloads the promotion info so the screen shows the newly bound referrer.
					getpromotioninfo();
				} else
				{
					showShortToast(JUtil.GetErrorString(result, "msg"));
				}
			} else
			{
				showShortToast("网络错误，请重试");
			}
		}

	}
}
