/*
 * Collects a complaint for the parking lot identified by the num extra and submits it through
 * ParkingWs. The submit button first checks that the content is non-empty. ParkingComplain then
 * sends name, phone, content and the signed-in account in the background while a progress dialog
 * is shown. On success it shows a toast and closes the activity; otherwise it shows the server's
 * message or a network error.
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
import com.belrero.syjjxcy.webserver.ParkingWs;
import com.belrero.util.DialogHelper;

import org.json.JSONObject;

public class ParkingComplainActivity extends BaseActivity {
	private EditText etName, etPhone, etContent;
	private Button btnSubmit;
	private String num;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_parkingcomplain);
		// Lot identifier, passed straight to parkingComplain; null if the launcher did not set it.
		num = getIntent().getStringExtra("num");
		init();
	}
	
	private void init(){
		setTitle("投诉建议");
		etName = (EditText) findViewById(R.id.et_name);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etContent = (EditText) findViewById(R.id.et_content);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the content is required; name and phone may be empty.
				if(etContent.getText().toString().equals("")){
					etContent.requestFocus();
					etContent.setError("请输入投诉内容");
				}else{
					new ParkingComplain().execute("");
				}
			}
		});
	}

	
	class ParkingComplain extends AsyncTask<String, String, JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("提交中...", ParkingComplainActivity.this);	
		}
		@Override
		protected JSONObject doInBackground(String... arg0) {
			// When no user is signed in, an empty account string is sent instead.
			return new ParkingWs(ParkingComplainActivity.this).parkingComplain(num, GxyxyApplication.userinfo!=null?GxyxyApplication.userinfo.getUserAccount():"", etName.getText().toString(), etPhone.getText().toString(), etContent.getText().toString());
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The dialog is closed before any branch, so it never stays up after a reply or a
			// failure.
			DialogHelper.closeIOSProgressDialog();
			if(result!=null){
				if(JUtil.GetJsonStatu(result)){
					DialogHelper.showTost(ParkingComplainActivity.this, "提交成功");
					finish();
				}else{
					DialogHelper.showTost(ParkingComplainActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			}else{
				DialogHelper.showTost(ParkingComplainActivity.this, "网络错误，请重试");
			}
		}
		
	}
}
