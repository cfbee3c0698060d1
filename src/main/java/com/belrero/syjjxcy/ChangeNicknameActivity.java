/*
 * Lets the user change their nickname on the server. An empty field is rejected with an inline
 * error. Otherwise ChangeNickname shows a progress dialog and calls UserWS.modifyUserinfo with the
 * account, the new nickname and the stored email. On success it updates the global userinfo and
 * closes the screen. Unlike the email screen, the field is not prefilled and unchanged input has
 * no shortcut.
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

public class ChangeNicknameActivity extends BaseActivity {
	private Button btnSubmit;
	private EditText etNickname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_change_nickname);
		
		etNickname=(EditText)findViewById(R.id.et_nickname);
		btnSubmit=(Button)findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(etNickname.getText().toString().equals("")){
					etNickname.requestFocus();
					etNickname.setError("请输入昵称");
					return;
				}
				changeNickname();
			}
		});
	}
	
	private void changeNickname(){
		new ChangeNickname().execute("");
	}
	
	class ChangeNickname extends AsyncTask<String, String, JSONObject> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("修改中",ChangeNicknameActivity.this);
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			// modifyUserinfo receives the email alongside the nickname, so the stored email is
			// sent, with null replaced by an empty string.
			String email="";
			if(GxyxyApplication.userinfo.getUserEmail()!=null)
				email=GxyxyApplication.userinfo.getUserEmail();
			return new UserWS(ChangeNicknameActivity.this).modifyUserinfo(GxyxyApplication.userinfo.getUserAccount(), etNickname.getText().toString(), email);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			if(result!=null){
				if(JUtil.GetJsonStatu(result)){
					// The local copy changes only after the server reports success; on failure the
					// msg field is shown and the screen stays open.
					GxyxyApplication.userinfo.setNickName(etNickname.getText().toString());
					DialogHelper.showTost(ChangeNicknameActivity.this, "修改成功");
					finish();
				}else{
					DialogHelper.showTost(ChangeNicknameActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			}else{
				DialogHelper.showTost(ChangeNicknameActivity.this, "网络错误，请重试");
			}
			
		}
	}

}
