/*
 * Shows the logged-in user's driving-licence record and leads on to the repair or change
 * application. onCreate sets up the views and starts GetDriverInfo, which calls one of two
 * DriveLicenseWS checks chosen by the "intent" extra. On success, onPostExecute parses the reply
 * into data, reveals the scroll view and calls setData. The next button later reads the same data
 * field and forwards the name, status, file and licence numbers, plus the original "intent" tag,
 * to JiaoguanRepairLicenseApplyActivity.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.DriverInfoMDL;
import com.belrero.syjjxcy.util.ActivityUtil;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.DriveLicenseWS;
import com.belrero.util.DialogHelper;

import org.json.JSONObject;

public class JiaoguanDriverInfoActivity extends BaseActivity {

	ScrollView scrollview;
	TextView tv_name, tv_status, tv_docname, tv_drivernum, tv_getlicense_day,
			tv_apply_cartype, tv_valid_start, tv_valid_end,
			tv_getlicense_next, tv_total;
	Button btn_next;
	/**
	 * Tag from the caller, "llrepairlicense" or "llchangelicense"; it picks the eligibility check
	 * and is passed on unchanged to the next screen.
	 */
	String intentActivity;

	/**
	 * Stays empty when no user is logged in, and the request is still sent with that empty value.
	 */
	String userAccount = "";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setBaseContentLayout(R.layout.activity_driver_info);
		init();
		ActivityUtil.getInstance().addActivity(this);
	}

	private void init() {
		setTitle("驾驶证信息");
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_docname = (TextView) findViewById(R.id.tv_docname);
		tv_drivernum = (TextView) findViewById(R.id.tv_drivernum);
		tv_getlicense_day = (TextView) findViewById(R.id.tv_getlicense_day);
		tv_apply_cartype = (TextView) findViewById(R.id.tv_apply_cartype);
		tv_valid_start = (TextView) findViewById(R.id.tv_valid_start);
		tv_valid_end = (TextView) findViewById(R.id.tv_valid_end);
		tv_getlicense_next = (TextView) findViewById(R.id.tv_getlicense_next);
		tv_total = (TextView) findViewById(R.id.tv_total);
		btn_next = (Button) findViewById(R.id.btn_next);

		intentActivity = getIntent().getStringExtra("intent");
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// data is assigned only in onPostExecute after a successful reply, so these
				// getters rely on that load having finished.
				bundle.putString("name", data.getName());
				bundle.putString("status", data.getStatus());
				bundle.putString("docnum", data.getDabh());
				bundle.putString("drivernum", data.getJszbh());
				bundle.putString("intent", intentActivity);

				Intent intent = new Intent(JiaoguanDriverInfoActivity.this,
						JiaoguanRepairLicenseApplyActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		if (GxyxyApplication.userinfo != null) {
			userAccount = GxyxyApplication.userinfo.getUserAccount();
		}

		new GetDriverInfo().execute(userAccount);
	}

	/**
	 * Copies each parsed field into its TextView; Dabh fills the file-number view and Jszbh the
	 * licence-number view, the same pairing used for the docnum and drivernum extras.
	 */
	public void setData() {
		tv_name.setText(data.getName());
		tv_status.setText(data.getStatus());
		tv_docname.setText(data.getDabh());
		tv_drivernum.setText(data.getJszbh());
		tv_getlicense_day.setText(data.getCclzrq());
		tv_apply_cartype.setText(data.getJzcx());
		tv_valid_start.setText(data.getYxqs());
		tv_valid_end.setText(data.getYxqz());
		tv_getlicense_next.setText(data.getXytjrq());
		tv_total.setText(data.getLjjf());
	}

	DriverInfoMDL data;

	private class GetDriverInfo extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(JiaoguanDriverInfoActivity.this, "");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String userAccount = params[0];
			JSONObject result = null;
			// Repair and change requests use different eligibility checks
			if ("llrepairlicense".equals(intentActivity)) {
				result = new DriveLicenseWS(JiaoguanDriverInfoActivity.this)
						.checkUserCanApply(userAccount);
			} else {
				result = new DriveLicenseWS(JiaoguanDriverInfoActivity.this)
						.excCheckUserCanApply(userAccount);
			}
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// A null result only closes the progress dialog and leaves the screen as it is.
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					data = (DriverInfoMDL) JUtil.fromJson(result,
							new TypeToken<DriverInfoMDL>() {
							}.getType());
					// If the status is good but parsing yields null, the scroll view keeps its
					// layout visibility and no fields are filled.
					if (data != null) {
						scrollview.setVisibility(View.VISIBLE);
						setData();
					}
				} else {
					String errormsg = JUtil.GetErrorString(result, "msg");
					DialogHelper.showTost(JiaoguanDriverInfoActivity.this,
							errormsg);
					// On a rejected check the server's msg text is shown and the screen closes.
					finish();
				}
			}
		}

	}

}
