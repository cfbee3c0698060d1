/*
 * Shows a paged list of places of one poitype, ordered either with the userDefSeq parameter or
 * without it. onCreate reads the intent extras, builds the adapter, and starts location; the
 * onLocation callback stores the position as GPS lat and lng and triggers a load. Each
 * LoadYongduInfo task sends poitype, page index, lat, lng and an optional userDefSeq to PoiWS.
 * Returned items are converted from GPS back to map coordinates and appended to the shared list.
 * The right button switches ordering and restarts at page 1. Pull-down reloads from page 1, and
 * pull-up fetches the next page. index, lat, lng and userDefSeq are set on the UI thread and read
 * by doInBackground.
 */
package com.belrero.syjjxcy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.belrero.net.RequestParams;
import com.belrero.syjjxcy.adapter.BianminDetailAdapter;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.BianMinInfoMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.PoiWS;
import com.belrero.util.DialogHelper;
import com.belrero.widget.pulltorefresh.PullToRefreshBase;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class JiaoguanBianminDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBaseContentLayout(R.layout.activity_pulltorefresh);
        // The extras are read before init because init chooses the adapter flags from hasLocation.
        title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("poitype");
        hasLocation = getIntent().getStringExtra("hasLocation");
        setTitle(title);
        // The starting icon matches def being true and userDefSeq being "1".
        setRightBtn("", R.drawable.near);
        init();
        // onCreate makes no request itself; the first load comes from onLocation once a fix
        // arrives, or from a pull or the right button.
        startLocation();
    }

    private boolean def = true;// true: request sends userDefSeq

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        // Resetting to page 1 makes onPostExecute clear the old rows, so the new ordering replaces
        // rather than extends them.
        index = 1;
        // Each click flips the mode: from def true it sets userDefSeq to "" so the parameter is
        // left out, and the next click restores "1" and the near icon.
        if (def) {
            setRightBtn("", R.drawable.def);
            def = false;
            userDefSeq = "";
        } else {
            setRightBtn("", R.drawable.near);
            def = true;
            userDefSeq = "1";
        }
        loadYongduPoint();
    }

    /**
     * userDefSeq starts as "1", so requests include it until the right button is first pressed.
     */
    String title, type, hasLocation, userDefSeq = "1";
    String lat, lng;
    /**
     * Holds the next page to request; it starts at 1 and only advances after a load that leaves
     * the list non-empty.
     */
    private int index = 1;
    BianminDetailAdapter adapter;
    PullToRefreshListView yongduListView;
    List<BianMinInfoMDL> list = new ArrayList<BianMinInfoMDL>();
    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            index = 1;
            // The list is emptied and the adapter refreshed before reloading, so old rows vanish
            // at once.
            list.clear();
            adapter.notifyDataSetChanged();
            loadYongduPoint();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView, int pageIndex) {
            // A pull-up requests the current index without resetting it, which appends the next
            // page.
            loadYongduPoint();
        }
    };

    @Override
    protected void onLocation(BDLocation location) {
        super.onLocation(location);
        // The location is stored as GPS because the request sends GPS; each location update starts
        // another load with the current index.
        LatLng point = JUtil.convertBaiduToGPS(location.getLatitude(), location.getLongitude());
        lat = point.latitude + "";
        lng = point.longitude + "";
        loadYongduPoint();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        yongduListView = (PullToRefreshListView) findViewById(R.id.pl_listview);
        // The third adapter argument is true only when hasLocation is present and not "0"; a
        // missing extra or "0" both give false.
        if (hasLocation != null) {
            if (hasLocation.equals("0")) {
                adapter = new BianminDetailAdapter(JiaoguanBianminDetailActivity.this,
                        list,
                        false,
                        true);
            } else {
                adapter = new BianminDetailAdapter(JiaoguanBianminDetailActivity.this,
                        list,
                        true,
                        true);
            }
        } else {
            adapter = new BianminDetailAdapter(JiaoguanBianminDetailActivity.this,
                    list,
                    false,
                    true);
        }
        yongduListView.setAdapter(adapter);
        yongduListView.setOnRefreshListener(refreshListener2);
    }

    private void loadYongduPoint() {
        // Each load runs on a new cached thread pool instead of the default serial executor, so
        // two loads can run at once and both read the same index.
        new LoadYongduInfo().executeOnExecutor(Executors.newCachedThreadPool());
    }

    class LoadYongduInfo extends AsyncTask<String, JSONObject, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The refresh indicator also appears for loads started in code, not just for pulls.
            yongduListView.setRefreshing();
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            RequestParams requestParams = new RequestParams();
            requestParams.put("poitype", type);
            requestParams.put("page", index + "");
            // lat and lng are whatever onLocation last stored, or null if no location has arrived
            // yet.
            requestParams.put("lat", lat);
            requestParams.put("lng", lng);
            // An empty userDefSeq means the parameter is omitted entirely.
            if (!userDefSeq.equals("")) {
                requestParams.put("userDefSeq", userDefSeq);
            }
            PoiWS poiWS = new PoiWS(JiaoguanBianminDetailActivity.this);
            return poiWS.fetchPOIExtByPage(requestParams);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            yongduListView.onRefreshComplete();
            if (result != null) {

                if (JUtil.GetJsonStatu(result)) {
                    List<BianMinInfoMDL> data = (List<BianMinInfoMDL>) fromJson(result,
                            new TypeToken<List<BianMinInfoMDL>>() {
                            }.getType());
                    // A page-1 response replaces the list, so a reload does not duplicate rows.
                    if (index == 1) {
                        list.clear();
                    }
                    if (data != null && data.size() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            // Items with no coordinates get "0" for both values, so the adapter
                            // never sees a null latitude or longitude.
                            if (data.get(i).getLatitude() != null && data.get(i).getLongitude() != null) {
                                LatLng baidu = gpsToBaidu(data.get(i).getLatitude(), data.get(i).getLongitude());
                                data.get(i).setLatitude(baidu.latitude + "");
                                data.get(i).setLongitude(baidu.longitude + "");
                            } else {
                                data.get(i).setLatitude("0");
                                data.get(i).setLongitude("0");
                            }
                        }
                        list.addAll(data);
                    }

                    if (list != null && list.size() > 0) {
                        // index advances whenever the list is non-empty, even if this page added
                        // nothing. For example, after pages 1 and 2 with 10 items each, index is
                        // 3; an empty page 3 still leaves 20 rows and moves index to 4.
                        index++;
                        adapter.notifyDataSetChanged();
                    } else {
                        // The no-data state is shown only when the list ends up empty after this
                        // response.
                        setPageLoadNoData();
                    }
                } else {
                    DialogHelper.showTost(
                            JiaoguanBianminDetailActivity.this,
                            JUtil.GetErrorString(result, "msg"));
                }
            } else {
                // A null result from PoiWS is reported with a fixed network-error text; a failed
                // status uses the server's "msg".
                DialogHelper.showTost(JiaoguanBianminDetailActivity.this, "网络错误，请重试");
            }
        }
    }
}
