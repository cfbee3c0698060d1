/*
 * Shows one place on a Baidu map, taken from the intent extras, as a marker with a tap-to-open
 * popup. init picks the marker icon from the "maker" extra and parses the lat/lon strings into a
 * LatLng. It adds the marker with name, address and phone attached, registers this activity for
 * marker and map taps, and animates the camera to the point. Tapping the marker fills the shared
 * popup view from the activity's string fields and shows it as an info window. Tapping elsewhere
 * on the map hides it. The MapView is driven through the activity lifecycle callbacks.
 */
package com.belrero.syjjxcy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.CommonMethod;
import com.belrero.syjjxcy.common.MarkerType;
import com.belrero.util.ObjectHelper;

@SuppressLint("InflateParams") public class GenalMapActivity  extends BaseActivity implements BaiduMap.OnMarkerClickListener,BaiduMap.OnMapClickListener{
	
	private MapView mapView;
	private BaiduMap mBaiduMap;
	
	View payView = null;
	
	/**
	 * Default icon; init replaces it only when the "maker" extra matches a MarkerType it has a
	 * case for.
	 */
	BitmapDescriptor bdMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_location);
    
	/**
	 * Set at the end of onCreate to the intrinsic pixel height of the default location drawable.
	 */
	int offset =0;
	
	/**
	 * Raw intent strings; onMarkerClick reads name, address and phone from these fields, not from
	 * the marker's Bundle.
	 */
	String lat,lon,name,address,phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_genalmap);
		setTitle("详细地点");
		mapView = (MapView) findViewById(R.id.bmapview);
		mBaiduMap = mapView.getMap();
		init();
		// Inflated once, after init, and reused by every info window, so its text views are
		// rewritten on each marker tap.
		payView = getLayoutInflater().inflate(R.layout.popview, null);
		offset = getResources().getDrawable(R.drawable.ic_location).getIntrinsicHeight();
	}
	
	private void init(){
		// A null extra, or a value that getMakerType cannot match, keeps the default icon; M001
		// and M002 share the team icon.
		String makerTypeString = getIntent().getStringExtra("maker");
		if(makerTypeString != null){
			MarkerType markerType = getMakerType(makerTypeString);
			if(markerType != null){
				switch (markerType) {
				case M001:
				case M002:
					bdMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_team);
					break;
				case M003:
					bdMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pay);
					break;
				case M004:
					bdMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_park);
					break;
				case M005:
					bdMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_hospital);
					break;
				case M006:
					bdMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_drivefield);
					break;
				case M007:
					bdMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_carcontrol);
					break;
				default:
					break;
				}
			}
		}
		lon = getIntent().getStringExtra("lon");
		lat = getIntent().getStringExtra("lat");
		address = getIntent().getStringExtra("address");
		name = getIntent().getStringExtra("name");
		phone = getIntent().getStringExtra("phone");
		double dlon = ObjectHelper.Convert2Double(lon);
		double dlat = ObjectHelper.Convert2Double(lat);
		// LatLng takes latitude first, so dlat goes before dlon even though lon is read first.
		LatLng point = new LatLng(dlat, dlon);
		Bundle mBundle = new Bundle();
		mBundle.putString("phone", phone);
		mBundle.putString("name", name);
		mBundle.putString("address", address);
		// The Bundle rides on the marker as extra info; the click handler does not read it back.
		mBaiduMap.addOverlay(new MarkerOptions().icon(bdMarker).position(point))
				.setExtraInfo(mBundle);
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnMapClickListener(this);
		
		// 让目标位置显示在地图中心
		MapStatus mapStatus = new MapStatus.Builder().target(point).zoom(13).build();
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mapStatus);
		mBaiduMap.animateMapStatus(msu);
		
		
	}

	TextView tvName,tvAddress,tvPhone;
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Anchored at the marker's position with a vertical offset of 0 pixels.
		InfoWindow mInfoWindow = new InfoWindow(payView,
                marker.getPosition(), 0);
		tvName = (TextView) payView.findViewById(R.id.tvName);
		tvAddress = (TextView) payView.findViewById(R.id.tvAddress);
		tvPhone = (TextView) payView.findViewById(R.id.tvPhone);
		tvName.setText(name);
		tvAddress.setText("地址："+address);
		tvPhone.setText("电话："+phone);
		// A phone of null, "" or "无" hides the phone row; otherwise tapping the row dials it
		// through CommonMethod.CallPhone.
		if(phone == null || phone.equals("") || phone.equals("无")){
			tvPhone.setVisibility(View.GONE);
		}
		tvPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CommonMethod.CallPhone(GenalMapActivity.this, phone);
			}
		});
		mBaiduMap.showInfoWindow(mInfoWindow);
        // Returning true marks the marker tap as handled.
        return true;
	}

	@Override
	public void onMapClick(LatLng arg0) {
		// Any tap on the map outside a marker closes the popup.
		mBaiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		// POI taps are reported as not handled here.
		return false;
	}
	
	/**
	 * Linear search over MarkerType.values() comparing getValue() with value; returns the first
	 * match, or null when none matches. value must be non-null, which init checks.
	 */
	private MarkerType getMakerType(String value){
		MarkerType markerType = null;
		MarkerType[] carList = MarkerType.values();
		for(int i=0;i<carList.length;i++){
			if(value.equals(carList[i].getValue())){
				markerType = carList[i];
				break;
			}
		}
		return markerType;
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The map view is destroyed before super.onDestroy and the field cleared so the view is
		// not held afterwards.
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}
	
	
}
