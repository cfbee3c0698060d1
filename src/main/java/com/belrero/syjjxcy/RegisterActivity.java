/*
 * Registers a new account and then logs straight into it. The register button runs a chain of
 * input checks, and only when all of them pass does it start the Register task. That task sends
 * the phone, the MD5 of the password, the email and a device id. On success it starts the Login
 * task with the same phone and hashed password. Login stores the returned user model in
 * GxyxyApplication.userinfo and closes the screen. Both tasks read the EditText fields directly,
 * so they send whatever text the fields hold when each task runs.
 */
package com.belrero.syjjxcy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.CommonMethod;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.UserInfoMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.UserWS;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.util.StringUtils;
import com.belrero.util.SystemUtil;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
	private EditText etPhone,etVercode,etEmail,etPassword,etPassAgain;
	private Button btnGetVer,btnRegister;
	private ImageView ivCheck;
	private TextView tvXieyi;
	/**
	 * Agreement flag. It starts false, so registration is refused until the check image has been
	 * tapped once; each tap flips it and swaps the icon to match.
	 */
	private boolean isCheck=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_register);
		setTitle("用户注册");
		
		init();
	}
	/**
	 * Must run after setBaseContentLayout, because findViewById can only find views in the layout
	 * that has already been set.
	 */
	private void init() {
		etPhone=(EditText)findViewById(R.id.et_phone);
		etVercode=(EditText)findViewById(R.id.et_ver_code);
		etEmail=(EditText)findViewById(R.id.et_email);
		etPassword=(EditText)findViewById(R.id.et_password);
		etPassAgain=(EditText)findViewById(R.id.et_password_again);
		btnGetVer=(Button)findViewById(R.id.btn_get_ver);
		btnRegister=(Button)findViewById(R.id.btn_register);
		ivCheck=(ImageView)findViewById(R.id.iv_check);
		tvXieyi=(TextView)findViewById(R.id.tv_xieyi);
		
		setListener();
		
	}
	private void setListener() {
		btnRegister.setOnClickListener(this);
		ivCheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isCheck){
					isCheck=false;
					ivCheck.setImageResource(R.drawable.ic_mycar_uncheck);
				}else{
					isCheck=true;
					ivCheck.setImageResource(R.drawable.ic_mycar_check);
				}
			}
		});
		tvXieyi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//沈阳易行用户服务协议
				ActivityUtil.openActivity(RegisterActivity.this, StatementActivity.class);
			}
		});
	}
	@Override
	public void onClick(View v) {
		// The phone number only has to be non-empty and exactly 11 characters long; the characters
		// are not checked to be digits.
		if(v.equals(btnGetVer)){
			if(etPhone.getText().toString().equals("")){
				etPhone.requestFocus();
				etPhone.setError("请输入手机号码");
			}else if(etPhone.getText().toString().length()!=11){
				etPhone.requestFocus();
				etPhone.setError("请输入正确的手机号码");
			}else{
				getVerCode();
			}
		}else if(v.equals(btnRegister)){
			// Checks run in order, and the first one that fails focuses its field and shows the
			// error. The password needs at least 5 characters: "abcd" has length 4 and is
			// rejected, "abcde" passes.
			if(etPhone.getText().toString().equals("")){
				etPhone.requestFocus();
				etPhone.setError("请输入用户名");
			}else if(etPassword.getText().toString().length()<=4){
				etPassword.requestFocus();
				etPassword.setError("密码太短，请输入更为安全的密码");
			}else if(etPassword.getText().toString().equals("")){
				etPassword.requestFocus();
				etPassword.setError("请输入密码");
			}else if(etPassAgain.getText().toString().equals("")){
				etPassAgain.requestFocus();
				etPassAgain.setError("请再次输入密码");
			}else if(!etPassword.getText().toString().equals(etPassAgain.getText().toString())){
				etPassAgain.requestFocus();
				etPassAgain.setError("两次输入密码不一致");
				etPassword.setText("");
				etPassAgain.setText("");
			}else if(!isCheck){
				DialogHelper.showTost(this, "请阅读并接受《沈阳易行用户服务协议》");
			}else{
				register();
			}
		}
	}
	//获取验证码
	private void getVerCode() {
	}
	//注册
	private void register() {
		// The empty string argument is ignored by doInBackground.
		new Register().execute("");
	}
	
	/**
	 * Shows a progress dialog, calls UserWS.register off the UI thread, then closes the dialog and
	 * handles the JSON result on the UI thread.
	 */
	class Register extends AsyncTask<String, String, JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("注册中", RegisterActivity.this);
		}
		
		@Override
		protected JSONObject doInBackground(String... arg0) {
			//电话号码，密码，邮箱，设备号
			JSONObject result=new UserWS(RegisterActivity.this).register(etPhone.getText().toString() ,StringUtils.md5(etPassword.getText().toString())
					, etEmail.getText().toString() ,SystemUtil.getDeviceId(RegisterActivity.this));
			// The password is hashed with StringUtils.md5 before sending; the device id comes from
			// SystemUtil.getDeviceId.
			return result;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			// A null result is reported as a network error; a non-success status shows the
			// server's "msg" field.
			if(result!=null){
				boolean isSuccess=JUtil.GetJsonStatu(result);
				// Success does not close the screen here; it chains the Login task, which finishes
				// the activity only if the login also succeeds.
				if(isSuccess){
					//注册成功登录
					new Login().execute("");
				}else{
					String errormsg=JUtil.GetErrorString(result, "msg");
					DialogHelper.showTost(RegisterActivity.this, errormsg);
				}
			}else{
				DialogHelper.showTost(RegisterActivity.this, "网络错误，请重试");
			}
		}
		
	}
	
	//登录
		class Login extends AsyncTask<String, String, JSONObject>{
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				DialogHelper.showIOSProgressDialog("登录中", RegisterActivity.this);
			}

			@Override
			protected JSONObject doInBackground(String... nullStr) {
				// Logs in with the same phone and the MD5 of the current password field. The
				// device id here comes from CommonMethod.getAppSysDeviceUID, not from SystemUtil
				// as in Register.
				JSONObject result=new UserWS(RegisterActivity.this).login(etPhone.getText().toString(), StringUtils.md5(etPassword.getText().toString()),CommonMethod.getAppSysDeviceUID(RegisterActivity.this));
				return result;
			}
			
			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				DialogHelper.closeIOSProgressDialog();
				if(result!=null){
					boolean isSuccess=JUtil.GetJsonStatu(result);
					if(isSuccess){
						//登录成功
						UserInfoMDL userData=(UserInfoMDL) JUtil.fromJson(result, new TypeToken<UserInfoMDL>(){}.getType());
						// The parsed user goes into the static GxyxyApplication.userinfo, so other
						// screens can read it after this activity finishes.
						GxyxyApplication.userinfo=userData;
						upDataUserinfo(userData.getUserAccount(), StringUtils.md5(etPassword.getText().toString()));
						DialogHelper.showTost(RegisterActivity.this, "登录成功");
						finish();
					}else{
						// Login errors are read from the "data" key, while Register reads them
						// from "msg".
						String errormsg=JUtil.GetErrorString(result, "data");
						DialogHelper.showTost(RegisterActivity.this, errormsg);
					}
				}else{
					DialogHelper.showTost(RegisterActivity.this, "网络错误，请重试");
				}
			}
			
		}
}
