/*
 * Shows a list of traffic violations for one vehicle, either fetched from the server or handed
 * over ready-made by the caller. init binds the views, attaches the adapter to the shared data
 * list and branches on the Intent's "type" extra. For type "1" the vehicle fields come from the
 * serialized "car" extra and getWeifaInfo runs in the background, its onPostExecute filling the
 * header labels and replacing the contents of data. Tapping a row opens WeifaSearchDetailActivity
 * with that row's record.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.adapter.WeifaSearchAdapter;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.CarMDL;
import com.belrero.syjjxcy.model.WeifaInfoMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.CarWS;
import com.belrero.syjjxcy.webserver.WeifaInfoWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WeifaSearchActivity extends BaseActivity {
	ListView lvWeifaInfo;
	/**
	 * Backs the adapter; it is cleared and refilled in place rather than replaced, so the adapter
	 * keeps the same list reference and only needs notifyDataSetChanged.
	 */
	List<WeifaInfoMDL> data;
	WeifaSearchAdapter adapter;
	TextView tvAllfen;
	TextView tvPlate;
	String hpzl;
	String hphm;
	String engine;
	String frame;
	String allFen;
	/**
	 * Plate forwarded to the detail screen; for type "1" it equals hphm, otherwise it comes from
	 * the "plate" extra.
	 */
	String plate;
	String type;
	
	private View.OnClickListener clicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_weifa_search);
		init();
	}
	private void init(){
		setTitle("交通违法查询");
		data = new ArrayList<WeifaInfoMDL>();
		lvWeifaInfo = (ListView) findViewById(R.id.lvWeifaInfo);
		tvPlate = (TextView) findViewById(R.id.tvPlate);
		tvAllfen = (TextView) findViewById(R.id.tvAllfen);
		adapter = new WeifaSearchAdapter(WeifaSearchActivity.this,data);
		lvWeifaInfo.setAdapter(adapter);
		
		// "1": query by the passed car; "2" and "3": results are passed in directly
		type = getIntent().getStringExtra("type");
		// The "type" extra must be present, since equals is called on it; a value other than "1",
		// "2" or "3" leaves the list empty with no request made.
		if(type.equals("1")){
			CarMDL car = (CarMDL)getIntent().getExtras().getSerializable("car");
			hpzl = car.getCartype();
			hphm = car.getCarHPHM();
			plate = hphm;
			engine = car.getEngine();
			frame = car.getFrame();
			new getWeifaInfo().execute(type,hpzl,hphm,engine,frame);
		}else if(type.equals("2")){
			List<WeifaInfoMDL> datas = (List<WeifaInfoMDL>) getIntent().getExtras().getSerializable("datas");
			allFen = getIntent().getStringExtra("allFen");
			plate = getIntent().getStringExtra("plate");
			if(!StringUtils.isEmpty(allFen)){
				tvAllfen.setText("累计扣分：" + allFen+"分");
			}
			if(!StringUtils.isEmpty(plate)){
				tvPlate.setText("车辆：" + plate);
			}
			
			data.clear();
			data.addAll(datas);
			adapter.notifyDataSetChanged();
		}else if(type.equals("3")){
			List<WeifaInfoMDL> datas = (List<WeifaInfoMDL>) getIntent().getExtras().getSerializable("datas");
			allFen = getIntent().getStringExtra("allFen");
			plate = getIntent().getStringExtra("plate");
			if(!StringUtils.isEmpty(allFen)){
				tvAllfen.setText("累计扣分：" + allFen+"分");
			}
			if(!StringUtils.isEmpty(plate)){
				tvPlate.setText("车辆：" + plate);
			}
			
			data.clear();
			data.addAll(datas);
			adapter.notifyDataSetChanged();
		}
		
		lvWeifaInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(WeifaSearchActivity.this,WeifaSearchDetailActivity.class);
				// position indexes data directly, which matches the adapter because both share one
				// list; the detail screen reads the keys "id", "plate" and "data" set here.
				intent.putExtra("id", data.get(position).getId());
				intent.putExtra("plate", plate);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data",data.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	private class getWeifaInfo extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = null;
			// A first parameter of "3" queries WeifaInfoWS with the activity's fields; any other
			// value, including the "1" passed from init, queries CarWS with the passed parameters,
			// giving frame first, then hphm and hpzl.
			if(params[0].equals("3")){
				result = new WeifaInfoWS(WeifaSearchActivity.this).queryVioSurveil(hpzl, hphm, frame, engine);
			}else{
				String hpzl = params[1];
				String hphm = params[2];
				String engine = params[3];
				String frame = params[4];
				result = new CarWS(WeifaSearchActivity.this).queryVioSurveil(frame,hphm,hpzl,"");
			}
			return result;
		}
		
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(WeifaSearchActivity.this, "");
		}
		
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// A null result only closes the dialog, leaving list and labels as they were; on
			// success with an empty or unparsed list the old rows stay and a toast reports no
			// violations.
			if(result != null){
				if(JUtil.GetJsonStatu(result)){
					allFen = JsonUtil.GetString(result, "allfen");
					if(!StringUtils.isEmpty(allFen)){
						tvAllfen.setText("累计扣分：" + allFen+"分");
					}
					if(!StringUtils.isEmpty(hphm)){
						tvPlate.setText("车辆：" + hphm);
					}
					
					List<WeifaInfoMDL> datas = JUtil.fromJson(result, new TypeToken<List<WeifaInfoMDL>>(){}.getType());
					if(datas != null && datas.size() > 0){
						data.clear();
						data.addAll(datas);
						adapter.notifyDataSetChanged();
					}else{
						DialogHelper.showTost(WeifaSearchActivity.this, "暂无交通违法信息");
					}
				}else{
					String errormsg = JUtil.GetErrorString(result, "msg");
					DialogHelper.showTost(WeifaSearchActivity.this, errormsg);
				}
			}
		}
	}
}
