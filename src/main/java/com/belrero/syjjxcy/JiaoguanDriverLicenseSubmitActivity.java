/*
 * Shows the application details from the intent extras together with the five Base64 photos held
 * in PicTempMDL, and submits them. initData reads both sources, maps sex to a gender code and
 * fills the text views. Commit runs CommitLicenseApply, which sends thirteen strings in a fixed
 * order to DriveLicenseWS.commitApplyLicense off the main thread. On success a confirmation dialog
 * leads to JiaoguanDriverLicenseActivity; on failure the server message is shown as a toast.
 */
package com.belrero.syjjxcy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.PicTempMDL;
import com.belrero.syjjxcy.model.UserInfoMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.DriveLicenseWS;
import com.belrero.util.DialogHelper;

import org.json.JSONObject;

public class JiaoguanDriverLicenseSubmitActivity extends BaseActivity{
	TextView tv_name;
	TextView tv_sex;
	TextView tv_credentialnum;
	TextView tv_home_address;
	TextView tv_contact_address;
	TextView tv_apply_cartype;
	TextView tv_pic_returncode;
	TextView tv_contact_phone;
	
	Button btn_previous;
	Button btn_commit;
	
	/**
	 * Values sent on commit, filled once by initData and passed by the button handler in argument
	 * order.
	 */
	String name;
	String gender;
	String ZJHM;
	String address;
	String contactPhone;
	String ZPHZM;
	String ZJCX;
	String temp_sex;
	
	String ZJZPFacePic;
	String ZJZPBackPic;
	String DriverHelthPic;
	String residenceFacePic;
	String residenceBackPic;
	
	
	/**
	 * Null when GxyxyApplication.userinfo is null, and then passed to the request as null.
	 */
	String userAccount;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		setBaseContentLayout(R.layout.activity_driver_license_submit);
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closing the progress dialog here keeps it from outliving the activity if it is destroyed
		// while a request runs.
		DialogHelper.closeProgressDialog();
	}
	
	/**
	 * Runs when the success dialog is confirmed. It opens JiaoguanDriverLicenseActivity and
	 * finishes this activity, so Back does not return to the submitted form.
	 */
	private DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener(){

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(JiaoguanDriverLicenseSubmitActivity.this,com.belrero.syjjxcy.JiaoguanDriverLicenseActivity.class);
			startActivity(intent);
			finish();
		}
		
	};
	
	private void init(){
		setTitle("驾驶证初次领证申请");
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_credentialnum = (TextView) findViewById(R.id.tv_credentialnum);
		tv_home_address = (TextView) findViewById(R.id.tv_home_address);
		tv_contact_address = (TextView) findViewById(R.id.tv_contact_address);
		tv_apply_cartype = (TextView) findViewById(R.id.tv_apply_cartype);
		tv_pic_returncode = (TextView) findViewById(R.id.tv_pic_returncode);
		tv_contact_phone = (TextView) findViewById(R.id.tv_contact_phone);		

		btn_previous = (Button) findViewById(R.id.btn_previous);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		
		initData();
		
		btn_previous.setOnClickListener(clickListener);
		btn_commit.setOnClickListener(clickListener);
	}
	
	/**
	 * The extras bundle must be present, and a missing key gives null text on screen and in the
	 * request. The photos are read from the PicTempMDL statics that the previous screen set.
	 */
	private void initData(){
		Bundle bundle = getIntent().getExtras();
		UserInfoMDL userinfo = GxyxyApplication.userinfo;
		if(userinfo != null){
			userAccount = userinfo.getUserAccount();
		}else{
			userAccount = null;
		}
		
		name = bundle.getString("name");
		ZJHM = bundle.getString("credentialnum");
		address = bundle.getString("homeaddress");
		// Only the contact phone is sent; the contact address is shown but not sent.
		contactPhone = bundle.getString("contactphone");
		ZJCX = bundle.getString("readyCartype");
		ZPHZM = bundle.getString("picReturncode");
		temp_sex = bundle.getString("sex");
		// Only exactly 男 maps to "1". Anything else, null included, maps to "0".
		if("男".equals(temp_sex)){
			gender = "1";
		}else{
			gender = "0";
		}
		
		
		ZJZPFacePic = PicTempMDL.getIdcard_front();
		ZJZPBackPic = PicTempMDL.getIdcard_behind();
		DriverHelthPic = PicTempMDL.getBody_prove();
		residenceFacePic = PicTempMDL.getResidence_front();
		residenceBackPic = PicTempMDL.getResidence_behind();
		
		tv_name.setText(name);
		tv_sex.setText(temp_sex);
		tv_credentialnum.setText(ZJHM);
		tv_home_address.setText(address);
		tv_contact_address.setText(bundle.getString("contactaddress"));
		tv_apply_cartype.setText(ZJCX);
		tv_pic_returncode.setText(ZPHZM);
		tv_contact_phone.setText(bundle.getString("contactphone"));
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_previous) {
				Back();
			} else if (v.getId() == R.id.btn_commit) {
				// The order here must match the params indices in doInBackground: 0 is the
				// account, 7 the gender code and 8 to 12 the photos. Each tap starts a new task.
				new CommitLicenseApply().execute(userAccount,
						name, ZJHM, address, contactPhone, ZJCX,ZPHZM,
						gender,ZJZPFacePic,ZJZPBackPic,DriverHelthPic,residenceFacePic,residenceBackPic);
				
			}
		}
	};


	private class CommitLicenseApply extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = null;
			DriveLicenseWS ws = new DriveLicenseWS(JiaoguanDriverLicenseSubmitActivity.this);
			result = ws.commitApplyLicense(params[0],params[1],params[2],params[3],params[4],params[5],params[6],
					params[7],params[8],params[9],params[10],params[11],params[12]);
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(JiaoguanDriverLicenseSubmitActivity.this,"");
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// A null result only closes the progress dialog, and no message is shown.
			if (result != null) {
				// Success is decided by JUtil.GetJsonStatu. Otherwise the msg field is read from
				// the result and shown as a toast.
				if (JUtil.GetJsonStatu(result)) {
					com.belrero.syjjxcy.util.DialogHelper.showSureDialog(JiaoguanDriverLicenseSubmitActivity.this, "您的信息已成功提交，我们将在2工作日内通过\"沈阳出行易\"APP消息推送方式及短信方式告知您审核结果",okClickListener);
					
				} else {
					String errormsg = JUtil.GetErrorString(result, "msg");
					DialogHelper.showTost(JiaoguanDriverLicenseSubmitActivity.this, errormsg);
				}
			}
		}
	}

}
