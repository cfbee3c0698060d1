/*
 * Shows a pull-to-refresh list of points fetched from PoiWS with poitype "403". init binds the
 * shared list to a BianminDetailAdapter once, and every onResume starts a new load on a fresh
 * cached thread pool. When the reply's status equals "ok", ignoring case, its items replace the
 * list contents and the adapter is notified; any other reply, a null result or a JSONException
 * leaves the list unchanged.
 */
package com.belrero.syjjxcy;

import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.belrero.net.RequestParams;
import com.belrero.syjjxcy.adapter.BianminDetailAdapter;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.BianMinInfoMDL;
import com.belrero.syjjxcy.webserver.PoiWS;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 勇都快赔点
 */
public class KuaipeipointActivity extends BaseActivity{
	PullToRefreshListView yongduListView;
	BianminDetailAdapter adapter;
	/**
	 * Owned by the activity and handed to the adapter, so it is cleared and refilled in place
	 * instead of being replaced.
	 */
	List<BianMinInfoMDL> list = new ArrayList<BianMinInfoMDL>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayoutWithoutTitle(R.layout.activity_bianmininfo);
		init();
	
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here refreshes the list each time the screen comes back to the front.
		loadYongduPoint();
	}
	private void init() {
		yongduListView = (PullToRefreshListView)findViewById(R.id.bianmininfo_list);
		adapter = new BianminDetailAdapter(this, list,true,true);
		yongduListView.setAdapter(adapter);
		
	}
	private void loadYongduPoint(){
		LoadYongduInfo loadDataTask = new LoadYongduInfo();
		loadDataTask.executeOnExecutor(Executors.newCachedThreadPool());
	}
	class LoadYongduInfo extends AsyncTask<String, JSONObject, JSONObject>{

		@Override
		protected JSONObject doInBackground(String... params) {
			RequestParams params1 =new RequestParams();
			params1.put("poitype", "403");
			PoiWS poiWS = new PoiWS(KuaipeipointActivity.this);
			return poiWS.fetchBianMinInfo(params1);
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			try {
				if(result != null && result.getString("status").equalsIgnoreCase("ok")){
					// The reply is parsed into BianMinInfoMDL items through the inherited
					// fromJson.
					List<BianMinInfoMDL> data = (List) fromJson(result, new TypeToken<List<BianMinInfoMDL>>(){}.getType());
					list.clear();
					list.addAll(data);
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
}
