/*
 * Shows a paged, pull-to-refresh list of parking lots, searched by keyword when the intent carries
 * a "keyword" extra and by position otherwise. onCreate reads the lat, lng and keyword extras,
 * requests page 1 and wires the refresh and click listeners. Each request runs an AsyncTask whose
 * onPostExecute appends the returned page to the shared list, advances index and notifies
 * ParkInfoAdapter, which renders straight from that list. Pull-down cancels the pending task and
 * restarts from page 1, pull-up asks for the next page, and tapping a row opens ParkDetailActivity
 * with that lot's record number.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.ParkInfoMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.ParkingWs;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.widget.pulltorefresh.PullToRefreshBase;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NearParkActivity extends BaseActivity {
	private PullToRefreshListView pvInfo;
	private ParkInfoAdapter adapter;
	private LayoutInflater inflater;
	/**
	 * Next page to request. It starts at 1 and grows only when a page returns at least one item,
	 * so after an empty or failed page the next pull-up asks for the same page again.
	 */
	private int index = 1;
	private List<ParkInfoMDL> list = new ArrayList<ParkInfoMDL>();
	private String lat,lon,keyWord;
	/**
	 * Keeps the latest task so pull-down can cancel it; a cancelled AsyncTask skips onPostExecute,
	 * so a stale page is not appended after the list has been cleared.
	 */
	private AsyncTask<String, String, JSONObject> task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_pulltorefresh);
		setTitle("周边停车场");
		keyWord = getIntent().getStringExtra("keyword");
		lat = getIntent().getStringExtra("lat");
		lon = getIntent().getStringExtra("lng");
		
		pvInfo = (PullToRefreshListView) findViewById(R.id.pl_listview);
		adapter = new ParkInfoAdapter();
		pvInfo.setAdapter(adapter);
		inflater = LayoutInflater.from(this);
		
		getInfo(index);
		
		pvInfo.setOnRefreshListener(refreshListener2);
		
		pvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(NearParkActivity.this, ParkDetailActivity.class);
				// Positions reported here run one ahead of list, so position 1 reads list.get(0).
				intent.putExtra("num", list.get(position-1).getRecordNo());
				startActivity(intent);
				ActivityUtil.pendingTransition_start(NearParkActivity.this);
			}
		});
	}

	/**
	 * A non-null keyword, even an empty one, selects ByKeyWord with params (lat, lon, keyword,
	 * page); otherwise ByLocation gets (lat, lon, page). The page is turned into a string because
	 * both tasks take String params.
	 */
	private void getInfo(int index) {
		if(keyWord != null){
			task = new ByKeyWord().execute(lat,lon,keyWord,new StringBuilder().append(index).toString());
		}else{
			task = new ByLocation().execute(lat,lon,new StringBuilder().append(index).toString());
		}
	}
	
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			if (task != null) {
				task.cancel(false);
			}
			// Clearing and notifying before the reload empties the screen at once; resetting index
			// to 1 makes the reload start from the first page.
			list.clear();
			adapter.notifyDataSetChanged();
			index = 1;
			getInfo(index);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView,
				int lastItemPosition) {
			// index already points past the last page that returned data, so no increment is
			// needed here.
			getInfo(index);
		}
	};

	// 周边停车场
	class ByLocation extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the refresh indicator; onPostExecute calls onRefreshComplete first, so it is
			// hidden on every outcome.
			pvInfo.setRefreshing();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			ParkingWs webService = new ParkingWs(NearParkActivity.this);
			return webService.getNearParkingByPage1(params[0],params[1],params[2]);
		}

		@SuppressWarnings("serial")
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			pvInfo.onRefreshComplete();
			if (result != null) {
				// Three outcomes: a true status with rows appends them and moves to the next page;
				// a true status with no rows shows the "no more data" toast and keeps index; a
				// false status shows the server's "msg"; a null result shows the network error
				// toast.
				if (JUtil.GetJsonStatu(result)) {
					List<ParkInfoMDL> datas = JUtil.fromJson(result,
							new TypeToken<List<ParkInfoMDL>>() {
							}.getType());
					if (datas != null && datas.size() > 0) {
						list.addAll(datas);
						index += 1;
						adapter.notifyDataSetChanged();
					} else {
						DialogHelper.showTost(NearParkActivity.this, "没有跟多数据了");
					}
				} else {
					DialogHelper.showTost(NearParkActivity.this,
							JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(NearParkActivity.this, "网络错误，请重试");
			}
		}
	}
	//关键字查找
	class ByKeyWord extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pvInfo.setRefreshing();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			ParkingWs webService = new ParkingWs(NearParkActivity.this);
			return webService.getParkDataByKeyWordPage(params[0],params[1],params[2],params[3]);
		}

		@SuppressWarnings("serial")
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			pvInfo.onRefreshComplete();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					List<ParkInfoMDL> datas = JUtil.fromJson(result,
							new TypeToken<List<ParkInfoMDL>>() {
							}.getType());
					if (datas != null && datas.size() > 0) {
						list.addAll(datas);
						index += 1;
						adapter.notifyDataSetChanged();
					} else {
						DialogHelper.showTost(NearParkActivity.this, "没有跟多数据了");
					}
				} else {
					DialogHelper.showTost(NearParkActivity.this,
							JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(NearParkActivity.this, "网络错误，请重试");
			}
		}
	}

	/**
	 * Reads the activity's list directly, so every change to list must be followed by
	 * notifyDataSetChanged.
	 */
	class ParkInfoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and looks up the three TextViews only for a new row; recycled rows reuse
			// the holder stored in the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_park_info, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
				holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvName.setText(list.get(position).getName());
			holder.tvAddress.setText(list.get(position).getAddress());
			// Both branches set visibility because a recycled row still carries the previous row's
			// state; a null or empty distance text hides the field.
			if(list.get(position).getDisWithTargetDesc() != null && 
					!list.get(position).getDisWithTargetDesc().equals("")){
				holder.tvDistance.setVisibility(View.VISIBLE);
				holder.tvDistance.setText(list.get(position).getDisWithTargetDesc());
			}else{
				holder.tvDistance.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvName,tvAddress,tvDistance;
		}
	}
}
