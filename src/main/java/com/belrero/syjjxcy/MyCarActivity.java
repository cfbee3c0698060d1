/*
 * Lists the user's bound vehicles and lets them add or unbind cars. The string flag switches
 * between two modes. In browse mode "1", the bottom button opens AddCarActivity and a row opens
 * CarInfoActivity with its plate number and plate type. In unbind mode "2", entered from the right
 * title button, rows toggle check marks and the bottom button sends the checked cars to delcar.
 * Both background tasks call CarWS, and a successful unbind reloads the list through getMyCar.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.adapter.MycarAdapter;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.CarMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.CarWS;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCarActivity extends BaseActivity {

	ListView lvMycar;
	Button btnMycar;

	List<CarMDL> data;
	MycarAdapter adapter;
	String userid;
	/**
	 * Mode switch: "1" is browse and "2" is unbind; onRightClick toggles it and a successful
	 * delcar resets it to "1".
	 */
	String flag = "1";

	private View.OnClickListener clicklistener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnMycar:
				if (flag.equals("1")) {
					ActivityUtil.openActivity(MyCarActivity.this,
							AddCarActivity.class);
					MyCarActivity.this.finish();
				} else if (flag.equals("2")) {
					String plate = "";
					String userid = "";
					String hpzl="";
					// Builds comma-led lists of checked plates and plate types in the same order,
					// so they stay aligned by position; for example, checked cars A and B give
					// ",A,B", which the strip below turns into "A,B".
					for (CarMDL carMDL : data) {
						if (carMDL.isCheck()) {
							plate += "," + carMDL.getCarHPHM();
							hpzl+="," +carMDL.getCarHPZL();
							// userid is the current account and is set only when a car is checked;
							// with nothing checked, the empty check below returns before it is
							// used.
							userid = GxyxyApplication.userinfo.getUserAccount();
						}
					}
					// 去掉开头的逗号
					if (!plate.equals("")) {
						plate = plate.substring(1, plate.length());
						hpzl=hpzl.substring(1, hpzl.length());
					}
					if(plate.equals("")){
						DialogHelper.showTost(MyCarActivity.this,"请选中要解绑车辆");
						return;
					}
					
					// Parameters go in the order plate, userid, hpzl, matching the indexes read in
					// delcar.doInBackground.
					new delcar().execute(plate,userid,hpzl);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_mycar);
		init();
	}

	private void init() {
		setTitle("我的车辆");
		setRightBtn("解除绑定");
		data = new ArrayList<CarMDL>();
		lvMycar = (ListView) findViewById(R.id.lvMycar);
		btnMycar = (Button) findViewById(R.id.btnMycar);
		btnMycar.setOnClickListener(clicklistener);
		adapter = new MycarAdapter(this, data);
		lvMycar.setAdapter(adapter);
		// The same account is reused by delcar's success path to reload the list.
		userid = GxyxyApplication.userinfo.getUserAccount();
		new getMyCar().execute(userid);
		lvMycar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In unbind mode a tap only flips the row's check state; in browse mode it opens
				// the car details.
				if (flag.equals("2")) {
					if (data.get(position).isCheck()) {
						data.get(position).setCheck(false);
					} else {
						data.get(position).setCheck(true);
					}
					adapter.notifyDataSetChanged();
				} else if (flag.equals("1")) {
					Intent intent = new Intent(MyCarActivity.this,
							CarInfoActivity.class);
					intent.putExtra("hphm", data.get(position).getCarHPHM());
					intent.putExtra("hpzl", data.get(position).getCarHPZL());

					Log.e("------", data.get(position).getCarHPHM());
					Log.e("------", data.get(position).getCarHPZL());

					startActivity(intent);
				}

			}
		});

	}

	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		if (flag.equals("1")) {
			// Entering unbind mode shows check boxes on every row; leaving it hides them and
			// clears every check, so no stale selection is sent later.
			for (CarMDL mdl : data) {
				mdl.setShowCheck(true);
			}
			flag = "2";
			setRightBtn("取消");
			btnMycar.setText("解除绑定");
			adapter.notifyDataSetChanged();
		} else if (flag.equals("2")) {
			for (CarMDL carMDL : data) {
				carMDL.setShowCheck(false);
				carMDL.setCheck(false);
			}
			flag = "1";
			setRightBtn("解除绑定");
			btnMycar.setText("添加车辆");
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Loads the account's cars; the list given to the adapter is cleared and refilled in place, so
	 * the adapter keeps the same reference.
	 */
	private class getMyCar extends AsyncTask<String, Void, JSONObject> {
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(MyCarActivity.this, "");
		}

		protected JSONObject doInBackground(String... params) {
			JSONObject result = null;
			String userid = params[0];

			CarWS carWS = new CarWS(MyCarActivity.this);
			result = carWS.getMyCar(userid);

			return result;
		}

		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// A null result only closes the dialog and leaves the list as it was.
			if (result != null) {
				boolean statu = JUtil.GetJsonStatu(result);
				if (statu) {
					List<CarMDL> datas = (List<CarMDL>) JUtil.fromJson(result,
							new TypeToken<List<CarMDL>>() {
							}.getType());
					if (datas != null && datas.size() > 0) {

						data.clear();
						data.addAll(datas);
						adapter.notifyDataSetChanged();
					} else {

						data.clear();
						adapter.notifyDataSetChanged();
					}
				} else {
					String errormsg = JUtil.GetErrorString(result, "msg");
					DialogHelper.showTost(MyCarActivity.this, errormsg);
				}

			}
		}
	}

	private class delcar extends AsyncTask<String, Void, JSONObject> {
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(MyCarActivity.this, "");
		}

		protected JSONObject doInBackground(String... params) {
			JSONObject result = null;
			String plate = params[0];
			String userid = params[1];
			String hpzl = params[2];

			CarWS carWS = new CarWS(MyCarActivity.this);
			result = carWS.delCar(userid, plate,hpzl);

			return result;
		}

		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (result != null) {
				boolean statu = JUtil.GetJsonStatu(result);
				if (statu) {
					DialogHelper.showTost(MyCarActivity.this, "删除车辆成功!");
					// After a successful unbind the list is fetched again and the screen returns
					// to browse mode; the reloaded list replaces the old rows.
					new getMyCar().execute(userid);
					flag = "1";
					setRightBtn("解除绑定");
					btnMycar.setText("添加车辆");
				} else {

					DialogHelper.showTost(MyCarActivity.this,
							JUtil.GetErrorString(result, "msg"));
				}
			}
		}
	}
}
