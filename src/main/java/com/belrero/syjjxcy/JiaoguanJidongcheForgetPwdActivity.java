/*
 * Lets a user ask for a reservation serial number and password to be sent by SMS. The user picks a
 * vehicle type and plate colour from one shared pop-up list, and types the plate and phone number.
 * The query button checks the two text fields, turns the chosen type and colour text into codes
 * with CarCodeConvertUtil, and runs FindPassword, which calls YuyueWS.findNoAndPassword. On
 * success a confirm dialog appears, and pressing it opens JiaoguanJidongcheYuyueActivity. The
 * field type records which list the pop-up shows, so a tapped item is written to the matching
 * TextView.
 */
package com.belrero.syjjxcy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.syjjxcy.adapter.GotoYuyueSelectAdapter;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.util.ActivityUtil;
import com.belrero.syjjxcy.util.CarCodeConvertUtil;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.YuyueWS;
import com.belrero.util.DialogHelper;

import org.json.JSONObject;

public class JiaoguanJidongcheForgetPwdActivity extends BaseActivity {
	Button btn_query;
	TextView tvclose, tv_carcolor, tv_cartype;
	EditText et_carnum, et_phonenum;
	LinearLayout llselect;
	ListView lvselect;
	String[] cartype, carcolor;
	String temp_cartype, temp_carcolor;
	/**
	 * Mode flag written by clicklistener when the pop-up opens and read by the list's item
	 * listener; it starts as "cartype".
	 */
	String type = "cartype";
	GotoYuyueSelectAdapter gotoYuyueSelectAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_forget_pwd);
		init();
		ActivityUtil.getInstance().addActivity(this);
	}

	private void init() {
		setTitle("忘记密码");
		cartype = getResources().getStringArray(R.array.yuyue_cartype);
		carcolor = getResources().getStringArray(R.array.yuyue_carcolor);
		btn_query = (Button) findViewById(R.id.btn_query);
		et_carnum = (EditText) findViewById(R.id.et_carnum);
		et_phonenum = (EditText) findViewById(R.id.et_phonenum);
		tv_carcolor = (TextView) findViewById(R.id.tv_carcolor);
		tv_cartype = (TextView) findViewById(R.id.tv_cartype);
		llselect = (LinearLayout) findViewById(R.id.llselect);
		tvclose = (TextView) findViewById(R.id.tvclose);
		lvselect = (ListView) findViewById(R.id.lvselect);
		tv_carcolor.setOnClickListener(clicklistener);
		tv_cartype.setOnClickListener(clicklistener);
		tvclose.setOnClickListener(clicklistener);
		btn_query.setOnClickListener(clicklistener);
		lvselect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position indexes the same array the adapter was built from in clicklistener. For
				// example, opening the colour list sets type to "carcolor", so tapping row 2
				// writes carcolor[2] into tv_carcolor.
				if ("cartype".equals(type)) {
					tv_cartype.setText(cartype[position]);
				} else if ("carcolor".equals(type)) {
					tv_carcolor.setText(carcolor[position]);
				}
				llselect.setVisibility(View.GONE);
			}
		});
	}

	private View.OnClickListener clicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_cartype) {
				type = "cartype";
				llselect.setVisibility(View.VISIBLE);
				// A new adapter is built on every opening, so switching between the type and
				// colour lists swaps the rows shown.
				gotoYuyueSelectAdapter = new GotoYuyueSelectAdapter(cartype,
						JiaoguanJidongcheForgetPwdActivity.this, R.layout.addcarselectitemlayout, R.id.tvselectitem);
				lvselect.setAdapter(gotoYuyueSelectAdapter);
			} else if (v.getId() == R.id.tv_carcolor) {
				type = "carcolor";
				llselect.setVisibility(View.VISIBLE);
				gotoYuyueSelectAdapter = new GotoYuyueSelectAdapter(carcolor,
						JiaoguanJidongcheForgetPwdActivity.this, R.layout.addcarselectitemlayout, R.id.tvselectitem);
				lvselect.setAdapter(gotoYuyueSelectAdapter);
			} else if (v.getId() == R.id.btn_query) {

				// Only plate and phone are checked. Type and colour are sent as whatever text
				// their TextViews hold, even if the user never picked one.
				if (TextUtils.isEmpty(et_carnum.getText().toString().trim())) {
					DialogHelper.showTost(JiaoguanJidongcheForgetPwdActivity.this, "车牌号码不能为空");
				} else if (TextUtils.isEmpty(et_phonenum.getText().toString().trim())) {
					DialogHelper.showTost(JiaoguanJidongcheForgetPwdActivity.this, "手机号码不能为空");
				} else {
					temp_cartype = tv_cartype.getText().toString().trim();
					temp_carcolor = tv_carcolor.getText().toString().trim();
					// Argument order matters: doInBackground reads them by index as plate, colour
					// code, type code, phone.
					new FindPassword()
							.execute(et_carnum.getText().toString().trim(),
									CarCodeConvertUtil.convertCarYearCheckByHPType(temp_carcolor),
									CarCodeConvertUtil.convertCarYearCheckByCLLX(temp_cartype),
									et_phonenum.getText().toString().trim());
				}
			} else if (v.getId() == R.id.tvclose) {
				llselect.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 找回预约流水号及密码
	 * 
	 */
	private class FindPassword extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Closes the dialog opened in onPreExecute, whether or not a reply arrived.
			DialogHelper.closeProgressDialog();
			// A null reply only closes the progress dialog and shows no message.
			if (result != null) {
				// JUtil.GetJsonStatu decides success; otherwise the server's "msg" text is shown
				// as a toast.
				if (JUtil.GetJsonStatu(result)) {
					com.belrero.syjjxcy.util.DialogHelper.showSureDialog(JiaoguanJidongcheForgetPwdActivity.this,
							"您的预约流水号及密码已通过短信发到您的手机，请查看", sureClickListener);
				} else {
					DialogHelper.showTost(JiaoguanJidongcheForgetPwdActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(JiaoguanJidongcheForgetPwdActivity.this, "");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Indices 0 to 3 follow the order of the execute call in clicklistener; fewer than
			// four arguments would throw here.
			String hphm = params[0];// 车辆号牌
			String hpys = params[1];// 车牌颜色的代码编号
			String hpzl = params[2];// 车辆类型代码编号
			String phone = params[3];// 手机号码
			JSONObject result = new YuyueWS(JiaoguanJidongcheForgetPwdActivity.this).findNoAndPassword(hphm, hpys,
					hpzl, phone);
			return result;
		}

	}

	private DialogInterface.OnClickListener sureClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Runs only from the success dialog, so the next screen opens after the server accepts
			// the request.
			Intent intent = new Intent(JiaoguanJidongcheForgetPwdActivity.this, JiaoguanJidongcheYuyueActivity.class);
			startActivity(intent);
			// This activity was registered with ActivityUtil in onCreate; it starts the next
			// screen before calling ActivityUtil's finish.
			ActivityUtil.getInstance().finish();
		}
	};
}
