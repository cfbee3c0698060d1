/*
 * Lists point-of-interest records with poitype 7 in lvRoads, loaded page by page from PoiWS, with
 * a region panel (llselect) that narrows the rows to one region. fetchRegionsByPoiType fills the
 * region choices, getHighwayLukuang appends pages, and fetchPOIExtWithRegion swaps in one region's
 * records; all three work on the activity's shared lists and flags. Scroll paging happens only
 * while flag is true, as at start or after picking 不限, and loaddata starts a page only when
 * loadBool is clear.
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
import com.belrero.syjjxcy.adapter.FoundFenxiAdapter;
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
 * 交通违法分析列表（poitype 7），可按地区筛选
 */
public class FoundFenxiActivity extends BaseActivity {

	FoundFenxiAdapter adapter;

	List<BianMinInfoMDL> lists = new ArrayList<BianMinInfoMDL>();
	List<BianMinInfoMDL> allLists = new ArrayList<BianMinInfoMDL>();
	ListView lvRoads;
	TextView tvclose;
	TextView tvRegion;
	ListView lvselect;
	LinearLayout llselect;
	FoundFenxiSelectAdapter addcarselectadapter;
	/**
	 * Choices for lvselect; once regions load successfully, index 0 holds the added 不限 entry.
	 */
	List<RegionMDL> lists1 = new ArrayList<RegionMDL>();

	int pagesize = 10;
	protected static final String TAG = "HighwayLukuanngActivity";
	public static String title = "交通违法分析";
	/**
	 * Value of the "page" parameter, starting at 1; incremented before each scroll-triggered load
	 * and decremented when that load fails.
	 */
	int pageindex = 1;
	boolean isRefreshFoot = false;
	/**
	 * Set while a page request started by loaddata is pending; stays set after an empty page, so
	 * no further scroll loads start.
	 */
	boolean loadBool = false;
	/**
	 * Cleared while a region filter is active, which stops scroll paging.
	 */
	boolean flag = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_found_fenxi);

		init();

	}
	
	private void init() {
		setTitle(title);
		lvRoads = (ListView) findViewById(R.id.lvRoads);
		adapter = new FoundFenxiAdapter(this, lists);
		
		llselect=(LinearLayout)findViewById(R.id.llselect);
		tvclose=(TextView)findViewById(R.id.tvclose);
		lvselect=(ListView)findViewById(R.id.lvselect);
		tvRegion=(TextView)findViewById(R.id.tvRegion);
		tvRegion.setOnClickListener(clicklistener);
		lvselect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Back to page 1 on an empty list before loading for the new choice.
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
		addcarselectadapter=new FoundFenxiSelectAdapter(lists1, FoundFenxiActivity.this);
		lvselect.setAdapter(addcarselectadapter);
		new fetchRegionsByPoiType().execute("");
		
		lvRoads.setAdapter(adapter);
		lvRoads.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example: 20 rows with rows 12 to 19 visible give 12 + 8 = 20 in onScroll, so
				// isRefreshFoot is set; when scrolling stops with flag true, pageindex moves from
				// 2 to 3 and loaddata requests page 3.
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
				// The tapped record is handed to AddressActivity through a static field in
				// GxyxyApplication; position indexes lists, which backs the adapter.
				GxyxyApplication.appBianMinInfoMDL = lists.get(position);
				ActivityUtil.openActivity(FoundFenxiActivity.this,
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
	 * Only one page load at a time goes through here; loadBool is cleared in
	 * getHighwayLukuang.onPostExecute except when the end of the data is reached.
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
		 * Swaps the rows for the region's records; if the response fails or is empty, the list
		 * stays empty as the selection handler left it.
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
			DialogHelper.showProgressDialog(FoundFenxiActivity.this, "加载中...");
		}

		@Override
		protected JSONObject doInBackground(String... params) {

			String region = params[0];
			RequestParams param = new RequestParams();
			param.put("region", region);
			param.put("poitype", "7");
			JSONObject result = new PoiWS(FoundFenxiActivity.this)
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
		 * A successful response rebuilds the choices as 不限 followed by the server's regions, which
		 * is why position 0 means no filter; a failed one keeps the previous choices.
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
			DialogHelper.showProgressDialog(FoundFenxiActivity.this, "加载中...");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Requests only regions holding poitype 7 records; whatever is passed to execute is
			// ignored.
			RequestParams param = new RequestParams();
			param.put("poitype", "7");

			JSONObject result = new PoiWS(FoundFenxiActivity.this)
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
				// Rows from a non-empty page go into both lists, and loadBool is cleared so
				// reaching the bottom again can load the next page.
				if (datas != null && datas.size() > 0) {
					allLists.addAll(datas);
					lists.addAll(datas);
					adapter.notifyDataSetChanged();
					loadBool = false;
				} else {
					// An empty page after the first means the end: loadBool stays set, blocking
					// loaddata, and a toast reports no more data; an empty first page shows
					// nothing.
					if (pageindex > 1) {
						loadBool = true;
						DialogHelper.showTost(FoundFenxiActivity.this,
								"没有更多数据");
					}
				}
			} else {
				// The failed page is asked again on the next scroll, which raises pageindex first.
				pageindex--;
				// With the guard cleared, that retry can pass loaddata; e.g. if page 4 fails,
				// pageindex falls to 3 and the next idle scroll lifts it to 4 again.
				loadBool = false;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(FoundFenxiActivity.this, "加载中...");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String index = params[0];
			RequestParams param = new RequestParams();
			param.put("page", index);
			param.put("poitype", "7");

			JSONObject result = new PoiWS(FoundFenxiActivity.this)
					.fetchPOIExtByPage(param);
			return result;
		}

	}
}
