/*
 * Pages a list of user-submitted reports from the server, sending the device's latest location
 * with each page request. The first load, a pull-down and a pull-up all call startLocation, and
 * the request itself is sent from the onLocation override using the fix's coordinates. loadInfo
 * keeps a single GetInfo task alive, and GetInfo appends each page to the shared list and advances
 * index. Pull-down resets index and clears the list first, so the next page 1 replaces the old
 * rows instead of adding to them. Tapping a row opens BaoliaoFeedbackDetailActivity with that
 * row's model.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.adapter.BaoliaoFeedbackAdapter;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.BaoliaoFeedbackMDL;
import com.belrero.syjjxcy.util.DialogHelper;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.UserUploadWS;
import com.belrero.widget.pulltorefresh.PullToRefreshBase;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BaoliaoFeedbackActivity extends BaseActivity {
	
	private PullToRefreshListView plBaoliao;
	private BaoliaoFeedbackAdapter adapter;
	private List<BaoliaoFeedbackMDL> list = new ArrayList<BaoliaoFeedbackMDL>();
	/**
	 * Page number sent to the server, starting at 1; it advances only when a page comes back
	 * non-empty, so after two filled pages it is 3.
	 */
	private int index = 1;
	private GetInfo getInfoTask;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setBaseContentLayout(R.layout.activity_pulltorefresh);
		setTitle("报料反馈");
		init();
	}
	
	private void init(){
		plBaoliao = (PullToRefreshListView) findViewById(R.id.pl_listview);
		adapter = new BaoliaoFeedbackAdapter(this, list);
		plBaoliao.setAdapter(adapter);
		plBaoliao.setOnRefreshListener(refreshListener2);
		plBaoliao.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is offset by one for the pull-to-refresh header
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", (Serializable) list.get(position - 1));
		
				// The model goes under key "data" inside the bundle extra "bu", the keys the
				// detail screen reads back.
				Intent intent = new Intent();
				intent.setClass(BaoliaoFeedbackActivity.this,
						BaoliaoFeedbackDetailActivity.class);
				intent.putExtra("bu", bundle);
				startActivity(intent);
			}

		});
		
		startLocation();
	}
	
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Resetting before the request means the reply to page 1 fills an empty list instead
			// of appending to the old rows.
			index = 1;
			list.clear();
			adapter.notifyDataSetChanged();
			startLocation();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView,int pageFlag) {
			// Pull-up sends the current index, which already points past the last filled page.
			startLocation();
		}
	};
	
	@Override
	protected void onLocation(BDLocation location) {
		super.onLocation(location);
		loadInfo(location.getLatitude(),location.getLongitude());
	}
	
	private void loadInfo(double lat, double lng) {
		// Cancelling the running task means its onPostExecute is not called, so an older reply
		// cannot append its rows after a newer request.
		if (getInfoTask != null
				&& getInfoTask.getStatus() == AsyncTask.Status.RUNNING)
			getInfoTask.cancel(true);
		getInfoTask = new GetInfo();
		// Arguments are passed as strings in the order page, latitude, longitude, which
		// doInBackground reads as par[0], par[1], par[2].
		getInfoTask.execute(index + "", lat + "", lng + "");
	}
	
	class GetInfo extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			plBaoliao.setRefreshing();
		}

		@Override
		protected JSONObject doInBackground(String... par) {
			UserUploadWS ws = new UserUploadWS(BaoliaoFeedbackActivity.this);
			JSONObject json = ws.getUserSharedReports(par[0], par[1], par[2]);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The refresh indicator is stopped before the result is checked, so it clears on
			// success, server error and network failure alike.
			plBaoliao.onRefreshComplete();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					List<BaoliaoFeedbackMDL> datas = (List<BaoliaoFeedbackMDL>) JUtil.fromJson(result,
							new TypeToken<List<BaoliaoFeedbackMDL>>() {
							}.getType());
					// An empty page leaves index unchanged, so the next pull-up asks for the same
					// page again.
					if (datas != null && datas.size() > 0) {
						list.addAll(datas);
						index++;
						adapter.notifyDataSetChanged();
					}
				} else {
					String errorMessage = JUtil.GetErrorString(result, "msg");
					DialogHelper.showTost(BaoliaoFeedbackActivity.this,
							errorMessage);
				}
			} else {
				DialogHelper.showTost(BaoliaoFeedbackActivity.this,
						"网络错误，请重试");
			}
		}
	}
}
