/*
 * Lists points of interest of poitype "404" fetched through PoiWS into a pull-to-refresh list.
 * init attaches the adapter to the shared list, and every onResume starts LoadYongduInfo, whose
 * onPostExecute replaces the list contents when the response status is "ok".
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

public class WeizhangpointActivity extends BaseActivity{
	
	PullToRefreshListView yongduListView;
	BianminDetailAdapter adapter;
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
		// Loading in onResume rather than onCreate refreshes the list each time the screen returns
		// to the foreground, for example after coming back from another activity.
		loadYongduPoint();
	}
	
	private void init(){
		yongduListView = (PullToRefreshListView) findViewById(R.id.bianmininfo_list);
		
		adapter = new BianminDetailAdapter(this, list,true,true);
		
		yongduListView.setAdapter(adapter);
	}
	
	private void loadYongduPoint(){
		// Each call creates a new cached thread pool, so requests from repeated resumes can run at
		// once and their results apply in whatever order they finish.
		new LoadYongduInfo().executeOnExecutor(Executors.newCachedThreadPool());
	}
	
	class LoadYongduInfo extends AsyncTask<String, JSONObject, JSONObject>{

		@Override
		protected JSONObject doInBackground(String... args) {
			RequestParams params = new RequestParams();
			params.put("poitype", "404");
			PoiWS ws = new PoiWS(WeizhangpointActivity.this);
			return ws.fetchBianMinInfo(params);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			try {
				// The status check ignores case; a response without "status" throws JSONException,
				// which is caught and leaves the list unchanged.
				if(result.getString("status").equalsIgnoreCase("ok")){
					List<BianMinInfoMDL> data = fromJson(result,
							new TypeToken<List<BianMinInfoMDL>>() {}.getType());
					list.clear();
					list.addAll(data);
					adapter.notifyDataSetChanged();
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
		
	}

}
