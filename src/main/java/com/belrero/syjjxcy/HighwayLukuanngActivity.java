/*
 * Shows an endlessly scrolling list of highway traffic items fetched page by page from EventWS.
 * The scroll listener flags when the last row is visible. When scrolling then stops, it advances
 * pageindex and calls loaddata, which starts one AsyncTask at a time. onPostExecute appends each
 * non-empty page to lists, which the adapter also holds, and refreshes the view. It rolls the page
 * back on failure. Tapping a row opens HighwayLukuanngDetailActivity with that HighwayMDL as a
 * serializable extra.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.adapter.HighwayLukuangAdapter;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.HighwayMDL;
import com.belrero.syjjxcy.webserver.EventWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HighwayLukuanngActivity extends BaseActivity {
	protected static final String TAG = "HighwayLukuanngActivity";
	public static String title = "交通资讯";
	ListView lvRoads;
	HighwayLukuangAdapter adapter;
	/**
	 * Shared with the adapter; only appended to in onPostExecute on the main thread, followed by
	 * notifyDataSetChanged.
	 */
	List<HighwayMDL> lists = new ArrayList<HighwayMDL>();
	int pagesize = 10;
	/**
	 * Page numbers start at 1; the scroll handler raises it before a request and a failed request
	 * lowers it again.
	 */
	int pageindex = 1;
	boolean isRefreshFoot = false;
	boolean loadBool = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_highway_lukuang);
		init();
	}

	private void init() {
		setTitle(title);
		lvRoads = (ListView) findViewById(R.id.lvRoads);
		adapter = new HighwayLukuangAdapter(HighwayLukuanngActivity.this, lists);
		lvRoads.setAdapter(adapter);

		lvRoads.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& isRefreshFoot) {
					pageindex++;
					loaddata();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible 3, 7 visible, 10 total gives 3 + 7 = 10, so the bottom is
				// reached; an empty list also matches since 0 + 0 = 0.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isRefreshFoot = true;
				} else {
					isRefreshFoot = false;
				}
			}
		});

		lvRoads.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				HighwayMDL highwayMDL = lists.get(index);
				Intent intent = new Intent(HighwayLukuanngActivity.this,
						HighwayLukuanngDetailActivity.class);
				intent.putExtra("highwayMDL", highwayMDL);
				startActivity(intent);
			}
		});

		loaddata();

	}

	private void loaddata() {
		// loadBool blocks overlapping requests. It is cleared when a non-empty page arrives or a request fails,
		// and it stays set once a later page comes back empty, which ends paging.
		if (!loadBool) {
			loadBool = true;
			new getHighwayLukuang().execute(pageindex + "");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private class getHighwayLukuang extends
			AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The progress dialog is closed first so it goes away on every outcome.
			DialogHelper.closeProgressDialog();
			if (result != null && JsonUtil.GetJsonStatu(result)) {
				List<HighwayMDL> datas = (List<HighwayMDL>) JsonTransfer.fromJson(result,
						new TypeToken<List<HighwayMDL>>() {
						}.getType());
				if (datas != null && datas.size() > 0) {
					lists.addAll(datas);
					adapter.notifyDataSetChanged();
					loadBool = false;
				} else {
					// An empty first page leaves loadBool set from loaddata with no toast; an
					// empty later page shows "no more data".
					if (pageindex > 1) {
						loadBool = true;
						DialogHelper.showTost(HighwayLukuanngActivity.this,
								"没有更多数据");
					}
				}
			} else {
				// Example: fetching page 3 fails, pageindex returns to 2, and the next idle scroll
				// at the bottom asks for page 3 again.
				pageindex--;
				loadBool = false;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(HighwayLukuanngActivity.this,
					"加载中...");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String index = params[0];
			// Runs on the background thread with the page number passed as a string.
			JSONObject result = new EventWS(HighwayLukuanngActivity.this)
					.fetchHighWayInfoByPage(index);
			return result;
		}
	}

}
