/*
 * Collects the details of both parties to an accident: name, ID number, phone, plate, car type and
 * liability. It checks the entries, gets a location fix, and sends everything to SoonWS together
 * with the address and the md5 list. onCreate reads the address extra and the logged-in user's
 * plate, and init wires the views. A shared overlay (llHide) shows one choice list at a time, and
 * the index fields record which party's row opened it. The submit button validates and calls
 * startLocation. onLocation then runs the Submit task, and a successful reply opens
 * KuaipeiLastActivity and finishes this screen.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.SoonWS;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KuaipeiSuccessActivity extends BaseActivity {

	private TextView tvTime, tvAddress, tvDuty1, tvDuty2;
	private EditText etName1, etName2, etNum1, etNum2, etPhone1, etPhone2,
			etCarnum1, etCarnum2;
	private Button btnSubmit;
	private LinearLayout llCarType1, llCarType2, llHide, llDutyType1,
			llDutyType2;
	private TextView tvCarType1, tvCarType2, tvDutyType1, tvDutyType2;
	private ListView lvCarType, lvDutyType;
	/**
	 * Set to 1 or 2 by the click on a party's car-type row, so the shared list's item click knows
	 * which party's label to fill.
	 */
	private int cartypeIndex = 1;
	/**
	 * Same role as cartypeIndex, but for the shared liability list.
	 */
	private int dutyTypeIndex = 1;

	private String hpzl, hphm;// 号牌种类、号牌号码
	private ScrollView svSv;

	/**
	 * carType is filled in init. dutyType is fixed, and its index 0 entry "无" is never shown as a
	 * choice result: picking it resets the label to the prompt text.
	 */
	private String[] carType, dutyType = { "无", "全责", "无责", "同等" };
	private LayoutInflater inflater;
	private String address;
	private Submit submitTask;
	/**
	 * Shared list from the application object; doInBackground reads entries 0 to 3, so it must
	 * hold at least four items by the time a submission runs.
	 */
	private List<String> md5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_kuaipei_success);
		setTitle("当事人资料");
		// Only a reference is kept, so the task sees whatever the application holds when it later
		// calls get.
		md5 = GxyxyApplication.md5;
		address = getIntent().getStringExtra("address");
		// With no logged-in user, or a user without plate data, hphm stays null and party one's
		// plate field is left empty.
		if (GxyxyApplication.userinfo != null) {
			if (GxyxyApplication.userinfo.getHpzl() != null) {
				hpzl = GxyxyApplication.userinfo.getHpzl();
			}
			if (GxyxyApplication.userinfo.getHphm() != null) {
				hphm = GxyxyApplication.userinfo.getHphm();
			}
		}
		init();
	}

	private void init() {
		// Builds a new array one longer than the resource array and puts "无" at index 0. For
		// example, 5 resource items become 6 entries, and resource item i sits at position i + 1,
		// matching the list positions used by the item click.
		carType = getResources().getStringArray(R.array.cartype);
		String str[] = carType;
		carType = new String[carType.length + 1];
		carType[0] = "无";
		for (int i = 0; i < str.length; i++) {
			carType[i + 1] = str[i];
		}
		inflater = LayoutInflater.from(this);
		tvTime = (TextView) findViewById(R.id.tv_accident_time);
		tvAddress = (TextView) findViewById(R.id.tv_accident_address);
		etName1 = (EditText) findViewById(R.id.et_name_1);
		etName2 = (EditText) findViewById(R.id.et_name_2);
		etNum1 = (EditText) findViewById(R.id.et_num_1);
		etNum2 = (EditText) findViewById(R.id.et_num_2);
		etPhone1 = (EditText) findViewById(R.id.et_phone_1);
		etPhone2 = (EditText) findViewById(R.id.et_phone_2);
		etCarnum1 = (EditText) findViewById(R.id.et_carnum_1);
		etCarnum2 = (EditText) findViewById(R.id.et_carnum_2);
		llCarType1 = (LinearLayout) findViewById(R.id.ll_cartype_1);
		llCarType2 = (LinearLayout) findViewById(R.id.ll_cartype_2);
		llDutyType1 = (LinearLayout) findViewById(R.id.ll_dutytype_1);
		llDutyType2 = (LinearLayout) findViewById(R.id.ll_dutytype_2);
		llHide = (LinearLayout) findViewById(R.id.ll_hide);
		tvCarType1 = (TextView) findViewById(R.id.tv_cartype_1);
		tvCarType2 = (TextView) findViewById(R.id.tv_cartype_2);
		tvDutyType1 = (TextView) findViewById(R.id.tv_dutytype_1);
		tvDutyType2 = (TextView) findViewById(R.id.tv_dutytype_2);
		lvCarType = (ListView) findViewById(R.id.lv_cartype);
		lvDutyType = (ListView) findViewById(R.id.lv_dutytype);
		tvDuty1 = (TextView) findViewById(R.id.tv_duty1);
		tvDuty2 = (TextView) findViewById(R.id.tv_duty2);
		svSv = (ScrollView) findViewById(R.id.sv_sv);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		setListener();

		// The accident time shown is the moment this screen is built, formatted down to the
		// minute.
		tvTime.setText(new SimpleDateFormat("yyyy年MM月dd日 HH:mm")
				.format(new Date(System.currentTimeMillis())));
		tvAddress.setText(address);

		// 车牌号输入时自动转为大写
		etCarnum1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The listener is removed before setText because setText fires onTextChanged
				// again; without this, each call would recurse forever.
				etCarnum1.removeTextChangedListener(this);
				etCarnum1.setText(s.toString().toUpperCase());
				// setText moves the cursor to the start, so it is put back at the end to let
				// typing continue after the last character.
				etCarnum1.setSelection(s.toString().length());
				etCarnum1.addTextChangedListener(this);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Same upper-casing as party one. It runs before submission, so the length-7 check sees
		// the upper-cased text.
		etCarnum2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				etCarnum2.removeTextChangedListener(this);
				etCarnum2.setText(s.toString().toUpperCase());
				etCarnum2.setSelection(s.toString().length());
				etCarnum2.addTextChangedListener(this);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		if (hphm != null) {
			// Set after the watcher is attached, so a stored plate is upper-cased too.
			etCarnum1.setText(hphm);
		}
	}

	private void setListener() {
		llCarType1.setOnClickListener(clickListener);
		llCarType2.setOnClickListener(clickListener);
		llDutyType1.setOnClickListener(clickListener);
		llDutyType2.setOnClickListener(clickListener);
		btnSubmit.setOnClickListener(clickListener);
		tvDuty1.setOnClickListener(clickListener);
		tvDuty2.setOnClickListener(clickListener);
		lvCarType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the "无" entry, which restores the prompt text instead of showing
				// "无". Any other position shows the matching carType entry.
				if (cartypeIndex == 1) {
					if (position == 0) {
						tvCarType1.setText("请选择车辆类型");
					} else {

						tvCarType1.setText(carType[position]);
					}
				}
				if (cartypeIndex == 2) {
					if (position == 0) {
						tvCarType2.setText("请选择车辆类型");
					} else {

						tvCarType2.setText(carType[position]);
					}
				}
				// Hides the overlay and brings the form back; the reverse of showCarTypeListView.
				svSv.setVisibility(View.VISIBLE);
				llHide.setVisibility(View.GONE);
			}
		});
		// 选择一方责任后，另一方责任随之对应设置
		lvDutyType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (dutyTypeIndex == 1) {
					if (position == 0) {
						tvDutyType1.setText("请选择事故责任类型");
					} else {
						tvDutyType1.setText(dutyType[position]);
					}
					// The checks read the label after it was set, so picking "全责" (position 1) for
					// party one makes party two "无责", and picking position 0 puts both labels back
					// to the prompt.
					if (tvDutyType1.getText().toString().equals("全责")) {
						tvDutyType2.setText("无责");
					}
					if (tvDutyType1.getText().toString().equals("无责")) {
						tvDutyType2.setText("全责");
					}
					if (tvDutyType1.getText().toString().equals("同等")) {
						tvDutyType2.setText("同等");
					}
					if (tvDutyType1.getText().toString()
							.equals("请选择事故责任类型")) {
						tvDutyType2.setText("请选择事故责任类型");
					}
				}
				if (dutyTypeIndex == 2) {
					if (position == 0) {
						tvDutyType2.setText("请选择事故责任类型");
					} else {
						tvDutyType2.setText(dutyType[position]);
					}
					// Mirror of the party-one rules, so a choice made from either side leaves the
					// pair consistent.
					if (tvDutyType2.getText().toString().equals("全责")) {
						tvDutyType1.setText("无责");
					}
					if (tvDutyType2.getText().toString().equals("无责")) {
						tvDutyType1.setText("全责");
					}
					if (tvDutyType2.getText().toString().equals("同等")) {
						tvDutyType1.setText("同等");
					}
					if (tvDutyType2.getText().toString()
							.equals("请选择事故责任类型")) {
						tvDutyType1.setText("请选择事故责任类型");
					}
				}
				svSv.setVisibility(View.VISIBLE);
				llHide.setVisibility(View.GONE);
			}
		});
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view.equals(llCarType1)) {
				cartypeIndex = 1;
				showCarTypeListView();
			} else if (view.equals(llCarType2)) {
				cartypeIndex = 2;
				showCarTypeListView();
			} else if (view.equals(llDutyType1)) {
				dutyTypeIndex = 1;
				showDutyTypeListView();
			} else if (view.equals(llDutyType2)) {
				dutyTypeIndex = 2;
				showDutyTypeListView();
			} else if (view.equals(btnSubmit)) {
				// Checks run in form order, and only the first failing field gets focus and an
				// error. Phones must be 11 characters starting with '1'; plates must be 7
				// characters.
				if (etName1.getText().toString().equals("")) {
					etName1.requestFocus();
					etName1.setError("请输入当事人一的姓名");
				} else if (etNum1.getText().toString().equals("")) {
					etNum1.requestFocus();
					etNum1.setError("请输入当事人一的身份证号");
				} else if (etPhone1.getText().toString().equals("")) {
					etPhone1.requestFocus();
					etPhone1.setError("请输入当事人一的手机号码");
				} else if (etPhone1.getText().toString().length() != 11) {
					etPhone1.requestFocus();
					etPhone1.setError("请输入当事人一的正确手机号码");
				} else if (etPhone1.getText().toString().toCharArray()[0] != '1') {
					etPhone1.requestFocus();
					etPhone1.setError("请输入当事人一的正确手机号码");
				} else if (etCarnum1.getText().toString().equals("")) {
					etCarnum1.requestFocus();
					etCarnum1.setError("请输入当事人一的车牌号");
				} else if (etCarnum1.getText().toString().length() != 7) {
					etCarnum1.requestFocus();
					etCarnum1.setError("请输入当事人一的正确车牌号");
				} else if (tvDutyType1.getText().toString()
						.equals("请选择事故责任类型")) {
					// Liability is a TextView choice, not an input field, so the problem is
					// reported as a toast instead of setError.
					DialogHelper.showTost(KuaipeiSuccessActivity.this, "请选择事故责任类型！");
				} else if (etName2.getText().toString().equals("")) {
					etName2.requestFocus();
					etName2.setError("请输入当事人二的姓名");
				} else if (etNum2.getText().toString().equals("")) {
					etNum2.requestFocus();
					etNum2.setError("请输入当事人二的身份证号");
				} else if (etPhone2.getText().toString().equals("")) {
					etPhone2.requestFocus();
					etPhone2.setError("请输入当事人二的手机号码");
				} else if (etPhone2.getText().toString().length() != 11) {
					etPhone2.requestFocus();
					etPhone2.setError("请输入当事人二的正确手机号码");
				} else if (etPhone2.getText().toString().toCharArray()[0] != '1') {
					etPhone2.requestFocus();
					etPhone2.setError("请输入当事人二的正确手机号码");
				} else if (etCarnum2.getText().toString().equals("")) {
					etCarnum2.requestFocus();
					etCarnum2.setError("请输入当事人二的车牌号");
				} else if (etCarnum2.getText().toString().length() != 7) {
					etCarnum2.requestFocus();
					etCarnum2.setError("请输入当事人二的正确车牌号");
				} else if (tvDutyType2.getText().toString()
						.equals("请选择事故责任类型")) {
					DialogHelper.showTost(KuaipeiSuccessActivity.this, "请选择事故责任类型！");
				} else {
					// An earlier submission still running is cancelled before a new location fix
					// starts a fresh task.
					if (submitTask != null
							&& submitTask.getStatus() == AsyncTask.Status.RUNNING) {
						submitTask.cancel(true);
					}
					// 定位完成后在 onLocation 中提交
					startLocation();
				}
			} else if (view.equals(tvDuty1) || view.equals(tvDuty2)) {
				// Both liability help labels open the same detail screen.
				ActivityUtil.openActivity(KuaipeiSuccessActivity.this,
						DutyDetailActivity.class);
			}
		}
	};

	@Override
	protected void onLocation(BDLocation location) {
		super.onLocation(location);
		LatLng ll = JUtil.convertBaiduToGPS(location.getLatitude(),
				location.getLongitude());
		submitTask = new Submit();
		submitTask.execute(ll.longitude+"", ll.latitude+"");

	}

	/* 显示车辆类型列表 */
	private void showCarTypeListView() {
		// The list replaces the scroll form until an item is picked; a new adapter is set each
		// time the list is opened.
		llHide.setVisibility(View.VISIBLE);
		lvDutyType.setVisibility(View.GONE);
		lvCarType.setVisibility(View.VISIBLE);
		lvCarType.setAdapter(new CarTypeAdapter());
		svSv.setVisibility(View.GONE);
	}

	/* 显示事故责任类型类型列表 */
	private void showDutyTypeListView() {
		llHide.setVisibility(View.VISIBLE);
		lvCarType.setVisibility(View.GONE);
		lvDutyType.setVisibility(View.VISIBLE);
		lvDutyType.setAdapter(new CarDutyAdapter());
		svSv.setVisibility(View.GONE);
	}

	/**
	 * Supplies the carType entries, including the leading "无", to the car-type list.
	 */
	class CarTypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return carType.length;
		}

		@Override
		public Object getItem(int position) {
			return carType[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated from item_myroute on every call; convertView is not reused.
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_myroute, null);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);
			holder.tvContent.setText(carType[position]);
			return convertView;
		}

		class ViewHolder {
			TextView tvContent;
		}
	}

	/**
	 * Supplies the four fixed dutyType entries to the liability list.
	 */
	class CarDutyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dutyType.length;
		}

		@Override
		public Object getItem(int position) {
			return dutyType[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_myroute, null);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);
			holder.tvContent.setText(dutyType[position]);
			return convertView;
		}

		class ViewHolder {
			TextView tvContent;
		}
	}

	class Submit extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog stays up until onPostExecute closes it, whatever the outcome.
			DialogHelper.showIOSProgressDialog("提交中...",
					KuaipeiSuccessActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Sends the account (or "0" when no user is logged in), the address, md5 entries 0 to
			// 3, both parties' fields and liability labels, then longitude and latitude from
			// params.
			SoonWS baoxiuws = new SoonWS(KuaipeiSuccessActivity.this);
			return baoxiuws.submit(
					GxyxyApplication.userinfo == null ? "0"
							: GxyxyApplication.userinfo.getUserAccount(),
					address, md5.get(0), md5.get(1), md5.get(2), md5.get(3),
					etName1.getText().toString(), etNum1.getText().toString(),
					etPhone1.getText().toString(), etCarnum1.getText()
							.toString(), tvDutyType1.getText().toString(),
					etName2.getText().toString(), etNum2.getText().toString(),
					etPhone2.getText().toString(), etCarnum2.getText()
							.toString(), tvDutyType2.getText().toString(),
					params[0], params[1]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			// A null result is reported as a network error. A result whose status check fails
			// shows its "msg" text. Only a passing result moves on.
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					DialogHelper.showTost(KuaipeiSuccessActivity.this, "提交成功");
					try {
						// The reply's data.yylsh is passed on as "slbh" and data.yymm as "cxmm".
						// If either key is missing, the JSONException is only printed and the user
						// stays on this screen after the success toast.
						String yymm = result.getJSONObject("data").getString(
								"yymm");
						String yylsh = result.getJSONObject("data").getString(
								"yylsh");
						Intent intent = new Intent();
						intent.setClass(KuaipeiSuccessActivity.this,
								KuaipeiLastActivity.class);
						intent.putExtra("slbh", yylsh);
						intent.putExtra("cxmm", yymm);
						startActivity(intent);
						ActivityUtil
								.pendingTransition_start(KuaipeiSuccessActivity.this);
						// Finished after starting the next screen, so Back does not return to the
						// completed form.
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					DialogHelper.showTost(KuaipeiSuccessActivity.this,
							JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(KuaipeiSuccessActivity.this,
						"网络错误，请重试");
			}
		}
	}
}
