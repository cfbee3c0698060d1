/*
 * Binds a driver's licence number to the logged-in account. A blank entry puts an error on the
 * field; otherwise the bindCard task shows a progress dialog, sends the account and number through
 * CarWS in the background, and on success shows a toast, finishes, and sets MyCardBakActivity.flag
 * to 2.
 */
package com.belrero.syjjxcy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.CarWS;
import com.belrero.util.DialogHelper;

import org.json.JSONObject;

public class BindCardActivity extends BaseActivity {
	private EditText  etNum;
	private Button btnBind;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setTitle("绑定驾驶证");
		setBaseContentLayout(R.layout.activity_bind_card);
		etNum = (EditText)findViewById(R.id.et_num);
		btnBind = (Button)findViewById(R.id.btn_bind);
		btnBind.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Trimming makes an entry of only spaces count as blank.
				if(etNum.getText().toString().trim().equals("")) {
					etNum.requestFocus();
					etNum.setError("请输入驾驶证号！");
				}else {
					new bindCard().execute("");
				}
			}
		});
	}
	
	private class bindCard extends AsyncTask<String, Void, JSONObject>{

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// A null result closes the dialog without any message.
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					DialogHelper.showTost(BindCardActivity.this, "绑定成功！");
					finish();
					// finish() only schedules the close, so this assignment still runs afterwards.
					MyCardBakActivity.flag = 2;
				}else {
					String errormsg = JUtil.GetErrorString(result,"msg");
					DialogHelper.showTost(BindCardActivity.this, errormsg);
				}
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Requires GxyxyApplication.userinfo to be set, meaning a logged-in user.
			String userId = GxyxyApplication.userinfo.getUserAccount();
			JSONObject json = new CarWS(BindCardActivity.this).bindDriveLisence(userId,
					etNum.getText().toString().trim());
			return json;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(BindCardActivity.this, "");
		}
		
	}
}
