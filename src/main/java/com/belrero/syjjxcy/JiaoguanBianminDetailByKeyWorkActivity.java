/*
 * Shows a paged list of places matching a keyword, passed in the "keyWord" extra, which is also
 * used as the title. The flow follows the category list: startLocation, then onLocation stores GPS
 * lat and lng and triggers a LoadYongduInfo task. That task sends keyWord, page index, lat and lng
 * to PoiWS.fetchPOIExtByKeyWordAndPage. Results are converted back to map coordinates and appended
 * to the shared list. Pull-down restarts at page 1, and pull-up asks for the current index. There
 * is no ordering toggle, and the adapter flags are fixed.
 */
package com.belrero.syjjxcy;

import android.os.AsyncTask;
import android.os.Bundle;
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

public class JiaoguanBianminDetailByKeyWorkActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_pulltorefresh);
        // The "keyWord" extra is set by JiaoguanBianminActivity's search button.
        keyWord = getIntent().getStringExtra("keyWord");
        setTitle(keyWord);
        init();
        // No request is made here; the first one comes from onLocation, or from a pull before a
        // fix.
        startLocation();
    }

    String lat, lng;
    /**
     * Holds the next page to request; it goes up by one after each response that leaves the list
     * non-empty.
     */
    private int index = 1;
    private String keyWord;
    BianminDetailAdapter adapter;
    PullToRefreshListView yongduListView;
    List<BianMinInfoMDL> list = new ArrayList<BianMinInfoMDL>();
    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            index = 1;
            // Pull-down is the only place the list is emptied, so page 1 starts from an empty list
            // only through this path.
            list.clear();
            adapter.notifyDataSetChanged();
            loadYongduPoint();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView,
                                      int pageIndex) {
            // Requests the current index, appending the next page.
            loadYongduPoint();
        }
    };

    @Override
    protected void onLocation(BDLocation location) {
        super.onLocation(location);
        // The position is kept as GPS because it is sent in the request; each location update
        // starts another load.
        LatLng point = JUtil.convertBaiduToGPS(location.getLatitude(),
                location.getLongitude());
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

        adapter = new BianminDetailAdapter(
                JiaoguanBianminDetailByKeyWorkActivity.this, list, true, true);
        yongduListView.setAdapter(adapter);
        yongduListView.setOnRefreshListener(refreshListener2);
    }

    private void loadYongduPoint() {
        // Each load gets its own cached thread pool, so overlapping loads can run in parallel and
        // read the same index.
        new LoadYongduInfo().executeOnExecutor(Executors.newCachedThreadPool());
    }

    class LoadYongduInfo extends AsyncTask<String, JSONObject, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            yongduListView.setRefreshing();
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            RequestParams requestParams = new RequestParams();
            // Only keyWord, page, lat and lng are sent; this request has no userDefSeq.
            requestParams.put("keyWord", keyWord);
            requestParams.put("page", index + "");
            requestParams.put("lat", lat);
            requestParams.put("lng", lng);

            PoiWS poiWS = new PoiWS(JiaoguanBianminDetailByKeyWorkActivity.this);
            return poiWS.fetchPOIExtByKeyWordAndPage(requestParams);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            yongduListView.onRefreshComplete();
            if (result != null) {

                if (JUtil.GetJsonStatu(result)) {
                    List<BianMinInfoMDL> data = (List<BianMinInfoMDL>) fromJson(
                            result, new TypeToken<List<BianMinInfoMDL>>() {
                            }.getType());

                    // Page 1 does not clear the list here, so a load started from onLocation
                    // appends to the rows already shown.
                    if (data != null && data.size() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            // Items missing a coordinate get "0" for both values; the rest are
                            // converted from GPS back to map coordinates.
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
                        // index advances whenever the list is non-empty, even if this response
                        // added nothing.
                        index++;
                        adapter.notifyDataSetChanged();
                    } else {
                        setPageLoadNoData();
                    }
                } else {
                    DialogHelper.showTost(
                            JiaoguanBianminDetailByKeyWorkActivity.this, JUtil
                                    .GetErrorString(result, "msg"));
                }
            } else {
                // A null result gets the fixed network-error text; a failed status shows the
                // server's "msg".
                DialogHelper.showTost(
                        JiaoguanBianminDetailByKeyWorkActivity.this, "网络错误，请重试");
            }
        }
    }
}
