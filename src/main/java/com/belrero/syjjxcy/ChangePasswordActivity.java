/*
 * Lets the signed-in user change their password. A click on submit runs the input checks, and only
 * when all of them pass does the ChangePass task send the account with MD5 hashes of the old and
 * new password to UserWS. The task's result decides the outcome. A good status stores the new hash
 * through upDataUserinfo, shows a toast and closes the screen. A bad status shows the server's
 * "msg", and a null result is reported as a network error.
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
import com.belrero.util.StringUtils;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity{

	private EditText etOldPass,etNewPass,etNewPassAgain;
	private Button btnSubmit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_change_password);
		setTitle("修改密码");
		init();
	}

	private void init(){
		etOldPass = (EditText)findViewById(R.id.et_old_pass);
		etNewPass = (EditText)findViewById(R.id.et_new_pass);
		etNewPassAgain = (EditText)findViewById(R.id.et_new_pass_again);
		btnSubmit = (Button)findViewById(R.id.btn_submit);
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first failure, which gets focus and an
				// inline error: old empty, new empty, repeat empty, new and repeat differ, new
				// equals old. Example: old "a", new "b" and repeat "c" fail on the fourth check,
				// which clears both new fields so both must be typed again.
				if(etOldPass.getText().toString().equals("")){
					etOldPass.requestFocus();
					etOldPass.setError("请输入密码");
				}else if(etNewPass.getText().toString().equals("")){
					etNewPass.requestFocus();
					etNewPass.setError("请输入新密码");
				}else if(etNewPassAgain.getText().toString().equals("")){
					etNewPassAgain.requestFocus();
					etNewPassAgain.setError("请再次输入密码");
				}else if(!etNewPass.getText().toString().equals(etNewPassAgain.getText().toString())){
					etNewPass.requestFocus();
					etNewPass.setError("两次输入密码不一致");
					etNewPass.setText("");
					etNewPassAgain.setText("");
				}else if(etNewPass.getText().toString().equals(etOldPass.getText().toString())){
					etNewPass.requestFocus();
					etNewPass.setError("新密码不能和旧密码相同");
					etNewPass.setText("");
					etNewPassAgain.setText("");
				}else{
					// doInBackground does not read the string argument; it reads the input fields
					// directly.
					new ChangePass().execute("");
				}
			}
		});
		
	}
	
	class ChangePass extends AsyncTask<String, String, JSONObject>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("修改密码中", ChangePasswordActivity.this);
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			// modifyPassword gets the hashes of the typed passwords, not the text, keyed by the
			// account taken from GxyxyApplication.userinfo.
			JSONObject json = new UserWS(ChangePasswordActivity.this).modifyPassword(GxyxyApplication.userinfo.getUserAccount(), StringUtils.md5(etOldPass.getText().toString()), StringUtils.md5(etNewPass.getText().toString()));
			return json;
		}
		
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			if(result != null){
				if(JUtil.GetJsonStatu(result)){
					upDataUserinfo(GxyxyApplication.userinfo.getUsername(), StringUtils.md5(etNewPass.getText().toString()));
					DialogHelper.showTost(ChangePasswordActivity.this, "修改成功");
					finish();
				}else{
					DialogHelper.showTost(ChangePasswordActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			}else{
				DialogHelper.showTost(ChangePasswordActivity.this, "网络错误，请重试");
			}
		}
	}
	
}
