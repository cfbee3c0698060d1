/*
 * Collects a postal address in a form and submits it to the user web service. A click checks the
 * address field first and then the name field. If both are filled, it starts an AddAddress task.
 * The task shows a progress dialog, calls UserWS.addAddress in the background with the logged-in
 * user's id, then closes the dialog. On success it finishes the screen; otherwise it shows a
 * toast. City, phone and postcode are never checked and may be sent empty.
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
import com.belrero.syjjxcy.webserver.UserWS;
import com.belrero.util.DialogHelper;

import org.json.JSONObject;

public class AddAddressActivity extends BaseActivity {

	private EditText etCity;
	private EditText etAddress;
	private EditText etName;
	private EditText etPhone;
	private EditText etPostno;
	private Button btnAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_add_address);
		init();
	}

	private void init() {
		etCity = (EditText) findViewById(R.id.et_city);
		etAddress = (EditText) findViewById(R.id.et_address);
		etName = (EditText) findViewById(R.id.et_name);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etPostno = (EditText) findViewById(R.id.et_postno);
		btnAdd = (Button) findViewById(R.id.btn_add);
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks stop at the first empty field, so only one error shows per click.
				// Text made only of spaces passes.
				if (etAddress.getText().toString().equals(""))
				{
					etAddress.requestFocus();
					etAddress.setError("请输入地址");
				}else if (etName.getText().toString().equals("")) {
					etName.requestFocus();
					etName.setError("请输入姓名");
				}else {
					// The "" argument is never read by doInBackground.
					new AddAddress().execute("");
				}
			}
		});

	}

	class AddAddress extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("添加地址中",AddAddressActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// The field text is read on the background thread. The province is fixed, and a single
			// space fills the fourth argument. GxyxyApplication.userinfo must be non-null, or
			// getUserid throws.
			return new UserWS(AddAddressActivity.this).addAddress(
					GxyxyApplication.userinfo.getUserid(), "广西省", etCity
							.getText().toString(), " ", etAddress.getText()
							.toString(), etName.getText().toString(), etPhone
							.getText().toString(), etPostno.getText()
							.toString());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			
			// A null result is treated as a network error. A non-null result with a failed status
			// shows the server's "msg" text.
			if (result!=null)
			{
				if (JUtil.GetJsonStatu(result))
				{
					DialogHelper.showTost(AddAddressActivity.this, "提交成功！");
					finish();
				}else {
					DialogHelper.showTost(AddAddressActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			}else {
				DialogHelper.showTost(AddAddressActivity.this, "网络错误，请重试");
			}

		}
	}
}
