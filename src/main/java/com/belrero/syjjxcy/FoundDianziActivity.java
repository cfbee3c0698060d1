/*
 * Lists point-of-interest records with poitype 5 in lvRoads, fetched page by page from PoiWS, and
 * lets the user narrow them to one region picked from the llselect panel. Three AsyncTasks share
 * the activity's lists and flags: fetchRegionsByPoiType fills the region choices,
 * getHighwayLukuang appends a page, and fetchPOIExtWithRegion replaces the rows with one region's
 * records. Scroll paging runs only while flag is true, as at start or after choosing 不限, and
 * loaddata starts a page only while loadBool is clear.
 */
package com.belrero.syjjxcy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.net.RequestParams;
import com.belrero.syjjxcy.adapter.FoundDianziAdapter;
import com.belrero.syjjxcy.adapter.FoundFenxiSelectAdapter;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.BianMinInfoMDL;
import com.belrero.syjjxcy.model.RegionMDL;
import com.belrero.syjjxcy.webserver.PoiWS;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 电子眼列表（poitype 5），可按地区筛选
 */
public class FoundDianziActivity extends BaseActivity {

	FoundDianziAdapter adapter;

	List<BianMinInfoMDL> lists = new ArrayList<BianMinInfoMDL>();
	List<BianMinInfoMDL> allLists = new ArrayList<BianMinInfoMDL>();
	ListView lvRoads;
	TextView tvclose,tvRegion;
	ListView lvselect;
	LinearLayout llselect;
	FoundFenxiSelectAdapter addcarselectadapter;
	/**
	 * Region choices shown in lvselect; after a successful region load, index 0 is the added 不限
	 * entry.
	 */
	List<RegionMDL> lists1 = new ArrayList<RegionMDL>();
	
