/*
 * Shows the phone number passed in the "phone" extra and, when the button is pressed, runs UnBind
 * against the account in GxyxyApplication.userinfo. On success it clears the cached phone and
 * closes the screen. Failures show the server's msg or a network error toast.
 */
package com.belrero.syjjxcy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.UserWS;
import com.belrero.util.DialogHelper;

import org.json.JSONObject;

public class UnbindPhoneActivity extends BaseActivity {

	private String phone;
	private TextView tvBindPhone;
	private Button btnUnbind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_unbind_phone);
		setTitle("解绑手机");

		// If the extra is absent, phone is null and the label shows "null" through string
		// concatenation.
		phone = getIntent().getStringExtra("phone");
		
		tvBindPhone = (TextView) findViewById(R.id.tv_bind_phone);
		btnUnbind = (Button) findViewById(R.id.btn_unbind);

		tvBindPhone.setText("您绑定的手机号码为：" + phone);
		
		btnUnbind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new UnBind().execute("");
			}
		});
	}

	class UnBind extends AsyncTask<String, String, JSONObject>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("解除绑定中...", UnbindPhoneActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params)
		{
			UserWS userWS = new UserWS(UnbindPhoneActivity.this);
			// The account comes from the shared application user, not from the phone extra.
			JSONObject jsonObj = userWS.unbindPhone(GxyxyApplication.userinfo.getUserAccount());
			return jsonObj;
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					DialogHelper.showTost(UnbindPhoneActivity.this,
							JUtil.GetErrorString(result, "解绑成功"));
					// Keeps the in-memory user record in step with the server after the unbind.
					GxyxyApplication.userinfo.setPhone(null);
					finish();
				} else {
					DialogHelper.showTost(UnbindPhoneActivity.this,
							JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(UnbindPhoneActivity.this, "网络错误，请重试");
			}
		}

	}
}
