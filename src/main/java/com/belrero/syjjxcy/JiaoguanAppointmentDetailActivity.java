/*
 * Shows one appointment result passed as the Parcelable extra "result" and lets the user cancel
 * it. Code fields are turned into display text through CarCodeConvertUtil and StringUtil. The
 * bottom bar with the cancel button appears only when the status is "0". Cancel sends plate
 * number, serial number and yymm to YuyueWS on a background task. On success it opens
 * JiaoguanJidongcheYuyueActivity and calls finish on the ActivityUtil instance this screen
 * registers with in onCreate.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.AppointmentResultMDL;
import com.belrero.syjjxcy.util.ActivityUtil;
import com.belrero.syjjxcy.util.CarCodeConvertUtil;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.util.StringUtil;
import com.belrero.syjjxcy.webserver.YuyueWS;
import com.belrero.util.DialogHelper;

import org.json.JSONObject;

public class JiaoguanAppointmentDetailActivity extends BaseActivity {

	TextView tv_yylsh,tv_hphm,tv_hpzl,tv_hpys,tv_qdlx,tv_clxz,tv_stationName,tv_created,tv_status,tv_title;
	Button btn_cancel;
	
	LinearLayout ll_bottom;
	
	AppointmentResultMDL result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_appoint_detail);
		init();
		// Registers this screen with the shared ActivityUtil instance whose finish() runs after a
		// successful cancel.
		ActivityUtil.getInstance().addActivity(this);
	}
	
	private void init(){
		setTitle("预约结果查询及取消");
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_yylsh = (TextView) findViewById(R.id.tv_yylsh);
		tv_hphm = (TextView) findViewById(R.id.tv_hphm);
		tv_hpzl = (TextView) findViewById(R.id.tv_hpzl);
		tv_hpys = (TextView) findViewById(R.id.tv_hpys);
		tv_qdlx = (TextView) findViewById(R.id.tv_qdlx);
		tv_clxz = (TextView) findViewById(R.id.tv_clxz);
		tv_stationName = (TextView) findViewById(R.id.tv_stationName);
		tv_created = (TextView) findViewById(R.id.tv_created);
		tv_status = (TextView) findViewById(R.id.tv_status);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		
		// The extra is required: result.getStatus() is called directly, so a missing extra throws
		// a NullPointerException.
		result = (AppointmentResultMDL) getIntent().getParcelableExtra("result");
		// Comparing from the literal keeps a null status safe; a null or any other status hides
		// the cancel bar.
		if("0".equals(result.getStatus())){
			ll_bottom.setVisibility(View.VISIBLE);
		}else{
			ll_bottom.setVisibility(View.GONE);
		}
		tv_title.setText("流水号为"+result.getYylsh()+"用户的资料详情");
		tv_yylsh.setText(result.getYylsh());
		tv_hphm.setText(result.getHphm());
		tv_hpzl.setText(CarCodeConvertUtil.convertCLLX(result.getHpzl()));
		tv_hpys.setText(CarCodeConvertUtil.convertHPColorType(result.getHpys()));
		tv_qdlx.setText(CarCodeConvertUtil.convertDriveType(result.getQdlx()));
		tv_clxz.setText(CarCodeConvertUtil.convertCLXZ(result.getClxz()));
		tv_stationName.setText(result.getStationName());
		tv_created.setText(result.getCreated());
		tv_status.setText(StringUtil.convertStatus(result.getStatus()));
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Argument order must match doInBackground: plate number, serial number, then
				// yymm.
				new CancelAppointment().execute(result.getHphm(),result.getYylsh(),result.getYymm());
			}
		});
	}
	
	
	/**
	 * Only a cancel the server confirms leaves this screen; otherwise the reason is shown and the
	 * user can try again.
	 */
	private class CancelAppointment extends AsyncTask<String, Void, JSONObject>{

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// With no answer, GetErrorString gives the network error.
			if (JUtil.GetJsonStatu(result)) {
				// Success shows a toast, opens the appointment screen, then finishes through
				// ActivityUtil.
				DialogHelper.showTost(JiaoguanAppointmentDetailActivity.this, "成功取消预约");
				Intent intent = new Intent(JiaoguanAppointmentDetailActivity.this, JiaoguanJidongcheYuyueActivity.class);
				startActivity(intent);
				ActivityUtil.getInstance().finish();
			} else {
				// Failure shows the response's "msg" text and leaves this screen open.
				DialogHelper.showTost(JiaoguanAppointmentDetailActivity.this, JUtil.GetErrorString(result, "msg"));
			}
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {
			String hphm = arg0[0];
			String yylsh = arg0[1];
			String yymm = arg0[2];
			// The network call runs on the background thread; the JSONObject, possibly null, goes
			// to onPostExecute.
			return new YuyueWS(JiaoguanAppointmentDetailActivity.this).cancelAppointment(hphm, yylsh, yymm);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown with an empty message and closed as the first step of onPostExecute.
			DialogHelper.showProgressDialog(JiaoguanAppointmentDetailActivity.this, "");
		}
		
	}
}
