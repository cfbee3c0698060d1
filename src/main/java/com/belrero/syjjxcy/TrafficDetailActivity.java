/*
 * Shows one traffic message: its time and body as text, plus its location on a Baidu map. The
 * message comes from the Serializable "data" entry of the intent's "data" bundle, or is an empty
 * Message when there is no bundle. With an empty shape type it marks the message's latitude and
 * longitude; otherwise drawConstruc draws a point, or a line with no-entry markers. Each marker
 * carries a "data" or "data1" tag, and the click listener uses that tag to pick which of two
 * inflated popup views to show.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.Message;
import com.belrero.syjjxcy.util.JUtil;

import java.util.ArrayList;
import java.util.List;

public class TrafficDetailActivity extends BaseActivity {

	private BaiduMap mBaiduMap;
	private MapView mMapView;
	private TextView tvBody, tvTime;
	private Message msg;

	/**
	 * Marker icons are created once per activity instance and shared by every marker of that kind.
	 */
	BitmapDescriptor no_entry = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_no_entry);

	BitmapDescriptor bdConstructure = BitmapDescriptorFactory
			.fromResource(R.drawable.ic_map_con);
	BitmapDescriptor bdEvent = BitmapDescriptorFactory
			.fromResource(R.drawable.ic_map_event);

	/**
	 * Popup views are inflated once in init and reused by every info window, so each show rewrites
	 * the same tvName.
	 */
	View payView = null;
	View payView1 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_traffic_detail);
		setTitle("事件详情");
		Bundle bundle = getIntent().getBundleExtra("data");
		if (bundle != null) {
			msg = (Message) bundle.getSerializable("data");
		} else
			msg = new Message();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	private void init() {
		payView = getLayoutInflater().inflate(R.layout.popview1, null);
		payView1 = getLayoutInflater().inflate(R.layout.popview2, null);
		tvBody = (TextView) findViewById(R.id.tv_body);
		tvTime = (TextView) findViewById(R.id.tv_time);
		mMapView = (MapView) findViewById(R.id.mv_baidu);
		mBaiduMap = mMapView.getMap();

		// Hides the map view's built-in zoom buttons by finding ZoomControls among its direct
		// children.
		int childCount = mMapView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				child.setVisibility(View.GONE);
			}
		}

		tvTime.setText(msg.getOcctimeDisplay());
		tvBody.setText(msg.getMessagebody());
		// Any non-empty shape type goes to drawConstruc, which handles only "point" and "line";
		// other values draw nothing and do not move the map.
		if (!msg.getShapeType().equals("")) {
			drawConstruc();
		} else {
			// Latitude and longitude are stored as strings, so a non-numeric value throws
			// NumberFormatException. The point is passed through JUtil.convertGPSToBaidu before it
			// is placed.
			LatLng point = new LatLng(Double.parseDouble(msg.getLatitude()),
					Double.parseDouble(msg.getLongitude()));
			point = JUtil.convertGPSToBaidu(point);

			Marker marker = addMarker(bdEvent, point);
			Bundle bundle = new Bundle();
			// The "data" tag makes a click on this marker show payView.
			bundle.putString("data", "data");
			marker.setExtraInfo(bundle);
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
		}

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newLatLng(marker.getPosition()));
				Bundle bundle = marker.getExtraInfo();
				if (bundle != null) {
					if (bundle.getString("data").equals("data")) {
						addMarkerView(marker.getPosition());
					}
					if (bundle.getString("data").equals("data1")) {
						addMarkerView1(marker.getPosition());
					}
				}
				// Returning true marks the click as handled.
				return true;
			}
		});

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				// Tapping empty map closes whatever info window is open.
				mBaiduMap.hideInfoWindow();
			}
		});

	}

	private void drawConstruc() {
		if (msg.getShapeType().equals("point")) {
			// Point shape data must split into exactly two comma-separated numbers, latitude then
			// longitude; any other count draws nothing.
			String[] temp = msg.getShapeData().split(",");
			if (temp.length == 2) {
				LatLng point = new LatLng(Double.parseDouble(temp[0]),
						Double.parseDouble(temp[1]));
				point = JUtil.convertGPSToBaidu(point);
				Marker marker = addMarker(bdConstructure, point);
				Bundle bundle = new Bundle();
				bundle.putString("data", "data");
				marker.setExtraInfo(bundle);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newLatLng(point));
				addMarkerView(point);
			}
		} else if (msg.getShapeType().equals("line")) {
			String[] temp = msg.getShapeData().split(",");
			// Insert points use the same longitude,latitude pairing. An empty string splits into
			// one empty entry that lands in lng1 only, so no no-entry marker is drawn.
			String[] showData = msg.getShapeData_constructionInsertPoint()
					.split(",");
			if (temp.length >= 2) {
				List<String> lat = new ArrayList<String>();
				List<String> lng = new ArrayList<String>();
				List<String> lat1 = new ArrayList<String>();
				List<String> lng1 = new ArrayList<String>();
				// Even indexes are longitudes and odd indexes are latitudes:
				// "123.4,41.8,123.5,41.9" gives lng [123.4, 123.5] and lat [41.8, 41.9]. With an
				// odd count, the last longitude has no latitude, and the later loops, bounded by
				// the lat lists, drop it.
				for (int j = 0; j < temp.length; j++) {
					if (j % 2 != 0)
						lat.add(temp[j]);
					else
						lng.add(temp[j]);
				}
				for (int j = 0; j < showData.length; j++) {
					if (j % 2 != 0)
						lat1.add(showData[j]);
					else
						lng1.add(showData[j]);
				}

				List<LatLng> tempList = new ArrayList<LatLng>();

				for (int j = 0; j < lat1.size(); j++) {
					LatLng point = JUtil.convertGPSToBaidu(new LatLng(Double
							.parseDouble(lat1.get(j)), Double
							.parseDouble(lng1.get(j))));
					// Each insert point gets a no-entry marker tagged "data1", so clicking it
					// shows payView1, while the popup opened right here uses payView.
					Marker marker = addMarker(no_entry, point);
					Bundle bundle = new Bundle();
					bundle.putString("data", "data1");
					marker.setExtraInfo(bundle);
					addMarkerView(point);
				}
				for (int j = 0; j < lat.size(); j++) {
					LatLng point = JUtil.convertGPSToBaidu(new LatLng(Double
							.parseDouble(lat.get(j)), Double.parseDouble(lng
							.get(j))));
					tempList.add(point);
					// Centers the map on a middle vertex: with 5 points lat.size()/2 is 2, the
					// third point; with 4 points it is also index 2.
					if (lat.size() / 2 == j) {
						mBaiduMap.animateMapStatus(MapStatusUpdateFactory
								.newLatLng(point));
					}
				}
				// The same path is drawn twice, as a dashed line of width 9 and a solid line of
				// width 13, each with its own color. The returned Polylines are not kept.
				addLineToMap(tempList, 0xfff76963, 9, false, true);
				addLineToMap(tempList, 0xffb5b6b5, 13, false, false);
			}
		}
	}

	private Marker addMarker(BitmapDescriptor icon, LatLng point) {
		return (Marker) mBaiduMap.addOverlay(new MarkerOptions().icon(icon)
				.position(point));
	}

	/**
	 * Shows the popup anchored at the point with y offset 0, with its tvName set to the message
	 * body.
	 */
	private void addMarkerView(LatLng marker) {
		InfoWindow mInfoWindow = new InfoWindow(payView, marker, 0);
		TextView tvName = (TextView) payView.findViewById(R.id.tvName);
		tvName.setText(msg.getMessagebody());
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	private void addMarkerView1(LatLng marker) {
		InfoWindow mInfoWindow = new InfoWindow(payView1, marker, 0);
		TextView tvName = (TextView) payView1.findViewById(R.id.tvName);
		tvName.setText(msg.getMessagebody());
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	private Polyline addLineToMap(List<LatLng> points, int color, int size,
			boolean isTraffic, boolean isDottedLine) {
		// Only paths of 2 to 9999 points are drawn; otherwise nothing is added and null is
		// returned.
		if (points.size() >= 2 && points.size() < 10000) {

			PolylineOptions ooPolyline = new PolylineOptions().color(color)
					.points(points).width(size).dottedLine(isDottedLine);

			Polyline polyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
			polyline.setVisible(true);
			return polyline;
		}
		return null;
	}
}
