/*
 * Lists the points of poitype "402" and reloads them every time the activity comes to the front.
 * init binds BianminDetailAdapter to the shared list once; each onResume starts LoadYongduInfo,
 * whose onPostExecute replaces the list contents with the parsed records and refreshes the
 * adapter.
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

public class NeilaopointActivity extends BaseActivity {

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
		// Loading in onResume rather than onCreate refreshes the data on each return to the
		// screen; onPostExecute clears before adding, so repeated loads do not duplicate rows.
		loadYongduPoint();
	}

	private void init() {
		yongduListView = (PullToRefreshListView) findViewById(R.id.bianmininfo_list);
		adapter = new BianminDetailAdapter(this, list, true,true);
		yongduListView.setAdapter(adapter);
		
	}

	private void loadYongduPoint() {
		// Each load runs on a newly created cached thread pool, so it does not wait behind tasks
		// on the default serial AsyncTask executor.
		new LoadYongduInfo().executeOnExecutor(
				Executors.newCachedThreadPool(), new String[0]);
	}

	class LoadYongduInfo extends AsyncTask<String, JSONObject, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {

			RequestParams requestParams = new RequestParams();
			requestParams.put("poitype", "402");
			PoiWS webService = new PoiWS(NeilaopointActivity.this);
			return webService.fetchBianMinInfo(requestParams);
		}

		@SuppressWarnings("serial")
		@Override
		protected void onPostExecute(JSONObject result) {
			try {
				// Only a status of "ok", in any case, updates the list; a null result or another
				// status keeps the rows already shown, and a missing "status" key throws the
				// JSONException caught below.
				if (result != null && result.getString("status").equalsIgnoreCase("ok")) {
					List<BianMinInfoMDL> newdatas = fromJson(result,
							new TypeToken<List<BianMinInfoMDL>>() {
							}.getType());
					list.clear();
					list.addAll(newdatas);
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
}
