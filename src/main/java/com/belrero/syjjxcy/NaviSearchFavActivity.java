/*
 * Lists the saved places of one type from local storage, with each one's distance from the app's
 * last known location, and handles choosing them. onCreate reads "type" and "favType" from the
 * extras and uses favType as the title. init then wires the list, adapter and listeners and calls
 * loadData. For the fav, home, company and other types, tapping a row toggles its "isshow" flag so
 * at most one row is marked. For any other type, a tap saves the place under that type and as
 * history, then closes the screen. Unselecting an item through the adapter removes that row.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.baidu.mapapi.model.LatLng;
import com.belrero.syjjxcy.adapter.NaviSearchResultAdapter;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.CurrApplication;
import com.belrero.syjjxcy.common.Navi;
import com.belrero.syjjxcy.model.NaviFavMDL;
import com.belrero.syjjxcy.sqlservice.NaviFavDAL;
import com.belrero.syjjxcy.util.MapHelper;
import com.belrero.syjjxcy.util.NumberUtil;
import com.belrero.util.ObjectHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NaviSearchFavActivity extends BaseActivity {
    ListView listView;
    NaviSearchResultAdapter adapter;
    List<HashMap<String, String>> mylist;
    AMapLocation mLocation;
    String type = "";
    String favType = "";
    Navi navi;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_navisearch_fav);
        // Both extras are expected. type decides what loadData reads and what a row tap does.
        Bundle bundle = getIntent().getExtras();
        type = bundle.getString("type");
        favType = bundle.getString("favType");
        // 设置标题
        setTitle(favType);
        init();
    }

    private void init() {
        listView = (ListView) findViewById(R.id.listView);
        mylist = new ArrayList<HashMap<String, String>>();
        adapter = new NaviSearchResultAdapter(this, mylist, listView);
        listView.setAdapter(adapter);
        // The location is read once here, so every distance is measured from this snapshot.
        mLocation = CurrApplication.getInstance_2().getmLocation();
        navi = new Navi(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> map = mylist.get(position);
                if (type.equalsIgnoreCase(NaviSearchActivity.Type_Fav)
                        || type.equalsIgnoreCase(NaviSearchActivity.Type_Home)
                        || type.equalsIgnoreCase(NaviSearchActivity.Type_Company)
                        || type.equalsIgnoreCase(NaviSearchActivity.Type_Other)
                        ) {
                    // Example: with rows A (marked) and B, tapping B clears both flags and marks
                    // B; tapping B again only clears B, leaving none marked.
                    String isshow = map.get("isshow");
                    if (TextUtils.isEmpty(isshow)) {
                        for (int i = 0; i < mylist.size(); i++) {
                            mylist.get(i).put("isshow", "");
                        }
                        map.put("isshow", "1");
                        adapter.notifyDataSetChanged();
                    } else {
                        map.put("isshow", "");
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    savePoi(map);
                }
            }
        });

        adapter.setOnSelectListener(new NaviSearchResultAdapter.onFavSelectListener() {
            @Override
            public void onSelect(int position, boolean isSelect) {
                if (!isSelect) {
                    // Removes the row by position from the in-memory list only.
                    mylist.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        loadData();
    }

    /**
     * Copies the row map into a storage model: "address" goes into seq and "id" into poiid, and
     * the type is this screen's type.
     */
    private void savePoi(HashMap<String, String> map) {
        NaviFavMDL fav = new NaviFavMDL();
        NaviFavDAL favDAL = new NaviFavDAL(this);
        fav.setName(map.get("name"));
        fav.setCoor_x(map.get("coor_x"));
        fav.setCoor_y(map.get("coor_y"));
        fav.setType(type);
        fav.setSeq(map.get("address"));
        fav.setPoiid(map.get("id"));
        // A history copy is inserted only when the first insert succeeds, and only then does the
        // screen close; if the first insert fails, the user stays here.
        boolean r = favDAL.Insert(fav);
        if (r) {
            fav.setType(NaviSearchActivity.Type_History);
            r = favDAL.Insert(fav);

            finish();
        }
    }

    public void loadData() {
        // Clearing first lets loadData be called again without duplicating rows.
        mylist.clear();
        NaviFavDAL favDAL = new NaviFavDAL(this);
        List<NaviFavMDL> list = favDAL.SelectByType(type);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                NaviFavMDL mdl = list.get(i);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", mdl.getPoiid());
                map.put("name", mdl.getName());
                // The icon key takes the list's type, so every row of one screen gets the same
                // value.
                map.put("icon", type);
                map.put("isFav", "1");
                map.put("coor_x", mdl.getCoor_x());
                map.put("coor_y", mdl.getCoor_y());
                map.put("type", mdl.getType());
                map.put("address", mdl.getSeq());
                map.put("pointtype", "我的收藏");
                String distance = "";
                // Stored coor_y is read as latitude and coor_x as longitude: coor_x "116.40" with
                // coor_y "39.90" gives LatLng(39.90, 116.40).
                double coor_x = ObjectHelper.Convert2Double(mdl.getCoor_y());
                double coor_y = ObjectHelper.Convert2Double(mdl.getCoor_x());
                LatLng ll1 = new LatLng(coor_x, coor_y);
                LatLng ll2 = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                // A distance is computed only when both stored coordinates are above zero;
                // otherwise the row gets an empty distance string.
                if (ll1 != null && ll2 != null && coor_x > 0 && coor_y > 0) {
                    double d = MapHelper.getDistance(ll1, ll2);
                    d = NumberUtil.round(d, 2);
                    distance = d + "";
                }
                map.put("distance", distance);
                // For the four toggle types, the first row starts marked, matching the single-mark
                // rule of the click handler.
                if (i == 0) {
                    if (type.equalsIgnoreCase(NaviSearchActivity.Type_Fav)
                            || type.equalsIgnoreCase(NaviSearchActivity.Type_Home)
                            || type.equalsIgnoreCase(NaviSearchActivity.Type_Company)
                            || type.equalsIgnoreCase(NaviSearchActivity.Type_Other)
                            ) {
                        map.put("isshow", "1");
                    } else {
                        map.put("isshow", "");
                    }
                } else {
                    map.put("isshow", "");
                }
                mylist.add(map);
            }
            adapter.notifyDataSetChanged();
        } else {
            // When nothing of this type is stored, the list stays empty and the page's no-data
            // state is shown.
            setPageLoadNoData();
        }
    }

}
