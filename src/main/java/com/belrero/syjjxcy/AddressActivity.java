/*
 * Shows one place from GxyxyApplication.appBianMinInfoMDL on a Baidu map and offers navigation to
 * it. init adds a MapView built in code and starts a reverse geocode of the stored coordinates.
 * The geocode result places a marker drawn from the place's name, address and phone and centres
 * the map at zoom 18. Tapping the marker asks whether to navigate. Confirming calls the base
 * class's startLocation, and onLocation then launches Navi from the current position to the stored
 * coordinates. The MapView's resume, pause and destroy calls are forwarded from the activity.
 */
package com.belrero.syjjxcy;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.common.Navi;
import com.belrero.syjjxcy.model.BianMinInfoMDL;
import com.belrero.util.DialogHelper;

public class AddressActivity extends BaseActivity implements
		OnGetGeoCoderResultListener {
	private BianMinInfoMDL bianMinInfoMDL;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LinearLayout mapLayout;
	private Navi navi;
	private GeoCoder mSearch = null;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setBaseContentLayout(R.layout.activity_address);
		// init reads the model right away, so it must be set before this activity starts and its
		// latitude and longitude must parse as numbers.
		if(GxyxyApplication.appBianMinInfoMDL!=null){
			bianMinInfoMDL=GxyxyApplication.appBianMinInfoMDL;
		}
		init();

	}

	LinearLayout phoneLayout;

	private void init() {
		setTitle("详细地址");
		String title=getIntent().getStringExtra("title");
		if(title!=null){
			setTitle(title);
		}
		// The MapView is created in code rather than inflated, which is why onResume, onPause and
		// onDestroy forward to it by hand.
		mMapView = new MapView(this);
		navi = new Navi(this);
		mapLayout = (LinearLayout) findViewById(R.id.map_layout);
		mapLayout.addView(mMapView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		mapLayout.setVisibility(View.VISIBLE);
		mBaiduMap = mMapView.getMap();
		// Starting zoom; it stays in effect if the reverse geocode returns nothing.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mSearch.reverseGeoCode(new ReverseGeoCodeOption()
				.location(new LatLng(Float.parseFloat(bianMinInfoMDL.getLatitude()),Float.parseFloat(bianMinInfoMDL.getLongitude()))));
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker arg0) {
				showDialog();
				// Returning true consumes the tap, so the map's default marker handling does not
				// run.
				return true;
			}
		});
	}

	/**
	 * 弹出对话框
	 */
	private void showDialog() {
		// A new dialog is inflated on every marker tap.
		final Dialog dialog = new Dialog(this, R.style.MyDialog1);
		View view = LayoutInflater.from(AddressActivity.this).inflate(
				R.layout.dialog_hint, null);
		dialog.setContentView(view);
		dialog.show();

		TextView tvHint = (TextView) view.findViewById(R.id.tv_hint);
		TextView tvAgree = (TextView) view.findViewById(R.id.tv_agree);
		TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);

		tvHint.setText("是否开始导航？");

		/**
		 * 确认导航
		 */
		tvAgree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// startLocation comes from BaseActivity; the fix arrives later in onLocation,
				// which closes this progress dialog.
				AddressActivity.this.startLocation();
				DialogHelper.showIOSProgressDialog("定位中...", AddressActivity.this);
			}
		});

		/**
		 * 取消
		 */
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// With no result or no location, no marker is added and the map keeps its starting zoom.
		if (result == null || result.getLocation() == null) {
			return;
		}
		LatLng cenpt = new LatLng(result.getLocation().latitude,
				result.getLocation().longitude);
		addPointOverlay(cenpt);
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(18)
				.build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}

	/**
	 * 添加覆盖物
	 * 
	 * @param point
	 * @return
	 */
	public Marker addPointOverlay(LatLng point) {
		// The inflated view is captured into a bitmap for the marker icon, so the marker shows the
		// text as it was when this ran.
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromView(getAddressView());
		OverlayOptions option = new MarkerOptions().position(point).icon(
				bitmap);
		Marker marker = (Marker) mBaiduMap.addOverlay(option);
		return marker;
	}

	/**
	 * 获取覆盖物视图
	 * 
	 * @return
	 */
	private View getAddressView() {
		View view = LayoutInflater.from(this).inflate(R.layout.item_address,
				null);

		// 设置标题
		TextView addName = (TextView) view.findViewById(R.id.address_name);
		addName.setText(bianMinInfoMDL.getName());
		// 设置地址
		TextView addAddress = (TextView) view.findViewById(R.id.address_address);
		addAddress.setText(bianMinInfoMDL.getAddress());

		// 没有电话时隐藏电话栏
		phoneLayout = (LinearLayout) view
				.findViewById(R.id.address_phone_layout);
		TextView addPhone = (TextView) view.findViewById(R.id.address_phone);
		// A missing or empty phone hides the whole phone row.
		if (bianMinInfoMDL.getPhone() == null || bianMinInfoMDL.getPhone().equals("")) {
			phoneLayout.setVisibility(View.GONE);
		} else {
			addPhone.setText(bianMinInfoMDL.getPhone());
		}
		return view;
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
		// The map is released before the activity's own teardown.
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onLocation(BDLocation location) {
		super.onLocation(location);
		DialogHelper.closeIOSProgressDialog();
		// Navigation runs from the device location to the stored coordinates, not to the geocoded
		// point used for the marker.
		navi.launchNavigator(true, new LatLng(location.getLatitude(), location.getLongitude()), new LatLng(Double.parseDouble(bianMinInfoMDL.getLatitude()), Double.parseDouble(bianMinInfoMDL.getLongitude())));
	}
}
