/*
 * Shows one parking lot on a Baidu map, using coordinates and details passed in the launching
 * Intent, and offers navigation to it. init copies the extras into parkMDL and converts the point
 * with gpsToBaidu. It stores the result as strings and parses it back into end, which
 * setParkMarker and onLocation both use. Pressing the navigation button calls startLocation, and
 * the next onLocation callback launches Navi from the device's fix to end. loadParkingTask can
 * fetch nearby lots, convert their coordinates and add one marker per lot, tagged with its index
 * in parkList.
 */
package com.belrero.syjjxcy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.Navi;
import com.belrero.syjjxcy.model.ParkMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.PoiWS;
import com.belrero.util.JsonTransfer;
import com.belrero.util.ObjectHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ParkShowActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener{
	MapView mapView;
	BaiduMap mBaiduMap;
	LocationClient mLocClient;
	PoiWS ws;
	/**
	 * One park icon, shared by the lot's marker and every nearby-lot marker.
	 */
	BitmapDescriptor bdPark = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_park);
	/**
	 * Holds the marker added by setParkMarker; the list is emptied there before each add.
	 */
	List<Marker> parkMarker = new ArrayList<Marker>();
	boolean isFirstLoc = true;
	ParkMDL parkMDL = new ParkMDL();
	private LinearLayout llAddress;
	private TextView tvAddress;
	private Button btnNavi;
	Navi navi;
	/**
	 * Raw coordinate strings from the Intent, before any conversion; loadParking sends them as lon
	 * then lat.
	 */
	private String lat, lon;
	/**
	 * Navigation destination, built in init from the converted coordinates held in parkMDL.
	 */
	private LatLng end;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_parkshow);
		init();
	}
	
	private void init(){
		setTitle("停车场位置");
		ws = new PoiWS(this);
		navi = new Navi(this);
		mapView = (MapView) findViewById(R.id.bmapView);
		llAddress = (LinearLayout) findViewById(R.id.ll_address_navi);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		btnNavi = (Button) findViewById(R.id.btn_navi);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setOnMarkerClickListener(this);
		lat = getIntent().getStringExtra("lat");
		lon = getIntent().getStringExtra("lon");
		parkMDL.setAddress(getIntent().getStringExtra("address"));
		parkMDL.setPhone(getIntent().getStringExtra("phone"));
		parkMDL.setRecordNo(getIntent().getStringExtra("recordNo"));
		parkMDL.setParkingType(getIntent().getStringExtra("parkingType"));
		parkMDL.setRecordSpaceNum(getIntent().getStringExtra("recordSpaceNum"));
		parkMDL.setFreeSpace(getIntent().getStringExtra("freeSpace"));
		parkMDL.setEnableBookedStart(getIntent().getStringExtra("enableBookedStart"));
		parkMDL.setEnableBookedEnd(getIntent().getStringExtra("enableBookedEnd"));
		LatLng baidu; 
		// Both extras must be present to convert. Otherwise the lot falls back to (0, 0), so the
		// marker and the navigation target sit at that point instead of failing.
		if(lat!=null&&lon!=null){
			baidu = gpsToBaidu(lat, lon);
		}else{
			baidu = new LatLng(0, 0);
		}
		// The converted coordinates are kept as strings in parkMDL and parsed back to doubles just
		// below.
		parkMDL.setLatitude(baidu.latitude+"");
		parkMDL.setLongitude(baidu.longitude+"");
		tvAddress.setText(parkMDL.getAddress());
		end = new LatLng(Double.parseDouble(parkMDL.getLatitude()), Double.parseDouble(parkMDL.getLongitude()));
		// Must run after parkMDL has its converted coordinates, since it reads them to place and
		// centre the marker.
		setParkMarker();
		
		btnNavi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Navigation waits for a location fix; the route itself starts in onLocation.
				startLocation();
			}
		});
		
		// This listener returns false, so marker taps are not reported as consumed.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				return false;
			}
		});
		// Tapping the map or a POI hides the address and navigation panel if it is showing.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				if(llAddress.getVisibility()==View.VISIBLE){
					llAddress.setVisibility(View.GONE);
				}
				return false;
			}
			
			@Override
			public void onMapClick(LatLng arg0) {
				if(llAddress.getVisibility()==View.VISIBLE){
					llAddress.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void onLocation(BDLocation location) {
		super.onLocation(location);
		// Every fix delivered here launches navigation from that position to end.
		navi.launchNavigator(true, new LatLng(location.getLatitude(), location.getLongitude()), end);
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
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
		// Cancels the nearby-lot request only while it is still running, so its onPostExecute does
		// not add markers after the map view is destroyed.
		if(parkTask!=null&&parkTask.getStatus()==AsyncTask.Status.RUNNING){
			parkTask.cancel(true);
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		LatLng Point = new LatLng(marker.getPosition().latitude , marker.getPosition().longitude);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(Point));
		return true;
	}
	
	
	private Marker addMarker(BitmapDescriptor icon, LatLng point) {
		Marker marker = (Marker) mBaiduMap.addOverlay((new MarkerOptions()).icon(icon).position(point));
		return marker;
	}
	
	
	/**
	 * Converts parkMDL's coordinate strings with ObjectHelper.Convert2Double, places the park icon
	 * there and animates the map to that point. Nothing is drawn when either coordinate is null.
	 */
	private void setParkMarker() {
		if (parkMarker.size() > 0) {
			parkMarker.clear();
		}
		if(parkMDL.getLatitude()!=null&&parkMDL.getLongitude()!=null){
			double lon = ObjectHelper.Convert2Double(parkMDL.getLongitude());
			double lat = ObjectHelper.Convert2Double(parkMDL.getLatitude());
			LatLng point = new LatLng(lat, lon);
			Marker marker = addMarker(bdPark, point);
			parkMarker.add(marker);
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
		}
	}
	
	loadParkingTask parkTask;
	/**
	 * Cancels a running request before starting a new one, so only the latest result adds markers.
	 */
	private void loadParking() {
		if (parkTask!=null&&parkTask.getStatus() == AsyncTask.Status.RUNNING) {
			parkTask.cancel(true);
		}
		parkTask = new loadParkingTask();
		// Arguments go as lon then lat; doInBackground passes arg0[0] and arg0[1] to
		// getNearParking in that order.
		parkTask.execute(lon+"",lat+"");
	}

	/**
	 * 加载周边停车场信息
	 * 
	 */
	class loadParkingTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {
			JSONObject result = null;
			result = ws.getNearParking(arg0[0], arg0[1]);
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// Nothing is drawn when the request returns null or JUtil.GetJsonStatu rejects the
			// response.
			if (result!=null&&JUtil.GetJsonStatu(result)) {
				Type type = new TypeToken<List<ParkMDL>>() {
				}.getType();
				List<ParkMDL> data = (List<ParkMDL>) JsonTransfer.fromJson(result,type);
				if(data!=null&&data.size()>0){
					for (int i = 0; i < data.size(); i++) {
						// Rewrites each lot's coordinates in place with gpsToBaidu, so its marker
						// lines up with the lot converted the same way in init.
						if(data.get(i).getLatitude()!=null&&data.get(i).getLongitude()!=null){
							LatLng baidu = gpsToBaidu(data.get(i).getLatitude(), data.get(i).getLongitude());
							data.get(i).setLatitude(baidu.latitude+"");
							data.get(i).setLongitude(baidu.longitude+"");
						}else{
							LatLng baidu = new LatLng(0, 0);
						}
					}
					// parkList is replaced, not appended to, so the index stored below matches a
					// position in the current list.
					parkList.clear();
					parkList.addAll(data);
					for (int i = 0; i < parkList.size(); i++) {
						Marker marker = addMarker(bdPark, new LatLng(Double.parseDouble(parkList.get(i).getLatitude()), Double.parseDouble(parkList.get(i).getLongitude())));
						Bundle bundle = new Bundle();
						// Example: the third lot in parkList gets index 2, letting a marker lead
						// back to its ParkMDL.
						bundle.putInt("index", i);
						marker.setExtraInfo(bundle);
					}
				}
			}
		}

	}
	/**
	 * Lots from the latest nearby-lot response, with coordinates already converted; filled only in
	 * onPostExecute.
	 */
	List<ParkMDL> parkList = new ArrayList<ParkMDL>();
}
