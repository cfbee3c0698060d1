/*
 * Shows traffic camera videos as a road list beside a grid of videos for the selected row. The
 * base activity's location callback, onLocation, converts and stores the position in lng/lat, then
 * starts one task that loads roads near it and another that loads nearby videos. Row 0 of datas is
 * a fixed entry that selects the nearby query, and any later row selects a query by that road's
 * name. The field current holds the selected row and is read by loadCCTV and by the road video
 * task on its worker thread. Tapping a video opens VideoDetailActivity with its url.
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

public class VideoActivity extends BaseActivity {

	private RoadVideoAdapter videoAdapter;
	private CCTVRoadAdapter adapter;
	/**
	 * Backs the road adapter; index 0 is the entry built in init, and the road task only replaces
	 * rows after it.
	 */
	private List<RoadMDL> datas = new ArrayList<RoadMDL>();
	/**
	 * Backs the grid; video tasks clear and refill this same list in place, so the adapter keeps
	 * its reference.
	 */
	private List<VideoMDL> videos = new ArrayList<VideoMDL>();
	/**
	 * The last started tasks are kept so that a new selection can cancel one that is still
	 * running.
	 */
	private LoadRaodVideoTask task;
	private LoadNearRaodVideoTask nearTask;

	private GridView gvVideos;
	private ListView lvRoads;
	/**
	 * Set in onLocation before any task starts; each doInBackground reads these fields rather than
	 * its params.
	 */
	private String lng;
	private String lat;
	private LinearLayout llLoading;
	/**
	 * Index into datas of the selected row; 0 means the nearby entry.
	 */
	private int current = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_video);
		init();
	}

	private void init() {
		setTitle("路况视频");
		lvRoads = (ListView) findViewById(R.id.lvRoads);
		gvVideos = (GridView) findViewById(R.id.gvVideos);
		llLoading = (LinearLayout) findViewById(R.id.ll_loading);
		// The first row is built locally and checked, so it is highlighted before any fetch
		// returns.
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
					intent.setClass(VideoActivity.this,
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
					// current must be set before loadCCTV, because the road video task reads
					// datas.get(current) when it runs.
					current = position;
					loadCCTV();
					// Only the tapped row stays checked; tapping position 2 of 4 rows gives false,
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
		// This dialog stays open until onLocation closes it.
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
		// Roads load in parallel with the nearby videos started below; resetting current to 0
		// means a new location always shows the nearby entry.
		new LoadRaodTask().execute(latlng.longitude + "", latlng.latitude + "");
		current = 0;
		loadCCTV();
	}

	/**
	 * Dispatches on current: 0 cancels both tasks and runs the nearby query, a positive value
	 * cancels only the previous road task and queries by road name, and a negative value only
	 * cancels. Each start gets a new cached thread pool, so it does not wait behind other
	 * AsyncTasks.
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
			// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a stale reply
			// cannot overwrite the grid.
			if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
				task.cancel(true);
			}
			if (nearTask != null && nearTask.getStatus() == AsyncTask.Status.RUNNING) {
				nearTask.cancel(true);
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
			return new VideoWS(VideoActivity.this).fetchVedioRoads(lng, lat);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			closeIOSProgressDialog();
			// In the failure branch, a null result is reported as a timeout; otherwise the
			// server's msg field is shown.
			if (JsonUtil.GetJsonStatu(result)) {
				List<RoadMDL> list = JUtil.fromJson(
						result,
						(new TypeToken<List<RoadMDL>>() {
						}.getType()));
				if (list != null && list.size() > 0) {
					// Only the roads after index 0 are replaced, so index 0 keeps the nearby entry.
					datas.subList(1, datas.size()).clear();
					datas.addAll(list);
					adapter.notifyDataSetChanged();
				}
			} else {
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
			return new VideoWS(VideoActivity.this).fetchVedioMP4ByRoad(datas
					.get(current).getRoadname());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// The grid and spinner are restored on both success and failure, undoing onPreExecute.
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
					DialogHelper.showTost(VideoActivity.this,
							"请求超时，请重试");
				} else {
					DialogHelper.showTost(VideoActivity.this,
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
			return new VideoWS(VideoActivity.this)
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
				// Row 0 shows the nearby video count as text; 7 videos gives "7".
				datas.get(0).setCameranum(list.size() + "");
				adapter.notifyDataSetChanged();
				videos.clear();
				videos.addAll(list);
				videoAdapter.notifyDataSetChanged();
			} else {
				if (result == null) {
					DialogHelper.showTost(VideoActivity.this,
							"请求超时，请重试");
				} else {
					DialogHelper.showTost(VideoActivity.this,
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