	int pagesize = 10;
	protected static final String TAG = "HighwayLukuanngActivity";
	public static String title = "交通违法分析";
	/**
	 * Page number sent as the "page" parameter, starting at 1; raised before each scroll-triggered
	 * load and lowered again if that load fails.
	 */
	int pageindex = 1;
	boolean isRefreshFoot = false;
	/**
	 * Paging guard: set while a page request started by loaddata is pending, and left set after an
	 * empty page, which stops later scroll loads.
	 */
	boolean loadBool = false;
	/**
	 * False while a region filter is active, which turns off scroll paging.
	 */
	boolean flag=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_found_fenxi);

		init();

	}

	private void init() {
		setTitle(title);
		lvRoads = (ListView) findViewById(R.id.lvRoads);
		adapter=new FoundDianziAdapter(this, lists);
		
		llselect=(LinearLayout)findViewById(R.id.llselect);
		tvclose=(TextView)findViewById(R.id.tvclose);
		lvselect=(ListView)findViewById(R.id.lvselect);
		tvRegion=(TextView)findViewById(R.id.tvRegion);
		tvRegion.setOnClickListener(clicklistener);
		lvselect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Resets the page counter and empties the rows, so the new choice starts from page
				// 1 on an empty list.
				pageindex=1;
				lists.clear();
				allLists.clear();
				adapter.notifyDataSetChanged();
				
				tvRegion.setText(lists1.get(position).getRegion());
				llselect.setVisibility(View.GONE);
				// 第一项“不限”走分页加载，其余按地区加载
				if(position==0){
					flag=true;
					new getHighwayLukuang().execute(pageindex + "");
				}else{
					flag=false;
					new fetchPOIExtWithRegion().execute(lists1.get(position).getRegion());
				}
				
			}
		});
		addcarselectadapter=new FoundFenxiSelectAdapter(lists1, FoundDianziActivity.this);
		lvselect.setAdapter(addcarselectadapter);
		new fetchRegionsByPoiType().execute("");
		
		lvRoads.setAdapter(adapter);
		lvRoads.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example: with 10 rows and rows 4 to 9 on screen, onScroll sees 4 + 6 = 10 and
				// sets isRefreshFoot; when scrolling then stops with flag true, pageindex goes
				// from 1 to 2 and loaddata asks for page 2.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& isRefreshFoot && flag) {
					pageindex++;
					loaddata();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem + visibleItemCount == totalItemCount)
					isRefreshFoot = true;
				else
					isRefreshFoot = false;
			}
		});

		lvRoads.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The record reaches AddressActivity through a static field in GxyxyApplication,
				// not an Intent extra; position indexes lists, the adapter's backing list.
				GxyxyApplication.appBianMinInfoMDL = lists.get(position);
				ActivityUtil.openActivity(FoundDianziActivity.this,
						AddressActivity.class);
			}
		});

		loaddata();
	}
	
	private View.OnClickListener clicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.tvRegion:
				llselect.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Starts a page load only when none is pending; getHighwayLukuang.onPostExecute clears
	 * loadBool again unless the end of the data was reached.
	 */
	private void loaddata() {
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

	/**
	 * 按地区获取列表
	 */
	private class fetchPOIExtWithRegion extends
			AsyncTask<String, Void, JSONObject> {

		/**
		 * Replaces the rows with the region's records; an empty or failed response leaves the list
		 * as the selection handler cleared it.
		 */
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (result != null && JsonUtil.GetJsonStatu(result)) {

				List<BianMinInfoMDL> datas = (List<BianMinInfoMDL>) JsonTransfer.fromJson(result,
						new TypeToken<List<BianMinInfoMDL>>() {
						}.getType());
				if (datas != null && datas.size() > 0) {
					lists.clear();
					lists.addAll(datas);
					adapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(FoundDianziActivity.this, "加载中...");
		}

		@Override
		protected JSONObject doInBackground(String... params) {

			String region = params[0];
			RequestParams param = new RequestParams();
			param.put("region", region);
			param.put("poitype", "5");
			JSONObject result = new PoiWS(FoundDianziActivity.this)
					.fetchPOIExtWithRegion(param);
			return result;
		}

	}
	
	/**
	 * 获取可选地区列表，首项为“不限”
	 */
	private class fetchRegionsByPoiType extends
			AsyncTask<String, Void, JSONObject> {

		/**
		 * On success, rebuilds the choices with 不限 first and the server's regions after it, so
		 * position 0 in the selection handler means no filter; on failure the old choices stay.
		 */
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (result != null && JsonUtil.GetJsonStatu(result)) {

				List<RegionMDL> datas = (List<RegionMDL>) JsonTransfer.fromJson(result,
						new TypeToken<List<RegionMDL>>() {
						}.getType());
				lists1.clear();
				RegionMDL mdl=new RegionMDL();
				mdl.setRegion("不限");
				lists1.add(mdl);
				if (datas != null && datas.size() > 0) {
					lists1.addAll(datas);
				}
				addcarselectadapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(FoundDianziActivity.this, "加载中...");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Asks only for regions that have poitype 5 records; the argument passed to execute is
			// not used.
			RequestParams param = new RequestParams();
			param.put("poitype", "5");

			JSONObject result = new PoiWS(FoundDianziActivity.this)
					.fetchRegionsByPoiType(param);
			return result;
		}

	}

	/**
	 * 分页获取列表
	 */
	private class getHighwayLukuang extends
			AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (result != null && JsonUtil.GetJsonStatu(result)) {

				List<BianMinInfoMDL> datas = (List<BianMinInfoMDL>) JsonTransfer.fromJson(result,
						new TypeToken<List<BianMinInfoMDL>>() {
						}.getType());
				// A non-empty page is appended to both lists and clears loadBool, so the next idle
				// scroll at the bottom can load again.
				if (datas != null && datas.size() > 0) {
					allLists.addAll(datas);
					lists.addAll(datas);
					adapter.notifyDataSetChanged();
					loadBool = false;
				} else {
					// An empty page past the first marks the end: loadBool stays set, so loaddata
					// starts nothing more, and a toast says there is no more data; an empty first
					// page shows no toast.
					if (pageindex > 1) {
						loadBool = true;
						DialogHelper.showTost(FoundDianziActivity.this,
								"没有更多数据");
					}
				}
			} else {
				// The failed page is asked again on the next scroll, which raises pageindex first.
				pageindex--;
				// Clearing the guard lets that retry through loaddata; e.g. page 3 fails,
				// pageindex drops to 2, and the next idle scroll raises it back to 3.
				loadBool = false;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(FoundDianziActivity.this, "加载中...");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String index = params[0];
			RequestParams param = new RequestParams();
			param.put("page", index);
			param.put("poitype", "5");

			JSONObject result = new PoiWS(FoundDianziActivity.this)
					.fetchPOIExtByPage(param);
			return result;
		}

	}
}
