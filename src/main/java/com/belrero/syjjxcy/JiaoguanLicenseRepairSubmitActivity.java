/*
 * Shows a read-only summary of a driver's license reissue or replacement request, taken from the
 * Intent extras, and submits it to the server. The "intent" extra picks the mode:
 * "llrepairlicense" shows the lost-date row and calls licenseRepApply, and any other value shows
 * the lost-reason row and calls licenseExcApply. init reads the extras and the logged-in account,
 * and initData fills the views and works out the delivery method code. The commit button starts
 * SubmitLicenseRepair. On success it opens the license screen; on failure it shows the server's
 * error.
 */
package com.belrero.syjjxcy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.PicTempMDL;
import com.belrero.syjjxcy.model.UserInfoMDL;
import com.belrero.syjjxcy.util.ActivityUtil;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.util.ResourceUtil;
import com.belrero.syjjxcy.webserver.DriveLicenseWS;
import com.belrero.util.DialogHelper;

import org.json.JSONObject;

/**
 * 申请
 */
public class JiaoguanLicenseRepairSubmitActivity extends BaseActivity {
	Button btn_previous, btn_commit;
	TextView tv_name, tv_status, tv_docnum, tv_drivernum, tv_lost_day,
			tv_getmethod, tv_lostreason;
	LinearLayout ll_lostday, ll_lostreason;
	/**
	 * This is null when GxyxyApplication.userinfo is null, and it is passed unchanged as the first
	 * request parameter.
	 */
	String userAccount;
	String intentActivity;
	Bundle bundle;
	String temp_method;
	String method;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_license_repair_submit);
		init();
		ActivityUtil.getInstance().addActivity(this);
	}

	private void init() {
		// The extras are kept in a field because initData reads them again after the views are
		// found.
		bundle = this.getIntent().getExtras();
		intentActivity = bundle.getString("intent");
		ll_lostday = (LinearLayout) findViewById(R.id.ll_lostday);
		ll_lostreason = (LinearLayout) findViewById(R.id.ll_lostreason);
		tv_lostreason = (TextView) findViewById(R.id.tv_lostreason);
		if ("llrepairlicense".equals(intentActivity)) {
			setTitle("驾驶证补证申请");
			ll_lostday.setVisibility(View.VISIBLE);
			ll_lostreason.setVisibility(View.GONE);
		} else {
			setTitle("驾驶证换证申请");
			ll_lostday.setVisibility(View.GONE);
			ll_lostreason.setVisibility(View.VISIBLE);
		}
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_docnum = (TextView) findViewById(R.id.tv_docnum);
		tv_drivernum = (TextView) findViewById(R.id.tv_drivernum);
		tv_lost_day = (TextView) findViewById(R.id.tv_lost_day);
		tv_getmethod = (TextView) findViewById(R.id.tv_getmethod);

		btn_previous = (Button) findViewById(R.id.btn_previous);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_previous.setOnClickListener(clicklistener);
		btn_commit.setOnClickListener(clicklistener);
		// initData runs before userAccount is set, which works because it reads only the bundle
		// and views.
		initData();
		UserInfoMDL userinfo = GxyxyApplication.userinfo;
		if (userinfo != null) {
			userAccount = userinfo.getUserAccount();

		} else {
			userAccount = null;
		}
	}

	private void initData() {
		tv_name.setText(bundle.getString("name"));
		tv_status.setText(bundle.getString("status"));
		tv_docnum.setText(bundle.getString("docnum"));
		tv_drivernum.setText(bundle.getString("drivernum"));
		
		tv_getmethod.setText(bundle.getString("getmethod"));
		if ("llrepairlicense".equals(intentActivity)) {
			tv_lost_day.setText(bundle.getString("lostday"));
		} else {
			tv_lostreason.setText(bundle.getString("lostreason"));
		}
		
		// The method code comes from the displayed text: "到车管所领取" (pick up at the vehicle office)
		// gives "0" and "邮政送达" (postal delivery) gives "1". Any other text, including empty,
		// leaves method null, and null is then sent in the request.
		temp_method = ResourceUtil.getTextViewString(tv_getmethod);
		if ("到车管所领取".equals(temp_method)) {
			method = "0";
		} else if ("邮政送达".equals(temp_method)) {
			method = "1";
		}
	}

	private View.OnClickListener clicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_previous) {
				Back();
			} else if (v.getId() == R.id.btn_commit) {
				// The parameter order is account, driver photo from PicTempMDL, method code, then
				// the lost date in reissue mode or the lost reason otherwise. doInBackground reads
				// them by position.
				if ("llrepairlicense".equals(intentActivity)) {
					new SubmitLicenseRepair().execute(userAccount, PicTempMDL
							.getDriver_photo(), method,
							ResourceUtil.getTextViewString(tv_lost_day));
				} else {
					new SubmitLicenseRepair().execute(userAccount, PicTempMDL
							.getDriver_photo(), method,
							ResourceUtil.getTextViewString(tv_lostreason));
				}

			}
		}
	};

	private class SubmitLicenseRepair extends
			AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = null;
			// The mode is checked again from the same intentActivity field, which is set only in
			// init, so the chosen endpoint matches the fourth parameter picked in onClick.
			if ("llrepairlicense".equals(intentActivity)) {
				result = new DriveLicenseWS(JiaoguanLicenseRepairSubmitActivity.this)
						.licenseRepApply(params[0], params[1], params[2],
								params[3]);
			} else {
				result = new DriveLicenseWS(JiaoguanLicenseRepairSubmitActivity.this)
						.licenseExcApply(params[0], params[1], params[2],
								params[3]);
			}
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// A null result only closes the progress dialog and shows no message.
			if (result != null) {
				boolean is = JUtil.GetJsonStatu(result);
				if (is) {
					DialogHelper.showTost(JiaoguanLicenseRepairSubmitActivity.this,
							"申请成功！");
					// This uses com.belrero.util.ActivityUtil, a different class from the singleton
					// below. That singleton had this screen added in onCreate.
					com.belrero.util.ActivityUtil.openActivity(JiaoguanLicenseRepairSubmitActivity.this,
							JiaoguanDriverLicenseActivity.class);
					ActivityUtil.getInstance().finish();
				} else {
					String errormsg = "";
					// The error text comes from the response's "msg" field and is shown as a
					// toast. The screen stays open, so the user can press commit again.
					errormsg = JUtil.GetErrorString(result, "msg");
					DialogHelper.showTost(JiaoguanLicenseRepairSubmitActivity.this,
							errormsg);
				}

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog opened here is closed at the start of onPostExecute, whatever the result.
			DialogHelper.showProgressDialog(JiaoguanLicenseRepairSubmitActivity.this, "");
		}
	}
}
