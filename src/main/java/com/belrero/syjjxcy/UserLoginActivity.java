/*
 * Login form screen: init binds the user name, password, register and forgot-password views and
 * routes their clicks through one shared listener. The register button opens RegisterActivity, and
 * the login button runs login(), which checks the two fields in order and marks only the first
 * empty one with an error.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrero.syjjxcy.common.BaseActivity;

public class UserLoginActivity extends BaseActivity {
	private Button btnLogin, btnRegister;
	private EditText etUserName, etPwd;
	private TextView tvForgetPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_userlogin);
		init();
	}

	private void init() {
		setTitle("用户登录");
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		etUserName = (EditText) findViewById(R.id.etUserName);
		etPwd = (EditText) findViewById(R.id.etPwd);
		tvForgetPwd = (TextView) findViewById(R.id.tvForgetPwd);
		btnLogin.setOnClickListener(clickListener);
		btnRegister.setOnClickListener(clickListener);
		tvForgetPwd.setOnClickListener(clickListener);
	}

	private void login() {
		// Comparing to an empty string only tests for emptiness, so whitespace-only input passes
		// the check.
		if (etUserName.getText().toString().equalsIgnoreCase("")) {
			etUserName.setError("请填写用户名");
		} else if (etPwd.getText().toString().equalsIgnoreCase("")) {
			etPwd.setError("请填写密码");
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks are told apart by view id; any id other than register and login falls through
			// with no effect.
			if (v.getId() == R.id.btnRegister) {
				openActivity(RegisterActivity.class);
			} else if (v.getId() == R.id.btnLogin) {
				login();
			}
		}
	};
}
