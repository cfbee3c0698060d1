/*
 * Shows a list of places for navigation in one of two modes chosen by the "where" extra. Without
 * it, a keyword search runs through the Baidu POI search in a fixed city, ten results per page.
 * Each non-empty answer appends rows and advances the page counter that the end-of-scroll listener
 * reuses. With it, the activity waits for a location fix, then an AsyncTask asks PoiWS for places
 * of the given poitype near that point and replaces the rows. Rows are string maps shared with
 * NaviSearchResultAdapter; tapping one either toggles its expanded state or saves it as a
 * favourite plus a history entry.
 */
package com.belrero.syjjxcy;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.poisearch.PoiSearch;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.google.gson.reflect.TypeToken;
import com.belrero.net.RequestParams;
import com.belrero.syjjxcy.adapter.NaviSearchResultAdapter;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.CurrApplication;
import com.belrero.syjjxcy.common.Navi;
import com.belrero.syjjxcy.model.BianMinInfoMDL;
import com.belrero.syjjxcy.model.NaviFavMDL;
import com.belrero.syjjxcy.sqlservice.NaviFavDAL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.util.MapHelper;
import com.belrero.syjjxcy.util.MapUtils;
import com.belrero.syjjxcy.util.NumberUtil;
import com.belrero.syjjxcy.webserver.PoiWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.ObjectHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NaviSearchResultActivity extends BaseActivity {

	ListView listView;
	List<HashMap<String, String>> mylist;
	NaviSearchResultAdapter adapter;
	String keyword = "";
	PoiSearch.Query query = null;
	com.baidu.mapapi.search.poi.PoiSearch poiSearch = null;
	String type;
	String pointtype = "";
	String favType = "";
	AMapLocation amapLocation;
	Navi navi;
	PoiResult mCurrentPoiResult;
	/**
	 * Position of the row whose "isshow" flag is set; it also decides which row starts expanded
	 * when rows are built.
	 */
	int selectIndex = 0;
	private String poitype;

	/**
	 * Page number passed to the next searchInCity call; starts at 0 and is incremented once per
	 * non-empty result, so after page 0 arrives the scroll listener asks for page 1.
	 */
	private int index = 0;
	
	ProgressDialog mProgress;
	String coor_x;
	String coor_y;
	/**
	 * Sent as the userDefSeq request parameter while it is "1"; when empty the parameter is left
	 * out of the request. The right button toggles it together with def.
	 */
	String userDefSeq = "1";
	boolean def = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.view_listview);
		listView = (ListView) findViewById(R.id.listView);
		Bundle bundle = getIntent().getExtras();
		poiSearch = com.baidu.mapapi.search.poi.PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(poiListener);
		if (bundle != null) {
			type = bundle.getString("type");
			keyword += bundle.getString("keyword");
			pointtype = bundle.getString("pointtips");
			favType = bundle.getString("favType");
			if (TextUtils.isEmpty(favType)) {
				setTitle(keyword);
			} else {
				setTitle(favType);
			}
		}
		mylist = new ArrayList<HashMap<String, String>>();
		adapter = new NaviSearchResultAdapter(this, mylist, listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, String> data = mylist.get(position);
				// Other-type rows act as an accordion: opening one first clears the flag on every
				// row so only one is expanded, while tapping an open row closes it. Any other type
				// saves the place and leaves.
				if (type.equalsIgnoreCase(NaviSearchActivity.Type_Other)) {
					String isshow = data.get("isshow");
					if (TextUtils.isEmpty(isshow)) {
						for (int i = 0; i < mylist.size(); i++) {
							mylist.get(i).put("isshow", "");
						}
						selectIndex = position;
						data.put("isshow", "1");
						adapter.notifyDataSetChanged();
					} else {
						data.put("isshow", "");
						adapter.notifyDataSetChanged();
					}
				} else {
					saveNaviPoi(data);
				}
			}
			
		});
		navi = new Navi(this);
		// Keyword mode: the start coordinates come from the application's stored AMap location
		// rather than a fresh fix.
		if (getIntent().getStringExtra("where") == null) {
			amapLocation = CurrApplication.getInstance_2().getmLocation();
			coor_x = amapLocation.getLongitude() + "";
			coor_y = amapLocation.getLatitude() + "";
			pointtype = bundle.getString("pointtips");
			favType = bundle.getString("favType");
			if (TextUtils.isEmpty(favType)) {
				setTitle(keyword);
			} else {
				setTitle(favType);
			}
			if (type.equalsIgnoreCase(NaviSearchActivity.Type_Other)) {
				// load the next page once the list is scrolled to its end
				listView.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						switch (scrollState) {
						case SCROLL_STATE_IDLE:
							// The next page is requested only when scrolling has stopped with the
							// last item visible, using index as already advanced by the previous
							// result.
							if (view.getLastVisiblePosition() == view.getCount() - 1) {
								if (poiSearch != null) {
									loadData(index);
								}
							}
							break;
						default:
							break;
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}
				});
			}
		} else {
			// Nearby mode: no search runs here; onLocation starts the fetch once a fix arrives.
			setRightBtn("", R.drawable.near);
			poitype = getIntent().getStringExtra("poitype");
			startLocation();
			DialogHelper.showIOSProgressDialog("定位中...", this);
		}
		// The progress dialog is created only in keyword mode, and it must exist before loadData,
		// which shows it; nearby mode never calls loadData or receives a POI result, so it never
		// touches mProgress.
		if (getIntent().getStringExtra("where") == null) {
			initProgressDialog();
			index = 0;
			searchByKey(keyword);
		}
	}

	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		// Each press flips between sending userDefSeq "1" and omitting it, swaps the icon, and
		// relocates so the list is fetched again with the new setting.
		if (getIntent().getStringExtra("where") != null) {
			if (def) {
				def = false;
				setRightBtn("", R.drawable.def);
				userDefSeq = "";
			} else {
				def = true;
				setRightBtn("", R.drawable.near);
				userDefSeq = "1";
			}
			startLocation();
		}
	}

	@Override
	protected void onLocation(BDLocation location) {
		super.onLocation(location);
		DialogHelper.closeIOSProgressDialog();
		coor_x = location.getLongitude() + "";
		coor_y = location.getLatitude() + "";
		// The Baidu fix is converted with JUtil.convertBaiduToGPS and kept in point, which GetInfo
		// sends as lat and lng; it is assigned before the task starts so the background thread
		// reads the new value.
		point = JUtil.convertBaiduToGPS(location.getLatitude(),location.getLongitude());
		// Existing rows are dropped so a refetch replaces the list rather than extending it.
		if (mylist!=null&&mylist.size()>0){
		mylist.clear();
		adapter.notifyDataSetChanged();
		}
		new GetInfo().execute("");
	}
	private LatLng point;

	@Override
	protected void onResume() {
		super.onResume();

	}

	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
		@Override
		public void onGetPoiDetailResult(PoiDetailResult pior) {
			System.out.println();
		}
		@Override
		public void onGetPoiResult(PoiResult poiResult) {
			System.out.println();
			closeProgressDialog();
			// A null, missing or empty result list is treated as the end of paging and only shows
			// a toast; nothing is appended and index stays put, so scrolling to the end again
			// retries the same page.
			if (poiResult != null && poiResult.getAllPoi()!=null && poiResult.getAllPoi().size()>0) {
					index++;
					for (int i = 0; i < poiResult.getAllPoi().size(); i++) {
						PoiInfo poi = poiResult.getAllPoi().get(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("name", poi.name);
						map.put("address", poi.address);
						map.put("coor_x", poi.location.longitude
								+ "");
						map.put("coor_y", poi.location.latitude
								+ "");
						map.put("loc_x", coor_x);
						map.put("loc_y", coor_y);
						map.put("type", NaviSearchActivity.Type_Other);
						map.put("id",poi.uid);
						
						
						String disStr = "";
						double lat = ObjectHelper.Convert2Double(coor_y);
						double lon = ObjectHelper.Convert2Double(coor_x);
						// The current position is passed through MapUtils.bd_encrypt, and the
						// result overwrites the loc_x and loc_y values set just above.
						LatLng loc = MapUtils.bd_encrypt(lat, lon);
						map.put("loc_x", loc.longitude + "");
						map.put("loc_y", loc.latitude + "");
						LatLng point = new LatLng(poi.location
								.latitude, poi.location
								.longitude);
						// A distance rounded to two decimals is filled in only when both current
						// coordinates are positive; for example a coor_y of "0" leaves the
						// distance empty.
						if (loc != null && point != null && lat > 0 && lon > 0) {
							double distance = MapHelper.getDistance(loc, point);
							disStr = NumberUtil.round(distance, 2) + "";
						}
						map.put("distance", disStr);
						NaviFavDAL naviDAL = new NaviFavDAL(
								NaviSearchResultActivity.this);
						// isFav is "1" when a locally saved entry with this uid exists, otherwise
						// "0".
						if (naviDAL.Select(poi.uid) == null) {
							map.put("isFav", "0");
						} else {
							map.put("isFav", "1");
						}
						if (i == selectIndex && index == 0) {
							if (type.equalsIgnoreCase(NaviSearchActivity.Type_Other)) {
								map.put("isshow", "1");
							} else {
								map.put("isshow", "");
							}
						} else {
							map.put("isshow", "");
						}
						map.put("pointtype", pointtype);
						mylist.add(map);
					}

					adapter.notifyDataSetChanged();
				}else {
				
					DialogHelper.showTost(NaviSearchResultActivity.this, "没有更多数据了！");
				}
		}
	};
	/**
	 * Saves the tapped row under the current type, storing the address in the seq field; only if
	 * that insert succeeds is the same object inserted again as a history entry and the activity
	 * closed.
	 */
	private void saveNaviPoi(HashMap<String, String> data) {
		NaviFavDAL historyDAL = new NaviFavDAL(NaviSearchResultActivity.this);
		NaviFavMDL fav = new NaviFavMDL();
		fav.setCoor_x(data.get("coor_x"));
		fav.setCoor_y(data.get("coor_y"));
		fav.setName(data.get("name"));
		fav.setPoiid(data.get("id"));
		fav.setType(type);
		fav.setSeq(data.get("address"));
		boolean bool = historyDAL.Insert(fav);
		if (bool) {
			fav.setType(NaviSearchActivity.Type_History);
			historyDAL.Insert(fav);
			NaviSearchResultActivity.this.finish();
		}
	}
	private void initProgressDialog() {
		mProgress = new ProgressDialog(NaviSearchResultActivity.this);
		mProgress.setIndeterminate(true);
		mProgress.setCancelable(true);
		mProgress.setCanceledOnTouchOutside(false);
		mProgress.setMessage("正在搜索");
	}
	private void closeProgressDialog() {
		if (mProgress.isShowing()) {
			mProgress.dismiss();
		}
	}

	private void searchByKey(String keyWord) {
		mylist.clear();
		loadData(index);
	}
	private void loadData(int pageindex) {
		// Each page is limited to ten results in a fixed city and searches the keyword field
		// rather than the method argument.
		poiSearch.searchInCity((new PoiCitySearchOption()).city("沈阳").keyword(keyword).pageNum(pageindex).pageCapacity(10));
		mProgress.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the Baidu search instance created in onCreate.
		poiSearch.destroy();
	}
	/**
	 * Fetches nearby places in the background while a progress dialog is shown.
	 */
	class GetInfo extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("获取数据中...", NaviSearchResultActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			RequestParams ps = new RequestParams();
			ps.put("poitype", poitype);
			// An empty userDefSeq means the parameter is omitted altogether.
			if (!userDefSeq.equals("")) {
				ps.put("userDefSeq", userDefSeq);
			}
			ps.put("lat", point.latitude + "");
			ps.put("lng", point.longitude + "");
			return new PoiWS(NaviSearchResultActivity.this).fetchPOIExt(ps);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			// A null response shows a network error toast, a failed status shows the server's
			// "msg" text, and an empty list shows the page's no-data state; only a non-empty list
			// replaces the rows.
			if (null != result) {
				if (JUtil.GetJsonStatu(result)) {
					List<BianMinInfoMDL> datas = (List<BianMinInfoMDL>) JUtil.fromJson(result,
							new TypeToken<List<BianMinInfoMDL>>() {
							}.getType());
					if (datas != null && datas.size() > 0) {
						mylist.clear();
						for (int i = 0; i < datas.size(); i++) {
							BianMinInfoMDL poi = datas.get(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("name", poi.getName()==null?"":poi.getName());
							map.put("address", poi.getAddress()==null?"":poi.getAddress());
							map.put("coor_x", poi.getLongitude());
							map.put("coor_y", poi.getLatitude());
							map.put("loc_x", coor_x);
							map.put("loc_y", coor_y);
							map.put("type", NaviSearchActivity.Type_MyOther);
							map.put("id", poi.getId()==null?"":poi.getId());
							
							
							String disStr = "";
							double lat = ObjectHelper.Convert2Double(coor_y);
							double lon = ObjectHelper.Convert2Double(coor_x);
							LatLng loc = new LatLng(lat, lon);
							// Missing or blank coordinates from the server are parsed as 0.
							LatLng point = new LatLng(Double.parseDouble(poi.getLatitude()==null||poi.getLatitude().equals("")?"0":poi.getLatitude()),Double.parseDouble(poi.getLongitude()==null||poi.getLongitude().equals("")?"0":poi.getLongitude()));
							if (loc != null && point != null && lat > 0 && lon > 0) {
								double distance = MapHelper.getDistance(loc, point);
								disStr = NumberUtil.round(distance, 2) + "";
							}
							// The distance column shows the server's own description text.
							map.put("distance", poi.getDisWithMeDesc());
							NaviFavDAL naviDAL = new NaviFavDAL(
									NaviSearchResultActivity.this);
							if (naviDAL.Select(poi.getId()) == null) {
								map.put("isFav", "0");
							} else {
								map.put("isFav", "1");
							}
							// In nearby mode index is never advanced, so with selectIndex still 0
							// and type Type_Other the first row starts expanded.
							if (i == selectIndex && index == 0) {
								if (type.equalsIgnoreCase(NaviSearchActivity.Type_Other)) {
									map.put("isshow", "1");
								} else {
									map.put("isshow", "");
								}
							} else {
								map.put("isshow", "");
							}
							map.put("pointtype", pointtype);
							mylist.add(map);
						}
						adapter.notifyDataSetChanged();
					} else {
						setPageLoadNoData();
					}

				} else {
					DialogHelper.showTost(NaviSearchResultActivity.this,
							JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(NaviSearchResultActivity.this, "网络错误，请重试");
			}
		}
	}
}
