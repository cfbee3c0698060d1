/*
 * Shows traffic camera videos as a road list beside a grid of videos for the chosen row, using a
 * layout without the base title bar. After the base activity reports a location, onLocation
 * converts it, stores it in lng/lat, then starts a task that loads roads near it and one that
 * loads nearby videos. Row 0 of datas is a fixed entry that selects the nearby query, and later
 * rows select a query by road name. current holds the selected row index, which loadCCTV and the
 * road video task read. Tapping a video opens VideoDetailActivity with its url.
 */
package com.belrero.syjjxcy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.adapter.CCTVRoadAdapter;
import com.belrero.syjjxcy.adapter.RoadVideoAdapter;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.RoadMDL;
import com.belrero.syjjxcy.model.VideoMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.VideoWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class VideoBakActivity extends BaseActivity {

	private RoadVideoAdapter videoAdapter;
	private CCTVRoadAdapter adapter;
	/**
	 * Backs the road adapter; index 0 is the entry built in init and is kept when roads are
	 * reloaded.
	 */
	private List<RoadMDL> datas = new ArrayList<RoadMDL>();
	/**
	 * Backs the grid; cleared and refilled in place so the adapter sees the changes.
	 */
	private List<VideoMDL> videos = new ArrayList<VideoMDL>();
	/**
	 * Held so that a later selection can cancel a request still in flight.
	 */
	private LoadRaodVideoTask task;
	private LoadNearRaodVideoTask nearTask;

	private GridView gvVideos;
	private ListView lvRoads;
	/**
	 * Written in onLocation before the tasks start; the background calls read these fields, not
	 * their params.
	 */
	private String lng;
	private String lat;
	private LinearLayout llLoading;
	private int current = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayoutWithoutTitle(R.layout.activity_video);
		init();
	}

	private void init() {
		setTitle("路况视频");
		lvRoads = (ListView) findViewById(R.id.lvRoads);
		gvVideos = (GridView) findViewById(R.id.gvVideos);
		llLoading = (LinearLayout) findViewById(R.id.ll_loading);
		// Fixed first row, checked so that it is highlighted at start.
		RoadMDL m = new RoadMDL();
		m.setVedionum("12");
		m.setCheck(true);
		m.setRoadname("附近视频");
		datas.add(m);
		adapter = new CCTVRoadAdapter(this, datas);
		videoAdapter = new RoadVideoAdapter(this, videos);
		lvRoads.setAdapter(adapter);
		gvVideos.setAdapter(videoAdapter);
		gvVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (videos != null) {
					String url = videos.get(position).getUrl();
					Intent intent = new Intent();
					intent.setClass(VideoBakActivity.this,
							VideoDetailActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
			}
		});
		lvRoads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (datas != null) {
					// Set before loadCCTV, since LoadRaodVideoTask reads datas.get(current) on its
					// worker thread.
					current = position;
					loadCCTV();
					// Leaves only the tapped row checked, for example position 1 of 3 rows gives
					// false, true, false.
					for (int i = 0; i < datas.size(); i++) {
						if (i == position) {
							datas.get(i).setCheck(true);
						} else {
							datas.get(i).setCheck(false);
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
		startLocation();
		DialogHelper.showIOSProgressDialog("获取地理位置中...", this);
	}

	@Override
	protected void onLocation(BDLocation location) {
		super.onLocation(location);
		LatLng latlng = JUtil.convertBaiduToGPS(location.getLatitude(),
				location.getLongitude());
		DialogHelper.closeIOSProgressDialog();
		lng = latlng.longitude + "";
		lat = latlng.latitude + "";
		// Roads load alongside the nearby videos that loadCCTV starts; current is reset so a new
		// location shows the nearby entry.
		new LoadRaodTask().execute(latlng.longitude + "", latlng.latitude + "");
		current = 0;
		loadCCTV();
	}

	/**
	 * Dispatches on current: 0 cancels both tasks and runs the nearby query, a positive value
	 * cancels the previous road task and queries by road name, and a negative value only cancels.
	 * Each run uses its own new cached thread pool.
	 */
	private void loadCCTV() {
		if (current == 0) {
			for (int i = 0; i < datas.size(); i++) {
				if(i==0){
					datas.get(i).setCheck(true);
				}else{
					datas.get(i).setCheck(false);
				}
			}
			// cancel(true) means onPostExecute is skipped, so a stale reply does not replace the
			// grid contents.
			if (nearTask != null && nearTask.getStatus() == AsyncTask.Status.RUNNING) {
				nearTask.cancel(true);
			}
			if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
				task.cancel(true);
			}
			nearTask = new LoadNearRaodVideoTask();
			nearTask.executeOnExecutor(
					Executors.newCachedThreadPool());
		} else if (current > 0) {
			if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
				task.cancel(true);
			}
			task = new LoadRaodVideoTask();
			task.executeOnExecutor(Executors.newCachedThreadPool());
		} else if (current < 0) {
			if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
				task.cancel(true);
			}
		}
	}

	class LoadRaodTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return new VideoWS(VideoBakActivity.this).fetchVedioRoads(lng, lat);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			closeIOSProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				List<RoadMDL> list = JUtil.fromJson(
						result,
						(new TypeToken<List<RoadMDL>>() {
						}.getType()));
				if (list != null && list.size() > 0) {
					// Drops every row after index 0 before appending; with 4 rows, indexes 1 to 3
					// are removed and the nearby entry stays first.
					datas.subList(1, datas.size()).clear();
					datas.addAll(list);
					adapter.notifyDataSetChanged();
				}
			} else {
				// A null result is shown as a timeout; otherwise the server's msg field is shown.
				if (result == null) {
					showShortToast("加载超时，请重试");
				} else {
					showShortToast(JsonUtil.GetString(result, "msg"));
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			showIOSProgressDialog("正在加载道路");
			super.onPreExecute();
		}
	}

	class LoadRaodVideoTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return new VideoWS(VideoBakActivity.this).fetchVedioMP4ByRoad(datas
					.get(current).getRoadname());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// Restored on both success and failure, reversing onPreExecute.
			gvVideos.setVisibility(View.VISIBLE);
			llLoading.setVisibility(View.GONE);
			if (JsonUtil.GetJsonStatu(result)) {
				List<VideoMDL> list = JsonTransfer.fromJson(result,
						(new TypeToken<List<VideoMDL>>() {
						}.getType()));
				videos.clear();
				videos.addAll(list);
				videoAdapter.notifyDataSetChanged();
			} else {
				if (result == null) {
					DialogHelper.showTost(VideoBakActivity.this,
							"请求超时，请重试");
				} else {
					DialogHelper.showTost(VideoBakActivity.this,
							JsonUtil.GetString(result, "msg"));
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			gvVideos.setVisibility(View.GONE);
			llLoading.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
	}

	class LoadNearRaodVideoTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return new VideoWS(VideoBakActivity.this)
					.fetchAroundVideo(lng, lat);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			gvVideos.setVisibility(View.VISIBLE);
			llLoading.setVisibility(View.GONE);
			if (JsonUtil.GetJsonStatu(result)) {
				List<VideoMDL> list = JsonTransfer.fromJson(result,
						(new TypeToken<List<VideoMDL>>() {
						}.getType()));
				// Writes the nearby video count onto row 0 as text; 5 videos gives "5".
				datas.get(0).setCameranum(list.size() + "");
				adapter.notifyDataSetChanged();
				videos.clear();
				videos.addAll(list);
				videoAdapter.notifyDataSetChanged();
			} else {
				if (result == null) {
					DialogHelper.showTost(VideoBakActivity.this,
							"请求超时，请重试");
				} else {
					DialogHelper.showTost(VideoBakActivity.this,
							JsonUtil.GetString(result, "msg"));
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			gvVideos.setVisibility(View.GONE);
			llLoading.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
	}
}
