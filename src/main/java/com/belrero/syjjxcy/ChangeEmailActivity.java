/*
 * Lets the user edit their email and save it on the server. The submit handler finishes at once
 * when the text equals the "email" extra, and it rejects an empty field. Otherwise it runs
 * ChangeEmail, which sends the account, the stored nickname and the new email to
 * UserWS.modifyUserinfo. On success the global userinfo is updated, so other screens read the new
 * address.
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

public class ChangeEmailActivity extends BaseActivity {
	private Button btnSubmit;
	private EditText etEmail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_change_email);
		
		etEmail=(EditText)findViewById(R.id.et_email);
		btnSubmit=(Button)findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unchanged input needs no request. Example: an extra of "" and an empty field
				// match here and finish with a success toast. A null extra never matches, so an
				// empty field goes on to the check below.
				if(etEmail.getText().toString().equals(getIntent().getStringExtra("email"))){
					DialogHelper.showTost(ChangeEmailActivity.this, "修改成功");
					finish();
					return;
				}
				if(etEmail.getText().toString().equals("")){
					etEmail.requestFocus();
					etEmail.setError("请输入邮箱");
					return;
				}
				changeEmail();
			}
		});
		etEmail.setText(getIntent().getStringExtra("email")==null?"":getIntent().getStringExtra("email"));
	}
	
	private void changeEmail(){
		new ChangeEmail().execute("");
	}
	
	class ChangeEmail extends AsyncTask<String, String, JSONObject> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("修改中",ChangeEmailActivity.this);
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			// The service takes the nickname and the email together, so the current nickname is
			// sent along, with null sent as an empty string.
			String nickname="";
			if(GxyxyApplication.userinfo.getNickName()!=null)
				nickname=GxyxyApplication.userinfo.getNickName();
			return new UserWS(ChangeEmailActivity.this).modifyUserinfo(GxyxyApplication.userinfo.getUserAccount(), nickname, etEmail.getText().toString());
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			if(result!=null){
				if(JUtil.GetJsonStatu(result)){
					GxyxyApplication.userinfo.setUserEmail(etEmail.getText().toString());
					// EmailValid is set to "0" each time the email is changed successfully.
					GxyxyApplication.userinfo.setEmailValid("0");
					DialogHelper.showTost(ChangeEmailActivity.this, "修改成功");
					finish();
				}else{
					DialogHelper.showTost(ChangeEmailActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			}else{
				DialogHelper.showTost(ChangeEmailActivity.this, "网络错误，请重试");
			}
			
		}
	}
}
