/*
 * Shows a phone-number and code form with a code button, a submit button and an "other way" link,
 * all handled by one click listener. Each button checks its fields before acting, and the link
 * only shows a toast.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.util.DialogHelper;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener{
	private Button btnGetVer;
	private Button btnSubmit;
	private TextView tvOther;
	private EditText etPhone;
	private EditText etVercode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_find_password);
		init();
	}
	private void init(){
		etPhone = (EditText) findViewById(R.id.et_phone);
		etVercode = (EditText) findViewById(R.id.et_ver_code);
		btnGetVer = (Button) findViewById(R.id.btn_get_ver);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		tvOther = (TextView) findViewById(R.id.tv_other_way);
		
		setListener();
	}
	
	private void setListener(){
		btnGetVer.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		tvOther.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Buttons are matched by the view that was clicked; a phone number counts as valid here
		// when it has exactly 11 characters, with no check of its first digit.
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
		}else if(v.equals(btnSubmit)){
			if(etPhone.getText().toString().equals("")){
				etPhone.requestFocus();
				etPhone.setError("请输入手机号码");
			}else if(etPhone.getText().toString().length()!=11){
				etPhone.requestFocus();
				etPhone.setError("请输入正确的手机号码");
			}else{
				// Submitting needs a valid phone number and a non-empty code; the first missing
				// field gets focus and an error.
				if(etVercode.getText().toString().equals("")){
					etVercode.requestFocus();
					etVercode.setError("请输入验证码");
				}else{
					submit();
				}
			}
		}else if(v.equals(tvOther)){
			DialogHelper.showTost(this, "功能开发中，敬请期待");
		}
	}
	
    private void submit() {
        DialogHelper.showTost(FindPasswordActivity.this, "提交");
    }
    
    private void getVerCode() {
    	etVercode.setText("123456");
    }
}
