/*
 * Collects the form for a first-time licence application and passes it to
 * JiaoguanDriverLicenseApplyNextActivity. Sex and car type are picked from an in-page list:
 * tapping either field sets type, shows llselect and fills lvselect from the matching string
 * array. The item listener then uses type to decide which array and TextView the tapped position
 * goes to. The next button checks the six typed fields in order, shows a toast for the first empty
 * one, and sends every value in a Bundle only when all are filled.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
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
import com.belrero.syjjxcy.util.ResourceUtil;
import com.belrero.util.DialogHelper;

public class JiaoguanDriverLicenseApplyActivity extends BaseActivity {

	Button btn_next;
	TextView tv_sex, tv_ready_cartype;
	EditText et_name, et_credential_num, et_home_address, et_contact_address,
			et_contact_phone, et_pic_returncode;
	String temp_name, temp_credential, temp_home_address, temp_contact_address,
			temp_contact_phone, temp_pic_returncode;
	/**
	 * Loaded from string-array resources in init; lvselect rows are built from these same arrays,
	 * so a row position indexes straight into them.
	 */
	String[] cartype, sex;
	TextView tvclose;
	LinearLayout llselect;
	ListView lvselect;
	GotoYuyueSelectAdapter gotoYuyueSelectAdapter;
	/**
	 * Shared between the click and item listeners: "cartype" or "sex", set each time the picker
	 * opens so the chosen row lands in the right field.
	 */
	String type = "cartype";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setBaseContentLayout(R.layout.activity_driver_license_apply);
		init();
	}

	private void init() {
		setTitle("驾驶证初次领证申请");

		et_name = (EditText) findViewById(R.id.et_name);
		et_credential_num = (EditText) findViewById(R.id.et_credential_num);
		et_home_address = (EditText) findViewById(R.id.et_home_address);
		et_contact_address = (EditText) findViewById(R.id.et_contact_address);
		et_contact_phone = (EditText) findViewById(R.id.et_contact_phone);
		et_pic_returncode = (EditText) findViewById(R.id.et_pic_returncode);

		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_ready_cartype = (TextView) findViewById(R.id.tv_ready_cartype);

		cartype = getResources().getStringArray(R.array.licensecartype);
		sex = getResources().getStringArray(R.array.sex);
		btn_next = (Button) findViewById(R.id.btn_next);
		llselect = (LinearLayout) findViewById(R.id.llselect);
		tvclose = (TextView) findViewById(R.id.tvclose);
		lvselect = (ListView) findViewById(R.id.lvselect);

		tv_sex.setOnClickListener(clicklistener);
		tv_ready_cartype.setOnClickListener(clicklistener);
		tvclose.setOnClickListener(clicklistener);
		btn_next.setOnClickListener(clicklistener);

		lvselect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For example, after tapping tv_sex, type is "sex", and tapping row 1 sets tv_sex
				// to sex[1] before hiding the panel.
				if ("cartype".equals(type)) {
					tv_ready_cartype.setText(cartype[position]);
				} else if ("sex".equals(type)) {
					tv_sex.setText(sex[position]);
				}
				llselect.setVisibility(View.GONE);
			}
		});
	}

	private View.OnClickListener clicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_ready_cartype) {
				type = "cartype";
				llselect.setVisibility(View.VISIBLE);
				// A new adapter is created on every open, replacing whatever list the picker
				// showed last time.
				gotoYuyueSelectAdapter = new GotoYuyueSelectAdapter(cartype,
						JiaoguanDriverLicenseApplyActivity.this,
						R.layout.addcarselectitemlayout, R.id.tvselectitem);
				lvselect.setAdapter(gotoYuyueSelectAdapter);
			} else if (v.getId() == R.id.tv_sex) {
				type = "sex";
				llselect.setVisibility(View.VISIBLE);
				gotoYuyueSelectAdapter = new GotoYuyueSelectAdapter(sex,
						JiaoguanDriverLicenseApplyActivity.this,
						R.layout.addcarselectitemlayout, R.id.tvselectitem);
				lvselect.setAdapter(gotoYuyueSelectAdapter);
			} else if (v.getId() == R.id.btn_next) {
				temp_name = ResourceUtil.getEditTextString(et_name);
				temp_credential = ResourceUtil
						.getEditTextString(et_credential_num);
				temp_home_address = ResourceUtil
						.getEditTextString(et_home_address);
				temp_contact_address = ResourceUtil
						.getEditTextString(et_contact_address);
				temp_contact_phone = ResourceUtil
						.getEditTextString(et_contact_phone);
				temp_pic_returncode = ResourceUtil
						.getEditTextString(et_pic_returncode);
				// Checks run top to bottom and stop at the first empty field; with the name filled
				// and the credential number blank, only the credential prompt appears. Sex and car
				// type are not checked here.
				if (TextUtils.isEmpty(temp_name)) {
					DialogHelper.showTost(
							JiaoguanDriverLicenseApplyActivity.this, "请输入姓名");
				} else if (TextUtils.isEmpty(temp_credential)) {
					DialogHelper.showTost(
							JiaoguanDriverLicenseApplyActivity.this, "请输入证件号码");
				} else if (TextUtils.isEmpty(temp_home_address)) {
					DialogHelper.showTost(
							JiaoguanDriverLicenseApplyActivity.this, "请输入住所地址");
				} else if (TextUtils.isEmpty(temp_contact_address)) {
					DialogHelper.showTost(
							JiaoguanDriverLicenseApplyActivity.this, "请输入联系地址");
				} else if (TextUtils.isEmpty(temp_contact_phone)) {
					DialogHelper.showTost(
							JiaoguanDriverLicenseApplyActivity.this, "请输入联系电话");
				} else if (TextUtils.isEmpty(temp_pic_returncode)) {
					DialogHelper.showTost(
							JiaoguanDriverLicenseApplyActivity.this, "请输入照片回执码");
				} else {
					Intent intent = new Intent(
							JiaoguanDriverLicenseApplyActivity.this,
							JiaoguanDriverLicenseApplyNextActivity.class);

					Bundle bundle = new Bundle();
					bundle.putString("name", temp_name);
					// The pickers' TextViews are read as they stand, so an untouched picker passes
					// whatever text the layout gave it.
					bundle.putString("sex", ResourceUtil.getTextViewString(tv_sex));
					bundle.putString("readyCartype", ResourceUtil.getTextViewString(tv_ready_cartype));
					bundle.putString("credentialnum", temp_credential);
					bundle.putString("homeaddress", temp_home_address);
					bundle.putString("contactaddress", temp_contact_address);
					bundle.putString("contactphone", temp_contact_phone);
					bundle.putString("picReturncode", temp_pic_returncode);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} else if (v.getId() == R.id.tvclose) {
				// Closing hides the picker without changing type or either selected value.
				llselect.setVisibility(View.GONE);
			}
		}
	};
}
