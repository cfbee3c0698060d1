/*
 * Shows the user's identity-verification state fetched from the server and leads to
 * UserRenzhengNoticeActivity when verification can be started or retried. Each onResume runs
 * getUserRenzheng, whose onPreExecute hides the status area, the info area and the button.
 * onPostExecute parses the reply into UserRenzhengMDL, stores its status string and reveals the
 * views for that status. The click listener acts on the stored status, which starts empty, so taps
 * do nothing until a reply arrives.
 */
package com.belrero.syjjxcy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.UserRenzhengMDL;
import com.belrero.syjjxcy.webserver.UserWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import org.json.JSONObject;

/**
 * 身份认证
 */
public class UserRenzhengActivity extends BaseActivity {
	private LinearLayout llStatus;
	private LinearLayout llInfo;
	private TextView tvAlert;
	private TextView tvName, tvIdcard, tvReason;
	private Button btnRenzheng;
	/**
	 * status holds the last reply's value; the code handles "0", "1", "2" and "-1", each with its
	 * own layout.
	 */
	private String status = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_user_renzheng);
		setTitle("身份认证");
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The argument is not used, because doInBackground reads the account from
		// GxyxyApplication.userinfo. Fetching on each resume shows the latest state after
		// returning from the notice screen.
		new getUserRenzheng().execute("");
	}

	private void init() {
		llStatus = (LinearLayout) findViewById(R.id.ll_status);
		llInfo = (LinearLayout) findViewById(R.id.ll_info);
		tvAlert = (TextView) findViewById(R.id.tv_alert);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvIdcard = (TextView) findViewById(R.id.tv_idcard);
		tvReason = (TextView) findViewById(R.id.tv_reason);
		btnRenzheng = (Button) findViewById(R.id.btn_renzheng);
		llStatus.setOnClickListener(clickListener);
		btnRenzheng.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The button leads on only for status "2" and the status area only for "-1". Every
			// other status ignores taps.
			if (v.equals(btnRenzheng)) {
				if (status.equals("2"))
					openActivity(UserRenzhengNoticeActivity.class);
			} else if (v.equals(llStatus)) {
				if (status.equals("-1"))
					openActivity(UserRenzhengNoticeActivity.class);
			}
		}
	};

	class getUserRenzheng extends
			AsyncTask<String, JSONObject, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return new UserWS(UserRenzhengActivity.this)
					.getIdentificationInfo(GxyxyApplication.userinfo
							.getUserAccount());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			if (result != null) {
				if (JsonUtil.GetJsonStatu(result)) {
					UserRenzhengMDL mdl = fromJson(result,
							new TypeToken<UserRenzhengMDL>() {
							}.getType());
					// A status outside the four handled values leaves every view hidden, as
					// onPreExecute left it.
					status = mdl.getStatus();
					if (mdl.getStatus().equals("0")) {
						llStatus.setVisibility(View.VISIBLE);
						tvAlert.setText("资料审核中\n请耐心等待");
					} else if (mdl.getStatus().equals("1")) {
						llStatus.setVisibility(View.VISIBLE);
						llInfo.setVisibility(View.VISIBLE);
						tvAlert.setText("认证成功");
						tvName.setText("姓名：" + mdl.getRealName());
						tvIdcard.setText("证件号：" + mdl.getIdentificationCardNo());
						tvReason.setVisibility(View.GONE);
					} else if (mdl.getStatus().equals("2")) {
						// For "2" the name and card number are hidden, and the reason and a retry
						// button are shown.
						llStatus.setVisibility(View.VISIBLE);
						llInfo.setVisibility(View.VISIBLE);
						tvAlert.setText("认证失败");
						tvName.setVisibility(View.GONE);
						tvIdcard.setVisibility(View.GONE);
						tvReason.setText("原因：" + mdl.getErrMsg());
						btnRenzheng.setText("点击这里重新认证");
						btnRenzheng.setVisibility(View.VISIBLE);
					} else if (mdl.getStatus().equals("-1")) {
						// For "-1" only the status area with its prompt is shown. Tapping it opens
						// the notice screen through clickListener.
						llStatus.setVisibility(View.VISIBLE);
						tvAlert.setText("马上认证");
						btnRenzheng.setVisibility(View.GONE);
					}
				} else {
					// A failed status shows the server's "msg" text. A null result means no reply
					// and shows a fixed network-error toast instead.
					DialogHelper.showTost(UserRenzhengActivity.this,
							JsonUtil.GetString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(UserRenzhengActivity.this,
						"网络错误，请重试");
			}
		}

		@Override
		protected void onPreExecute() {
			DialogHelper.showIOSProgressDialog("请稍等...",
					UserRenzhengActivity.this);
			// Hiding everything before each request means only the branch matching the new status
			// shows views again.
			llInfo.setVisibility(View.GONE);
			llStatus.setVisibility(View.GONE);
			btnRenzheng.setVisibility(View.GONE);
			super.onPreExecute();
		}

	}
}
