/*
 * Looks up an accident case by case number, phone number and an image verification code fetched
 * from the server. GetSearchCaseVerificationCode loads the code image on start and whenever the
 * image is tapped. getVer cancels a still-running fetch before starting a new one. Once the inputs
 * pass the checks, SearchCase queries the case and parses the reply into a KuaichuMDL. It then
 * opens KuaichuHistoryDetailActivity with that model in a bundle.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.KuaichuMDL;
import com.belrero.syjjxcy.util.ImageUtil;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.QuickPayWS;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class KuaichuSelectActivity extends BaseActivity {
	private EditText etNum, etPhone, etVercode;
	private ImageView ivVercode;
	private ProgressBar pbVercode;
	private Button btnSelect;

	/**
	 * Holds the latest code-image task so that a refresh can cancel one that is still running.
	 */
	private GetSearchCaseVerificationCode getVerTask;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setTitle("快处快赔");
		setBaseContentLayout(R.layout.activity_kuaichu_select);
		init();
	}

	private void init() {
		etNum = (EditText) findViewById(R.id.et_num);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etVercode = (EditText) findViewById(R.id.et_vercode);
		ivVercode = (ImageView) findViewById(R.id.iv_vercode);
		pbVercode = (ProgressBar) findViewById(R.id.pb_vercode);
		btnSelect = (Button) findViewById(R.id.btn_select);

		// The code image is requested immediately, so it is loading before the user starts typing.
		getVer();
		setListener();
	}

	private void setListener() {
		// Tapping the image fetches a fresh verification code.
		ivVercode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getVer();
			}
		});
		btnSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: case number not empty, phone not empty, exactly 11
				// characters, first character "1", code not empty; the first failing field gets
				// focus and an error. substring(0, 1) is reached only after length 11 is
				// confirmed.
				if (etNum.getText().toString().trim().equals("")) {
					etNum.requestFocus();
					etNum.setError("请输入案件编号！");
				} else if (etPhone.getText().toString().trim().equals("")) {
					etPhone.requestFocus();
					etPhone.setError("请输入手机号码！");
				} else if (etPhone.getText().toString().trim().length() != 11) {
					etPhone.requestFocus();
					etPhone.setError("请输入正确的手机号码！");
				} else if (!etPhone.getText().toString().trim().substring(0, 1)
						.equals("1")) {
					etPhone.requestFocus();
					etPhone.setError("请输入正确的手机号码！");
				} else if (etVercode.getText().toString().trim().equals("")) {
					etVercode.requestFocus();
					etVercode.setError("请输入验证码");
				} else {
					new SearchCase().execute("");
				}
			}
		});
	}

	private void getVer() {
		// Only a RUNNING task is cancelled, with interruption allowed; a cancelled AsyncTask gets
		// onCancelled instead of onPostExecute, so its late result never replaces the new image.
		if (getVerTask != null
				&& getVerTask.getStatus() == AsyncTask.Status.RUNNING) {
			getVerTask.cancel(true);
		}
		getVerTask = new GetSearchCaseVerificationCode();
		getVerTask.execute("");
	}

	class GetSearchCaseVerificationCode extends
			AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The spinner replaces the image while loading; onPostExecute restores both views
			// whatever the outcome.
			pbVercode.setVisibility(View.VISIBLE);
			ivVercode.setVisibility(View.GONE);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return new QuickPayWS(KuaichuSelectActivity.this)
					.getSearchCaseVerificationCode();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			pbVercode.setVisibility(View.GONE);
			ivVercode.setVisibility(View.VISIBLE);
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					try {
						// The "data" string is turned into a drawable by ImageUtil.byteToDrawable;
						// a missing key throws JSONException, which is only logged and leaves the
						// previous image.
						String baseimg = result.getString("data");
						ivVercode.setImageDrawable(ImageUtil
								.byteToDrawable(baseimg));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					DialogHelper.showTost(KuaichuSelectActivity.this,
							JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(KuaichuSelectActivity.this, "网络错误，请重试");
			}
		}
	}

	class SearchCase extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("查询中...",
					KuaichuSelectActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return new QuickPayWS(KuaichuSelectActivity.this).searchCase(
					etNum.getText().toString().trim(), etPhone.getText()
							.toString().trim(), etVercode.getText().toString()
							.trim());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					// On success the whole reply object is parsed into KuaichuMDL through a Gson
					// type token.
					KuaichuMDL detailDL = (KuaichuMDL) JUtil.fromJson(result,
							new TypeToken<KuaichuMDL>() {
							}.getType());

					Intent intent = new Intent();
					intent.setClass(KuaichuSelectActivity.this,
							KuaichuHistoryDetailActivity.class);
					Bundle bundle = new Bundle();
					// The detail screen receives the model as a Serializable under key "data",
					// inside a bundle stored under extra key "bundle".
					bundle.putSerializable("data", detailDL);
					intent.putExtra("bundle", bundle);
					startActivity(intent);
					ActivityUtil
							.pendingTransition_start(KuaichuSelectActivity.this);
				} else {
					DialogHelper.showTost(KuaichuSelectActivity.this,
							JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(KuaichuSelectActivity.this, "网络错误，请重试");
			}
		}

	}
}
