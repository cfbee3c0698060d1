/*
 * Builds a violation query from a plate type and a province picked from resource arrays, a typed
 * plate number and a four-character code, runs it in a background task, and opens the result list.
 * The click listener validates input and stores the full plate in hphm, which the task's
 * onPostExecute later forwards with the results.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.WeifaInfoMDL;
import com.belrero.syjjxcy.util.CarCodeConvertUtil;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.util.ListDialogUtil;
import com.belrero.syjjxcy.webserver.WeifaInfoWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Payment result query: looks up a vehicle's violations by plate and the last four characters of
 * its identification number, then shows them (handled or not) in WeifaSearchActivity.
 */
public class JiaonaResultActivity extends BaseActivity {
	private TextView tvCartype, tvCarsf;
	private EditText etCarnum, etFrame;
	private Button btnQuery;
	private String[] cartype;
	private String[] carsf;
	/**
	 * Full plate as last queried, kept for the result screen.
	 */
	private String hphm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_jiaona_result);
		setTitle("缴纳结果查询");
		init();
	}

	private void init() {
		cartype = getResources().getStringArray(R.array.hpzl);
		carsf = getResources().getStringArray(R.array.carsf);
		tvCartype = (TextView) findViewById(R.id.tv_cartype);
		tvCarsf = (TextView) findViewById(R.id.tv_carsf);
		etCarnum = (EditText) findViewById(R.id.et_carnum);
		etFrame = (EditText) findViewById(R.id.et_frame);
		btnQuery = (Button) findViewById(R.id.btn_query);
		// The first entry of each array is preselected, so the pickers never start empty.
		tvCartype.setText(cartype[0]);
		tvCarsf.setText(carsf[0]);
		tvCartype.setOnClickListener(clickListener);
		tvCarsf.setOnClickListener(clickListener);
		btnQuery.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches by view identity rather than by id.
			if (v.equals(tvCartype)) {
				new ListDialogUtil().showListDialog(JiaonaResultActivity.this,
						"号牌种类", cartype, new ListDialogUtil.DialogClick() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								tvCartype.setText(cartype[position]);
							}
						});
			} else if (v.equals(tvCarsf)) {
				new ListDialogUtil().showListDialog(JiaonaResultActivity.this,
						"号牌省份", carsf, new ListDialogUtil.DialogClick() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								tvCarsf.setText(carsf[position]);
							}
						});
			} else if (v.equals(btnQuery)) {
				// The plate number is only checked for emptiness; the code must be exactly four
				// characters after trimming, so three or five both fail.
				if (TextUtils.isEmpty(etCarnum.getText().toString().trim())) {
					etCarnum.requestFocus();
					etCarnum.setError("请输入正确的车牌号码");
				} else if (etFrame.getText().toString().trim().length() != 4) {
					etFrame.requestFocus();
					etFrame.setError("识别代号长度不正确");
				} else {
					// The chosen province text is followed by the trimmed input in upper case, so
					// typing "a12345 " adds "A12345" after the province.
					hphm = tvCarsf.getText().toString()
							+ etCarnum.getText().toString().trim().toUpperCase();
					// The type is sent as the code CarCodeConvertUtil derives from the displayed
					// name, not as the name itself.
					String hpzl = CarCodeConvertUtil.convertToHPZL(tvCartype
							.getText().toString());
					// The code is upper-cased too, so the server gets the same form whatever case
					// was typed.
					new QueryTask().execute(hpzl, hphm, etFrame.getText()
							.toString().trim().toUpperCase());
				}
			}
		}
	};

	/**
	 * params: plate type code, plate number, last four characters of the identification number.
	 */
	class QueryTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(JiaonaResultActivity.this, "");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Runs on a worker thread; the fourth argument is always empty here.
			return new WeifaInfoWS(JiaonaResultActivity.this).queryVioSurveil(
					params[0], params[1], params[2], "");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// A null reply is treated as a network error.
			if (result == null) {
				DialogHelper.showTost(JiaonaResultActivity.this, "网络错误，请重试");
			} else if (JUtil.GetJsonStatu(result)) {
				List<WeifaInfoMDL> datas = JUtil.fromJson(result,
						new TypeToken<List<WeifaInfoMDL>>() {
						}.getType());
				// An empty list is reported as no violations instead of opening an empty result
				// screen.
				if (datas != null && datas.size() > 0) {
					// Type "3" shows the results handed over here without querying again.
					Intent intent = new Intent(JiaonaResultActivity.this,
							WeifaSearchActivity.class);
					intent.putExtra("type", "3");
					// Copied into an ArrayList so the list matches putExtra's Serializable
					// overload.
					intent.putExtra("datas", new ArrayList<WeifaInfoMDL>(datas));
					// The server's allfen value is forwarded as text alongside the list.
					intent.putExtra("allFen", JsonUtil.GetString(result, "allfen"));
					intent.putExtra("plate", hphm);
					startActivity(intent);
				} else {
					DialogHelper.showTost(JiaonaResultActivity.this, "暂无交通违法信息");
				}
			} else {
				DialogHelper.showTost(JiaonaResultActivity.this,
						JUtil.GetErrorString(result, "msg"));
			}
		}
	}

}
