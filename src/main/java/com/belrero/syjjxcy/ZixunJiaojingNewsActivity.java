/*
 * Shows a paged news list whose category comes from the "title" intent extra. Pages are fetched
 * through MessageWS on AsyncTasks and appended to lists, which backs the adapter. loaddata fetches
 * the first page from init, and the next page whenever scrolling stops at the bottom. pageindex is
 * shared state: each background fetch reads it and each non-empty result advances it. Tapping an
 * item opens ZixunSafeDetailActivity with that item's model.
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
import com.belrero.syjjxcy.adapter.ZixunJiaojingNewsAdapter;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.JiaojingNewsMDL;
import com.belrero.syjjxcy.webserver.MessageWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ZixunJiaojingNewsActivity extends BaseActivity {

	protected static final String TAG = "HighwayLukuanngActivity";
	List<JiaojingNewsMDL> lists=new ArrayList<JiaojingNewsMDL>();
	ListView lvRoads;
	ZixunJiaojingNewsAdapter adapter;
	int pagesize=10;
	int pageindex=1;
	public static String title;
	private String pageTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_highway_lukuang);
		init();
	}
	private void init() {
		// title is static, so its value is shared by every instance. A missing extra means the
		// "交警风采" category. "all" shows the "交管动态" heading, while pageTitle keeps "all" so that
		// loaddata picks GetAll.
		title=getIntent().getStringExtra("title");
		if (title==null) {
			title="交警风采";
			setTitle(title);
		}else {
			if(title.equals("all")){
				setTitle("交管动态");
			}else {
				setTitle(title);
			}
		}
		
		pageTitle=title;
		lvRoads = (ListView) findViewById(R.id.lvRoads);
		adapter=new ZixunJiaojingNewsAdapter(this, lists);
		lvRoads.setAdapter(adapter);
		lvRoads.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {				
				// Loads only once the list comes to rest with its last row shown, so a fling past
				// the end triggers a single request rather than one per scroll frame.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isRefreshFoot) {
					loaddata();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: with rows 5 to 9 visible (first 5, count 5) in a 10-row list, lastItem
				// is 10, which equals the total, so the flag is set; an empty list gives 0 == 0
				// and sets it too.
				int lastItem = firstVisibleItem + visibleItemCount;
				if (lastItem == totalItemCount) {
					isRefreshFoot=true;
				}else {
					isRefreshFoot=false;
				}
			}
		});
		lvRoads.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				JiaojingNewsMDL mdl=lists.get(position);
				Intent intent=new Intent(ZixunJiaojingNewsActivity.this,ZixunSafeDetailActivity.class);
				// The model travels as a Serializable extra under "jiaojingmdl", the key
				// ZixunSafeDetailActivity checks to pick its news branch.
				intent.putExtra("jiaojingmdl", mdl);
				startActivity(intent);
			}
		});
		loaddata();
	}
	private void loaddata(){
		// Any still-running task is cancelled first, so two pages are never fetched and appended
		// at once; a cancelled AsyncTask skips onPostExecute, so its result never reaches lists.
		if(jiaojinTask!=null&&jiaojinTask.getStatus()==AsyncTask.Status.RUNNING){
			jiaojinTask.cancel(true);
		}
		if(jiaoguanTask!=null&&jiaoguanTask.getStatus()==AsyncTask.Status.RUNNING){
			jiaoguanTask.cancel(true);
		}
		if(allTask!=null&&allTask.getStatus()==AsyncTask.Status.RUNNING){
			allTask.cancel(true);
		}
		// At most one of these checks matches, since pageTitle holds a single value; any other
		// value starts no request.
		if (pageTitle.equals("交警风采")) {
			jiaojinTask=new GetJiaojin();
			jiaojinTask.execute("");
		} 
		if(pageTitle.equals("交管动态")){
			jiaoguanTask=new GetJiaoguan();
			jiaoguanTask.execute("");
		}
		if(pageTitle.equals("all")){
			allTask=new GetAll();
			allTask.execute("");
		}
	}
	
	private GetJiaojin jiaojinTask;
	private GetJiaoguan jiaoguanTask;
	private GetAll allTask;
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * Written by onScroll and read by onScrollStateChanged, both on the UI thread, to remember
	 * whether the last row was in view.
	 */
	boolean isRefreshFoot = false;
	/**
	 * Fetches the combined feed through fetchNewsAll; GetJiaojin and GetJiaoguan differ only in
	 * which MessageWS call they make.
	 */
	private class GetAll extends AsyncTask<String, Void, JSONObject>{

		@Override
		protected void onPostExecute(JSONObject resultObject) {
			super.onPostExecute(resultObject);
			DialogHelper.closeProgressDialog();
			// A null result is reported as a network error. A result that fails the status check
			// is dropped without notice, leaving lists and pageindex unchanged.
			if (resultObject != null) {
				if (JsonUtil.GetJsonStatu(resultObject)) {
					List<JiaojingNewsMDL> datas = (List<JiaojingNewsMDL>) JsonTransfer
							.fromJson(
									resultObject,
									new TypeToken<List<JiaojingNewsMDL>>() {
									}.getType());
					// pageindex advances only on a non-empty page: after page 1 succeeds, the next
					// scroll asks for page 2, while an empty page repeats the same index next
					// time. An empty page with nothing loaded yet shows the no-data view instead
					// of the toast.
					if (datas != null && datas.size() > 0) {
						lists.addAll(datas);
						adapter.notifyDataSetChanged();
						pageindex++;
					} else {
						if (lists != null&& lists.size() > 0) {
							DialogHelper.showTost(ZixunJiaojingNewsActivity.this,"没有更多数据");
						} else {
							setPageLoadNoData();
						}
					}
				}
			} else {
				DialogHelper.showTost(ZixunJiaojingNewsActivity.this, "网络错误，请重试");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(ZixunJiaojingNewsActivity.this, "加载中...");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// pageindex is read here on the worker thread when the task runs, not when the task
			// was created.
			JSONObject resultObject = new MessageWS(ZixunJiaojingNewsActivity.this).fetchNewsAll(pageindex+"");
			return resultObject;
		}
		
	}
	private class GetJiaojin extends AsyncTask<String, Void, JSONObject>{

		@Override
		protected void onPostExecute(JSONObject resultObject) {
			super.onPostExecute(resultObject);
			DialogHelper.closeProgressDialog();
			if (resultObject != null) {
				if (JsonUtil.GetJsonStatu(resultObject)) {
					List<JiaojingNewsMDL> datas = (List<JiaojingNewsMDL>) JsonTransfer
							.fromJson(
									resultObject,
									new TypeToken<List<JiaojingNewsMDL>>() {
									}.getType());
					if (datas != null && datas.size() > 0) {
						lists.addAll(datas);
						adapter.notifyDataSetChanged();
						pageindex++;
					} else {
						if (lists != null&& lists.size() > 0) {
							DialogHelper.showTost(ZixunJiaojingNewsActivity.this,"没有更多数据");
						} else {
							setPageLoadNoData();
						}
					}
				}
			} else {
				DialogHelper.showTost(ZixunJiaojingNewsActivity.this, "网络错误，请重试");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(ZixunJiaojingNewsActivity.this, "加载中...");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject resultObject = new MessageWS(ZixunJiaojingNewsActivity.this).fetchNews(pageindex+"");
			return resultObject;
		}
		
	}
	
	private class GetJiaoguan extends AsyncTask<String, Void, JSONObject>{

		@Override
		protected void onPostExecute(JSONObject resultObject) {
			super.onPostExecute(resultObject);
			DialogHelper.closeProgressDialog();
			if (resultObject != null) {
				if (JsonUtil.GetJsonStatu(resultObject)) {
					List<JiaojingNewsMDL> datas = (List<JiaojingNewsMDL>) JsonTransfer
							.fromJson(
									resultObject,
									new TypeToken<List<JiaojingNewsMDL>>() {
									}.getType());
					if (datas != null && datas.size() > 0) {
						lists.addAll(datas);
						adapter.notifyDataSetChanged();
						pageindex++;
					} else {
						if (lists != null&& lists.size() > 0) {
							DialogHelper.showTost(ZixunJiaojingNewsActivity.this,"没有更多数据");
						} else {
							setPageLoadNoData();
						}
					}
				}
			} else {
				DialogHelper.showTost(ZixunJiaojingNewsActivity.this, "网络错误，请重试");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(ZixunJiaojingNewsActivity.this, "加载中...");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject resultObject = new MessageWS(ZixunJiaojingNewsActivity.this).fetchNewsTraf(pageindex+"");
			return resultObject;
		}
		
	}
	
}
