/*
 * Lets the user pick a point on a Baidu map and turns it into an address for the screen that
 * opened it. A location fix, a tap on the map or a tap on a point of interest each replaces the
 * single pick marker and sets latLng. Tapping choose reverse-geocodes latLng. The result handler
 * then writes the address into the GxyxyApplication field named by the "from" extra and closes the
 * activity. The back key clears both address fields instead.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.GxyxyApplication;

public class MapChooseLocationActivity extends BaseActivity implements
        View.OnClickListener, OnGetGeoCoderResultListener {

    MapView mMapView;
    BaiduMap mBaiduMap;
    LinearLayout mapLayout;

    Button btn_location;
    Button btn_zoom_in;
    Button btn_zoom_out;
    /**
     * Reverse geocoder, created in init and released in onDestroy; its answers arrive in
     * onGetReverseGeoCodeResult.
     */
    GeoCoder mSearch = null;

    LinearLayout clickMapLayout;

    /**
     * The one pick marker; every new pick removes it before adding a replacement, so at most one
     * marker is shown.
     */
    Marker clickMar;
    /**
     * Zoom bounds that onClick compares by exact equality against the map's current zoom.
     */
    private static float ZOOM_LEVEL_MIN = 3f;
    private static float ZOOM_LEVEL_MAX = 19f;
    TextView choose;

    /**
     * Intent extra naming the caller; onGetReverseGeoCodeResult compares it with "BaoLiaoActivity"
     * and "BaoZhangActivity" to choose which static address to set.
     */
    String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_map_choose_location);
        from = getIntent().getStringExtra("from");
        init();
        setTitle("地图选点");
    }

    private void init() {
        // The map view is built in code and added to map_layout so that it fills it in both
        // directions.
        mMapView = new MapView(this);
        mapLayout = (LinearLayout) findViewById(R.id.map_layout);
        mapLayout.addView(mMapView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mapLayout.setVisibility(View.VISIBLE);

        mBaiduMap = mMapView.getMap();

        // The map starts at zoom level 16.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));

        mBaiduMap.setOnMapClickListener(listener);
        btn_location = (Button) findViewById(R.id.btnLocation);
        btn_zoom_in = (Button) findViewById(R.id.btnZoomIn);
        // btn_zoom_out is bound to btnZoomUp; in onClick this button zooms in and btn_zoom_in
        // zooms out.
        btn_zoom_out = (Button) findViewById(R.id.btnZoomUp);
        clickMapLayout = (LinearLayout) findViewById(R.id.click_map_layout);
        choose = (TextView) findViewById(R.id.choose);
        btn_location.setOnClickListener(this);
        btn_zoom_in.setOnClickListener(this);
        btn_zoom_out.setOnClickListener(this);
        choose.setOnClickListener(this);
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fix is requested on every resume, and onLocation stops it after the first result, so
        // returning to the screen moves the marker back to the device position and replaces any
        // tapped pick.
        startLocation();
    }

    @Override
    protected void onDestroy() {
        // The geocoder and the map view are released before the base class teardown runs.
        mSearch.destroy();
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Clearing both fields leaves the caller with no address; the key is then consumed by
            // returning true.
            GxyxyApplication.baoliaoAddress = "";
            GxyxyApplication.baozhangAddress = "";
            finish();
        }
        return true;
    }

    /**
     * Last picked coordinate, read when choose is tapped; it is set by a map tap, a POI tap or a
     * location fix.
     */
    LatLng latLng;

    BaiduMap.OnMapClickListener listener = new BaiduMap.OnMapClickListener() {
        @Override
        public boolean onMapPoiClick(MapPoi poi) {

            if (clickMar != null) {
                clickMar.remove();
            }
            clickMapLayout.setVisibility(View.VISIBLE);
            clickMar = addOverlay(poi.getPosition().latitude, poi.getPosition().longitude,
                    R.drawable.ic_choose);

            latLng = new LatLng(poi.getPosition().latitude, poi.getPosition().longitude);
            return false;
        }

        @Override
        public void onMapClick(LatLng point) {
            if (clickMar != null) {
                clickMar.remove();
            }
            clickMapLayout.setVisibility(View.VISIBLE);
            clickMar = addOverlay(point.latitude, point.longitude,
                    R.drawable.ic_choose);

            latLng = new LatLng(point.latitude, point.longitude);
        }
    };

    @Override
    protected void onLocation(BDLocation location) {
        super.onLocation(location);
        myLocation(location);
        // Location is stopped after the first fix so that later updates do not overwrite a point
        // the user has tapped.
        stopLocation();
        if (clickMar != null) {
            clickMar.remove();
        }
        clickMapLayout.setVisibility(View.VISIBLE);
        clickMar = addOverlay(location.getLatitude(), location.getLongitude(),
                R.drawable.ic_choose);

        latLng = new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * Shows the device position with the ic_location icon in following mode, using the fix radius
     * as accuracy and a fixed direction of 100, then turns the location layer off again.
     */
    private void myLocation(BDLocation location) {
        // 定位图层初始化
        mBaiduMap.setMyLocationEnabled(true);
        // 构造定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                // 方向信息，顺时针0-360
                .direction(100).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        // 设置定位数据
        mBaiduMap.setMyLocationData(locData);

        // 图标
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.ic_location);
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.FOLLOWING, true,
                mCurrentMarker);
        mBaiduMap.setMyLocationConfigeration(config);
        mBaiduMap.setMyLocationEnabled(false);
    }

    /**
     * Adds a marker with the given drawable at lat/lon and returns it so that the next pick can
     * remove it.
     */
    private Marker addOverlay(double lat, double lon, int id) {
        LatLng point = new LatLng(lat, lon);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(id);

        OverlayOptions option = new MarkerOptions().position(point).icon(
                bitmap);

        Marker marker = (Marker) mBaiduMap.addOverlay(option);
        return marker;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btn_location)) {
            startLocation();
        } else if (v.equals(btn_zoom_out)) {
            // Zoom-in is refused with a toast only when the zoom equals exactly 19; any other
            // level animates one step in.
            if (mBaiduMap.getMapStatus().zoom == ZOOM_LEVEL_MAX) {
                showShortToast("已放大到最大级别");
            } else {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
            }
        } else if (v.equals(btn_zoom_in)) {
            // Zoom-out is refused only at exactly level 3; otherwise the map animates one step
            // out.
            if (mBaiduMap.getMapStatus().zoom == ZOOM_LEVEL_MIN) {
                showShortToast("已缩小到最小级别");
            } else {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
            }
        } else if (v.equals(choose)) {
            // Starts an asynchronous reverse geocode of latLng; the activity closes only when the
            // result arrives.
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult arg0) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A "from" value matching neither name sets no address, but the activity still closes.
        if (from.equals("BaoLiaoActivity")) {
            GxyxyApplication.baoliaoAddress = result.getAddress();
        } else if (from.equals("BaoZhangActivity")) {
            GxyxyApplication.baozhangAddress = result.getAddress();
        }
        finish();
    }

}
