/*
 * Shows details fetched for the hphm and hpzl pair given in the intent, plus a count drawn from a
 * second lookup of CarWeifaMDL records. init starts two background requests through CarWS: one
 * fills the detail fields and reveals the scroll view, and the other stores the record list and
 * copies the entries whose clbj is "0" into waitDeal. The two clickable rows then put either that
 * subset or the full list into the CarWeifaCommon singleton before opening CarWeifaInfoActivity,
 * which reads it from there.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.umeng.common.Log;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.CarWeifaCommon;
import com.belrero.syjjxcy.model.CarInfo;
import com.belrero.syjjxcy.model.CarWeifaMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.CarWS;
import com.belrero.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CarInfoActivity extends BaseActivity {
	TextView tv_cllx, tv_hpzl, tv_hphm, tv_clpp, tv_djzsbh, tv_csys,
			tv_cqdjrq, tv_yxqz, tv_zt, tv_weifa;
	CarInfo data;
	List<CarWeifaMDL> weifaMDL;
	ScrollView scrollview;
	/**
	 * Total record count; setWeifa shows a separate count of the entries whose clbj is "0".
	 */
	int weifanum;
	/**
	 * Holds only entries whose clbj is "0"; it is filled by setWeifa and handed on when llweifa is
	 * tapped.
	 */
	List<CarWeifaMDL> waitDeal = new ArrayList<CarWeifaMDL>();
	LinearLayout llweifa, ll_history;
	String hphm, hpzl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_carinfo);
		init();
	}

	private void init() {
		setTitle("车辆信息");
		tv_cllx = (TextView) findViewById(R.id.tv_cllx);
		tv_hpzl = (TextView) findViewById(R.id.tv_hpzl);
		tv_hphm = (TextView) findViewById(R.id.tv_hphm);
		tv_clpp = (TextView) findViewById(R.id.tv_clpp);
		tv_djzsbh = (TextView) findViewById(R.id.tv_djzsbh);
		tv_csys = (TextView) findViewById(R.id.tv_csys);
		tv_cqdjrq = (TextView) findViewById(R.id.tv_cqdjrq);
		tv_yxqz = (TextView) findViewById(R.id.tv_yxqz);
		tv_zt = (TextView) findViewById(R.id.tv_zt);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		tv_weifa = (TextView) findViewById(R.id.tv_weifa);
		llweifa = (LinearLayout) findViewById(R.id.llweifa);
		ll_history = (LinearLayout) findViewById(R.id.ll_history);
		llweifa.setOnClickListener(clicklistener);
		ll_history.setOnClickListener(clicklistener);
		Intent intent = getIntent();

		hphm = intent.getStringExtra("hphm");
		hpzl = intent.getStringExtra("hpzl");
		// Both extras must be non-empty; otherwise nothing is requested and the screen keeps its
		// layout defaults.
		if (!TextUtils.isEmpty(hphm) && !TextUtils.isEmpty(hpzl)) {
			Log.e("kk----------", hphm);
			Log.e("kk----------", hpzl);
			new getCarInfo().execute(hphm, hpzl);
			new getCarWeifaInfo().execute(hphm, hpzl);

		}
	}

	public void setData() {
		tv_cllx.setText(data.getCLLX_V());
		tv_hpzl.setText(data.getHPZL_V());
		tv_hphm.setText(data.getHPHM());
		tv_clpp.setText(data.getCLPP1());
		tv_djzsbh.setText(data.getDJZSBH());
		tv_csys.setText(data.getCSYS());
		tv_cqdjrq.setText(data.getCCDJRQ());
		tv_yxqz.setText(data.getYXQZ());
		tv_zt.setText(data.getZT_V());

		// The detail area becomes visible only after a parsed record has filled it.
		scrollview.setVisibility(View.VISIBLE);
	}

	private void setWeifa() {
		weifanum = weifaMDL.size();
		if (weifanum > 0)
			llweifa.setClickable(true);

		// This local count shadows the field: with three records of which two have clbj "0", the
		// field holds 3, the text reads "2宗" and waitDeal receives those two.
		int weifanum = 0;
		for (CarWeifaMDL mdl : weifaMDL) {
			if (mdl.getClbj().equals("0")) {
				weifanum += 1;
				waitDeal.add(mdl);
			}
		}
		tv_weifa.setText(weifanum + "宗");
		llweifa.setClickable(true);
		// With no matching entries the row shows "无" and ignores taps.
		if (weifanum == 0) {
			tv_weifa.setText("无");
			llweifa.setClickable(false);

		}
	}

	public View.OnClickListener clicklistener = new View.OnClickListener() {
		public void onClick(View v) {
			// The list goes through the singleton rather than the intent, so it is set before
			// startActivity; weifaMDL is still null if the record request has not yet succeeded.
			if (v.getId() == R.id.llweifa) {
				CarWeifaCommon.getInstance().setWeifaMDL(waitDeal);
				Intent intent = new Intent(CarInfoActivity.this,
						CarWeifaInfoActivity.class);
				intent.putExtra("from", "weifa");
				CarInfoActivity.this.startActivity(intent);
			} else if (v.getId() == R.id.ll_history) {
				CarWeifaCommon.getInstance().setWeifaMDL(weifaMDL);
				Intent intent = new Intent(CarInfoActivity.this,
						CarWeifaInfoActivity.class);
				intent.putExtra("hphm", hphm);
				intent.putExtra("hpzl", hpzl);
				intent.putExtra("from", "history");
				CarInfoActivity.this.startActivity(intent);
			}

		}
	};

	// 获取车辆信息
	private class getCarInfo extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Closes the dialog opened in onPreExecute; a null result then shows nothing further.
			DialogHelper.closeProgressDialog();
			if (result != null) {
				// On success the JSON is mapped to a CarInfo; otherwise the server's msg text is
				// shown as a toast.
				if (JUtil.GetJsonStatu(result)) {
					data = JUtil.fromJson(result,
							new TypeToken<CarInfo>() {
							}.getType());
					if (data != null) {

						setData();
					}

				} else {

					String errormsg = JUtil.GetErrorString(result, "msg");
					DialogHelper.showTost(CarInfoActivity.this, errormsg);
					Log.e("----------", errormsg);

				}
			}

		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Parameters arrive in the order passed to execute: hphm, then hpzl.
			String hphm = params[0];
			String hpzl = params[1];
			JSONObject result = new CarWS(CarInfoActivity.this).getCarInfo(
					hphm, hpzl);
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(CarInfoActivity.this, "");
		}

	}

	// 获取机动车违法记录
	private class getCarWeifaInfo extends
			AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					weifaMDL = JUtil.fromJson(result,
							new TypeToken<List<CarWeifaMDL>>() {
							}.getType());
					if (weifaMDL != null) {

						setWeifa();
					}

				} else {

					String errormsg = JUtil.GetErrorString(result, "msg");
					DialogHelper.showTost(CarInfoActivity.this, errormsg);
					// A failed record lookup closes the whole screen, whereas a failed detail
					// lookup only shows the message.
					finish();
				}
			}

		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String hphm = params[0];
			String hpzl = params[1];
			// Runs off the main thread; a null return is ignored in onPostExecute.
			JSONObject result = new CarWS(CarInfoActivity.this)
					.getCarWeifaInfo(hphm, hpzl);
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}
}
