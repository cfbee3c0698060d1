/*
 * Shows a route handed in as intent extras. It converts both end points to Baidu coordinates,
 * prints the start and end names with their straight-line distance, and draws start and end
 * markers joined by a dotted line, centred on the start. The MapView is forwarded onResume,
 * onPause and onDestroy so the map follows the activity.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.util.MapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Guidance screen for the route that the navigation SDK hands to Navi in a Bundle ("start_lat",
 * "start_lng", "start_name", "end_lat", "end_lng", "end_name", "coord_type", "is_simulate"): the
 * start, the destination and the way between them on the map. The map follows the screen's
 * lifecycle.
 */
public class BNavigatorActivity extends BaseActivity {
	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_bnavigator);
		Bundle route = getIntent().getExtras();
		// A missing is_simulate reads as false, giving the plain title.
		setTitle(route.getBoolean("is_simulate") ? "模拟导航" : "导航");
		// A missing coord_type reads as 0, which toBaidu leaves unconverted, like type 3.
		int coordType = route.getInt("coord_type");
		LatLng start = toBaidu(route.getDouble("start_lat"),
				route.getDouble("start_lng"), coordType);
		LatLng end = toBaidu(route.getDouble("end_lat"),
				route.getDouble("end_lng"), coordType);

		TextView tvRoute = (TextView) findViewById(R.id.tv_route);
		// getDistance gives metres, shown here in kilometres with two decimals, so 12345.6 m
		// becomes 12.35; missing names show as empty text rather than "null".
		tvRoute.setText("起点：" + notNull(route.getString("start_name"))
				+ "\n终点：" + notNull(route.getString("end_name"))
				+ "\n直线距离：" + String.format("%.2f", DistanceUtil.getDistance(start, end) / 1000) + "公里");

		mMapView = (MapView) findViewById(R.id.mv_navi);
		BaiduMap baiduMap = mMapView.getMap();
		baiduMap.addOverlay(new MarkerOptions().position(start).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.img_location_small)));
		baiduMap.addOverlay(new MarkerOptions().position(end).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.ic_location)));
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(start);
		points.add(end);
		// With only two points this is a straight dotted segment between the ends, not the road
		// path.
		baiduMap.addOverlay(new PolylineOptions().color(0xff12b6d2).points(points)
				.width(8).dottedLine(true));
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(start));
	}

	/**
	 * coord_type 1 is GPS, 2 is GCJ-02 (what Navi sends) and 3 is already Baidu.
	 */
	private LatLng toBaidu(double lat, double lng, int coordType) {
		if (coordType == 1) {
			return JUtil.convertGPSToBaidu(new LatLng(lat, lng));
		} else if (coordType == 2) {
			return MapUtils.bd_encrypt(lat, lng);
		}
		return new LatLng(lat, lng);
	}

	private String notNull(String s) {
		return s == null ? "" : s;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// The map is released before the activity's own teardown runs.
		mMapView.onDestroy();
		super.onDestroy();
	}

}
