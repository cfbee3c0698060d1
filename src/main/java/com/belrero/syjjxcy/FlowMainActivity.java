/*
 * Runs the data-gift campaign screen and chooses between two status panels from
 * GxyxyApplication.userinfo on each resume. A claim sends the account and device ID through
 * ActivityWs and, on success, marks the claim in userinfo and opens FlowSuccessActivity. Users who
 * have already claimed are routed to FlowGotActivity. Users without a phone number go to
 * ChangePhoneActivity first. Users not yet verified can reach verification from a panel button or
 * from the details dialog, which loads a campaign page from the web service host.
 */
package com.belrero.syjjxcy;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.CommonMethod;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.ActivityWs;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowMainActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = FlowMainActivity.class.getSimpleName();
	private Button btnCheckTrue;
	private Button btnCheckFalse;
	private Button btnGetFlow;
	private Button btnRenzheng;
	private LinearLayout llStatusTrue;
	private LinearLayout llStatusFasle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("送流量活动");
		setBaseContentLayout(R.layout.activity_flow_main);
		init();
	}

	private void init(){
		llStatusTrue = (LinearLayout) findViewById(R.id.ll_status_true);
		llStatusFasle = (LinearLayout) findViewById(R.id.ll_status_false);
		btnCheckTrue = (Button) findViewById(R.id.btn_check_flow);
		btnCheckFalse = (Button) findViewById(R.id.btn_check_flow1);
		btnGetFlow = (Button) findViewById(R.id.btn_get_flow);
		btnRenzheng = (Button) findViewById(R.id.btn_renzheng);
		setListener();
	}
	
	private void setListener(){
		btnCheckTrue.setOnClickListener(this);
		btnCheckFalse.setOnClickListener(this);
		btnGetFlow.setOnClickListener(this);
		btnRenzheng.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v.equals(btnCheckTrue)){
			// The verified-panel button opens the details without the verify button; the
			// unverified-panel button opens them with it.
			showDetailDialog(false);
		}else if(v.equals(btnCheckFalse)){
			showDetailDialog(true);
		}else if(v.equals(btnGetFlow)){
			// A claim flag of "1" means the reward was already taken, so no request is sent.
			if (GxyxyApplication.userinfo.getDataUsageActivityHasGet().equals("1")) {
				openActivity(FlowGotActivity.class);
			} else {
				// A null or empty phone number sends the user to set one before any claim request.
				if ((GxyxyApplication.userinfo.getPhone()==null)||GxyxyApplication.userinfo.getPhone().equals("")) {
					openActivity(ChangePhoneActivity.class);
				} else {
					new SubmitRequest().execute("");
				}
			}
		}else if(v.equals(btnRenzheng)){
			if(GxyxyApplication.userinfo==null){
				goLogin(FlowMainActivity.class);
			}else{
				openActivity(UserRenzhengActivity.class);
			}
			// The activity finishes after either route, so returning from login or verification
			// passes through onCreate and onResume again.
			finish();
		}
	}
	
	private void showDetailDialog(boolean showRenzheng){
		// The page is built from Constants.WebServiceIP over plain HTTP.
		String url = "http://" + com.belrero.syjjxcy.common.Constants.WebServiceIP + "/activityPage/activityIntro.html";
		
		final Dialog dialog = new Dialog(FlowMainActivity.this, R.style.MyDialog1);
		View view = LayoutInflater.from(FlowMainActivity.this).inflate(R.layout.dialog_flow_detail, null);
		WebView wvContent = (WebView) view.findViewById(R.id.wv_content);
		Button btnRenzheng = (Button) view.findViewById(R.id.btn_renzheng);
		if (showRenzheng) {
			btnRenzheng.setVisibility(View.VISIBLE);
			Log.e(TAG, "VISIBLE");
		} else {
			btnRenzheng.setVisibility(View.GONE);
			Log.e(TAG, "GONE");
		}

		WebSettings webSettings = wvContent.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		// Wide viewport plus overview mode scales the page to fit the dialog width.
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setBuiltInZoomControls(false);
		// 设置是否支持变焦
		webSettings.setSupportZoom(false);
		// No cache, so each opening fetches the current campaign text.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		wvContent.loadUrl(url);
		
		btnRenzheng.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(GxyxyApplication.userinfo==null){
					goLogin(FlowMainActivity.class);
				}else{
					openActivity(UserRenzhengActivity.class);
				}
				// The dialog is not dismissed here; finishing the activity ends it.
				finish();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
	
	private void showFailDialog(String errorStr){
		final Dialog dialog = new Dialog(FlowMainActivity.this, R.style.MyDialog1);
		View view = LayoutInflater.from(FlowMainActivity.this).inflate(R.layout.dialog_get_flow_fail, null);
		Button btnCheckFlow = (Button) view.findViewById(R.id.btn_check_flow);
		TextView tvErrorStr = (TextView) view.findViewById(R.id.tv_error_text);
		// errorStr is the server's msg text passed from SubmitRequest.
		tvErrorStr.setText(errorStr);
		
		btnCheckFlow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the details dialog without the verify button, then closes this failure
				// dialog.
				showDetailDialog(false);
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the panels follow any change made to userinfo by the login or
		// verification screens.
		if(GxyxyApplication.userinfo==null){
			llStatusFasle.setVisibility(View.VISIBLE);
			llStatusTrue.setVisibility(View.GONE);
		}else{
			// Without a return, the panel visibility below is still set before the finish takes
			// effect.
			if(GxyxyApplication.userinfo.getDataUsageActivityHasGet().equals("1")){
				openActivity(FlowGotActivity.class);
				finish();
			}
			// A null identity status counts as unverified; only "1" shows the verified panel.
			if (GxyxyApplication.userinfo.getIdentityStatus()!=null&&GxyxyApplication.userinfo.getIdentityStatus().equals("1")) {
				llStatusTrue.setVisibility(View.VISIBLE);
				llStatusFasle.setVisibility(View.GONE);
			} else {
				llStatusFasle.setVisibility(View.VISIBLE);
				llStatusTrue.setVisibility(View.GONE);
			}
		}
	}

	
	class SubmitRequest extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("领取流量...", FlowMainActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {
			String deviceid = CommonMethod.getAppSysDeviceUID(FlowMainActivity.this);
			// Sends the current account together with the device ID from
			// CommonMethod.getAppSysDeviceUID.
			return new ActivityWs(FlowMainActivity.this).submitRequest(GxyxyApplication.userinfo.getUserAccount(), deviceid);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			if (result == null) {
				DialogHelper.showTost(FlowMainActivity.this, "网络错误，请重试");
				return;
			}
			if (JUtil.GetJsonStatu(result)) {
				
				try {
					// data.totalNum becomes the "num" extra; if it is missing, the catch still
					// opens the success screen with a three-space placeholder.
					String num = result.getJSONObject("data").getString("totalNum");
					Intent it = new Intent();
					it.setClass(FlowMainActivity.this, FlowSuccessActivity.class);
					it.putExtra("num", num);
					startActivity(it);
					ActivityUtil.pendingTransition_start(FlowMainActivity.this);
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e(TAG, "异常，未获取到已领取人数");
					Intent it = new Intent();
					it.setClass(FlowMainActivity.this, FlowSuccessActivity.class);
					it.putExtra("num", "   ");
					startActivity(it);
					ActivityUtil.pendingTransition_start(FlowMainActivity.this);
				}
				
				// Marking the claim locally makes later visits route to FlowGotActivity without
				// asking the server.
				GxyxyApplication.userinfo.setDataUsageActivityHasGet("1");
				finish();
			} else {
				showFailDialog(JUtil.GetErrorString(result, "msg"));
			}
		}

	}
}
