/*
 * Shows, binds and unbinds the user's driving licence number. On start, getMyCard asks CarWS for
 * the licence. With none, the llStatus prompt is shown until it is tapped, which reveals the input
 * form. With one, the number is shown in place of the input. The boolean flag records whether a
 * licence is bound and makes the submit button run bindCard or delcard; each task updates the same
 * views and flag on success and toasts the server's message on failure.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.CarWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.StringUtils;

import org.json.JSONObject;

public class MyCardActivity extends BaseActivity {

	private EditText etNum;
	private Button btnSubmit;

	private LinearLayout llMain, llStatus, llshow;
	private TextView tvNum;

	/**
	 * True once a licence is bound, either when getMyCard finds one or when bindCard succeeds;
	 * delcard sets it back to false.
	 */
	boolean flag = false;

	/**
	 * Trimmed input, set on the UI thread before bindCard starts, then read in its background step
	 * and again to show the bound number.
	 */
	private String num = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_user_bindcard);
		init();
	}

	private void init() {
		setTitle("我的驾驶证");

		etNum = (EditText) findViewById(R.id.etNum);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		llMain = (LinearLayout) findViewById(R.id.llMain);
		llStatus = (LinearLayout) findViewById(R.id.llStatus);
		tvNum = (TextView) findViewById(R.id.tvNum);
		btnSubmit.setOnClickListener(clicklistener);
		llStatus.setOnClickListener(clicklistener);
		llshow = (LinearLayout) findViewById(R.id.llshow);
		llshow.setOnClickListener(clicklistener);
		// The empty-string argument is ignored; every task reads the account from GxyxyApplication
		// itself.
		new getMyCard().execute("");
	}

	private View.OnClickListener clicklistener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnSubmit:
				// While unbound, the entered number is checked and bound; while bound, the button
				// unbinds without further input.
				if (!flag) {
					if (StringUtils.isEmpty(etNum.getText().toString().trim())) {
						DialogHelper.showTost(MyCardActivity.this, "请输入证件号");
					} else {
						num = etNum.getText().toString().trim();
						new bindCard().execute("");

					}
				} else {
					new delcard().execute("");
				}

				break;
			// Tapping the status prompt swaps it for the bind form.
			case R.id.llStatus:
				llMain.setVisibility(View.VISIBLE);
				llStatus.setVisibility(View.GONE);
				break;
			// Tapping the shown number opens CardInfoActivity without any extras.
			case R.id.llshow:
				Intent intent = new Intent(MyCardActivity.this,
						CardInfoActivity.class);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	};

	private class getMyCard extends AsyncTask<String, Void, JSONObject> {
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(MyCardActivity.this, "");
		}

		protected JSONObject doInBackground(String... params) {
			JSONObject result = null;

			String userAccount = GxyxyApplication.userinfo.getUserAccount();
			CarWS carWS = new CarWS(MyCardActivity.this);
			result = carWS.getDriveLisence(userAccount);

			return result;
		}

		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (result != null) {
				boolean statu = JUtil.GetJsonStatu(result);
				if (statu) {
					// An empty drivinglicense value means nothing is bound yet, so the prompt is
					// shown instead of the form.
					String num = JUtil.GetString(result, "drivinglicense");

					if (StringUtils.isEmpty(num)) {
						llMain.setVisibility(View.GONE);
						llStatus.setVisibility(View.VISIBLE);
					} else {
						llMain.setVisibility(View.VISIBLE);
						llStatus.setVisibility(View.GONE);
						llshow.setVisibility(View.VISIBLE);
						etNum.setVisibility(View.GONE);
						tvNum.setText(JUtil.GetString(result, "drivinglicense"));
						btnSubmit.setText("解除绑定");
						// Marks the licence as bound so that the next submit tap unbinds it.
						flag = true;
					}

				} else {
					String errormsg = JUtil.GetErrorString(result, "msg");
					DialogHelper.showTost(MyCardActivity.this, errormsg);
				}
			}
		}
	}

	private class bindCard extends AsyncTask<String, Void, JSONObject> {
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(MyCardActivity.this, "");
		}

		protected JSONObject doInBackground(String... params) {
			JSONObject result = null;

			String userAccount = GxyxyApplication.userinfo.getUserAccount();
			CarWS carWS = new CarWS(MyCardActivity.this);
			result = carWS.bindDriveLisence(userAccount, num);

			return result;
		}

		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (result != null) {
				boolean statu = JUtil.GetJsonStatu(result);
				if (statu) {
					// Switches to the bound layout using the locally entered num, not a value
					// returned by the server.
					llMain.setVisibility(View.VISIBLE);
					llStatus.setVisibility(View.GONE);
					llshow.setVisibility(View.VISIBLE);
					etNum.setVisibility(View.GONE);
					tvNum.setText(num);
					btnSubmit.setText("解除绑定");
					flag = true;
				} else {
					String errormsg = JUtil.GetErrorString(result, "msg");
					DialogHelper.showTost(MyCardActivity.this, errormsg);
				}
			}
		}
	}

	private class delcard extends AsyncTask<String, Void, JSONObject> {
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(MyCardActivity.this, "");
		}

		protected JSONObject doInBackground(String... params) {
			JSONObject result = null;

			String userAccount = GxyxyApplication.userinfo.getUserAccount();
			CarWS carWS = new CarWS(MyCardActivity.this);
			result = carWS.unbindDriveLisence(userAccount);

			return result;
		}

		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (result != null) {
				boolean statu = JUtil.GetJsonStatu(result);
				if (statu) {
					DialogHelper.showTost(MyCardActivity.this, "解除绑定成功!");
					// Restores the input form while llMain stays visible, so a new number can be
					// entered right away.
					llshow.setVisibility(View.GONE);
					etNum.setVisibility(View.VISIBLE);
					tvNum.setText("");
					btnSubmit.setText("绑定驾驶证");
					flag = false;

				} else {
					DialogHelper.showTost(MyCardActivity.this,
							JUtil.GetErrorString(result, "msg"));
				}
			}
		}
	}
}
