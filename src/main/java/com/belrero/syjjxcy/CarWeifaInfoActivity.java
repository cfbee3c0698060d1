/*
 * Lists violation query results and opens a detail screen for the tapped entry. init first tries
 * the list cached in the CarWeifaCommon singleton. Only when that list is null or empty does
 * GetHis fetch records from CarWS, using the hphm and hpzl Intent extras, with a progress dialog
 * shown until onPostExecute appends the results. Rows appear by adding to the weifaMDL field that
 * the adapter was given and then calling notifyDataSetChanged. onDestroy clears the cached list,
 * so a later visit does not reuse it.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.adapter.CarWeifaInfoAdapter;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.CarWeifaCommon;
import com.belrero.syjjxcy.model.CarWeifaMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.CarWS;
import com.belrero.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CarWeifaInfoActivity extends BaseActivity {
	ListView listview;
	/**
	 * Handed to the adapter in init; rows change by mutating this list, not by assigning a new
	 * one.
	 */
	List<CarWeifaMDL> weifaMDL=new ArrayList<CarWeifaMDL>();
	CarWeifaInfoAdapter adapter;
	private LinearLayout llData;
	private String from;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_carweifa_info);
		
		init();
	}

	private void init() {
		setTitle("违法查询结果");
		listview=(ListView)findViewById(R.id.listview);
		llData=(LinearLayout)findViewById(R.id.ll_data);
		List<CarWeifaMDL> datas=CarWeifaCommon.getInstance().getWeifaMDL();
		// Any non-null "from" extra hides the ll_data section; its value is not checked.
		from=getIntent().getStringExtra("from");
		if(from!=null){
			llData.setVisibility(View.GONE);
		}
		
		adapter=new CarWeifaInfoAdapter(CarWeifaInfoActivity.this, weifaMDL);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The detail screen reads the record back from this singleton, so it is stored
				// before the activity starts.
				CarWeifaCommon.getInstance().setCarMDL(weifaMDL.get(position));
				Intent intent=new Intent(CarWeifaInfoActivity.this,CarWeifaDetailActivity.class);
				startActivity(intent);
			}
		});
		if(datas!=null && datas.size()>0){
			weifaMDL.addAll(datas);
			adapter.notifyDataSetChanged();
		}else{
			new GetHis().execute("");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CarWeifaCommon.getInstance().setWeifaMDL(null);
	}

	class GetHis extends AsyncTask<String, String, JSONObject> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("获取数据中...", CarWeifaInfoActivity.this);
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			
			// The execute argument is ignored; the plate values come from the Intent that launched
			// this screen.
			return new CarWS(CarWeifaInfoActivity.this).queryMyCarVioSurveilHis(getIntent().getStringExtra("hphm"), getIntent().getStringExtra("hpzl"));
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			
			if(result!=null){
				
				if(JUtil.GetJsonStatu(result)){
					
					List<CarWeifaMDL> datas=JUtil.fromJson(result,
							new TypeToken<List<CarWeifaMDL>>() {}.getType());
					if(datas.size()>0){
						weifaMDL.addAll(datas);
						adapter.notifyDataSetChanged();
					}
				}else{
					// A response whose status check fails shows its msg field; a null result is
					// reported as a network error.
					DialogHelper.showTost(CarWeifaInfoActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			}else{
				DialogHelper.showTost(CarWeifaInfoActivity.this, "网络错误，请重试");
			}
			
		}
	}

}
