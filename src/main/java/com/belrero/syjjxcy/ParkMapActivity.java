/*
 * Shows nearby parking lots on a Baidu map and lets the user inspect them, navigate to them or
 * search for them. Location fixes from a LocationClient update both the device position and the
 * search centre. loadParking then runs loadParkingTask, whose result replaces parkList and redraws
 * the markers through setParkMarker; each marker carries its index in that list. A marker tap
 * reads the index back, fills the info window and detail panel, and fetches a live free-space
 * count with GetFreeNum. Taps, long presses and buttons swap panels or open other screens, and
 * each resume checks whether the offline map for city 58 needs downloading.
 */
package com.belrero.syjjxcy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapLongClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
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
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.Navi;
import com.belrero.syjjxcy.model.ParkMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.util.OfflineUtil;
import com.belrero.syjjxcy.webserver.ParkingWs;
import com.belrero.syjjxcy.webserver.PoiWS;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.ObjectHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkMapActivity extends BaseActivity implements OnMarkerClickListener,
		OnMapClickListener {
	View payView = null;
	MapView mapView;
	BaiduMap mBaiduMap;
	/**
	 * Marker icons chosen in setParkMarker by a park's free-space value: gray for a missing value
	 * or "-1", red for "0", green for any other number.
	 */
	BitmapDescriptor bdPark = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_park);
	BitmapDescriptor bdParkRed = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_park_red);
	BitmapDescriptor bdParkGreen = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_park_green);
	BitmapDescriptor bdParkYellow = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_park_yellow);
	BitmapDescriptor bdParkGray = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_park_gray);
	/**
	 * Markers currently on the map, kept so setParkMarker can remove them before drawing a new
	 * set.
	 */
	List<Marker> parkMarker = new ArrayList<Marker>();
	private static final String KEY_ID = "id";
	/**
	 * Parks from the last successful search. A marker's KEY_ID extra is its index here, so the
	 * list must not be reordered without redrawing the markers.
	 */
	List<ParkMDL> parkList = new ArrayList<ParkMDL>();
	PoiWS ws;
	/**
	 * The park last tapped in onMarkerClick; the navigation button and the info-window click both
	 * read it.
	 */
	ParkMDL park;
	PopupWindow popMenu;
	TextView tv_address, tv_time, tv_parkname, tv_freespace;
	LinearLayout rl_msg;
	private LinearLayout llNotice;
	Button btn_appointment, btn_navigation;
	/**
	 * Centre of the nearby-park search, set by every location fix and by a long press. Both start
	 * at 0, which the index and rent buttons treat as no position yet.
	 */
	private double myLng = 0;
	private double myLat = 0;
	// 定位相关
	LocationClient mLocClient;
	public ParkMapActivity.MyLocationListenner myListener = new ParkMapActivity.MyLocationListenner();
	private LocationMode mCurrentMode;
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Device position from location fixes, used as the navigation start; unlike myLat/myLng, a
	 * long press does not change it.
	 */
	private double lat, lng;
	LinearLayout llDown;
	private TextView tvSearch, tvIndex, tvRent;

	/**
	 * String copies of the last onLocation position, passed to the list screen by onRightClick;
	 * they stay null until onLocation has run.
	 */
	private String nextLat, nextLng;
	Navi navi;
	/**
	 * The search in flight, kept so that loadParking and onDestroy can cancel it.
	 */
	loadParkingTask parkTask;
	private EditText etSearch,etKeyWord;
	private ImageView ivSearch,ivLocation;
	/**
	 * Built once, on first use in showSearchDialog, and reused after that.
	 */
	private Dialog searchDialog;
	
	// 离线地图
	MKOfflineMap offLine;	
	private OfflineUtil service;
	private MKOLSearchRecord shenyangMsr;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setBaseContentLayout(R.layout.activity_parkserver);
		init();
	}

	/**
	 * Binds views and listeners. baiduLocInit must run before the map listeners are set, because
	 * it is the step that assigns mBaiduMap.
	 */
	private void init() {
		setTitle("停车易");
		ws = new PoiWS(this);
		setRightBtn("", R.drawable.iconlist);
		mapView = (MapView) findViewById(R.id.bmapView);
		rl_msg = (LinearLayout) findViewById(R.id.ll_msg);
		tv_parkname = (TextView) findViewById(R.id.tv_parkname);
		tv_freespace = (TextView) findViewById(R.id.tv_freespace);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_time = (TextView) findViewById(R.id.tv_time);
		btn_appointment = (Button) findViewById(R.id.btn_appointment);// 预约
		btn_navigation = (Button) findViewById(R.id.btn_navigation);// 导航

		btn_appointment.setOnClickListener(clicklistener);
		btn_navigation.setOnClickListener(clicklistener);
		llNotice=(LinearLayout) findViewById(R.id.ll_notice);
		tvSearch=(TextView) findViewById(R.id.tv_park_search);
		tvIndex=(TextView) findViewById(R.id.tv_park_index);
		tvRent=(TextView) findViewById(R.id.tv_park_rent);
		llDown=(LinearLayout) findViewById(R.id.ll_bottom);
		etKeyWord=(EditText) findViewById(R.id.et_keyword);
		
		// One popup view is reused for every marker's info window; onMarkerClick refills it each
		// time.
		payView = this.getLayoutInflater().inflate(R.layout.popview, null);
		
		baiduLocInit();

		// 地图点击监听接口
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnMapClickListener(this);

		tvSearch.setOnClickListener(clicklistener);
		tvIndex.setOnClickListener(clicklistener);
		tvRent.setOnClickListener(clicklistener);
		
		ivLocation=(ImageView) findViewById(R.id.iv_location);
		ivLocation.setOnClickListener(clicklistener);
		
		navi = new Navi(this);
		
		// onLocation closes the progress dialog shown next and, for type 1, loads nearby parks.
		startLocation(1);
		DialogHelper.showIOSProgressDialog("定位中...", this);
		
		mBaiduMap.setOnMapLongClickListener(new OnMapLongClickListener() {
			
			@Override
			public void onMapLongClick(LatLng location) {
				// A long press moves only the search centre; the next fix from the location
				// listener overwrites myLat/myLng again.
				myLng = location.longitude;
				myLat = location.latitude;
				LatLng myPoint = new LatLng(myLat, myLng);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newLatLng(myPoint));
				loadParking();
			}
		});
		
		llNotice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityUtil.openActivity(ParkMapActivity.this, NoticeActivity.class);
			}
		});
	}
	
	/**
	 * Both types recentre the map and store the position. Type 1 then reloads nearby parks; type 2
	 * only closes an open detail panel and restores the bottom bar and notice.
	 */
	@Override
	protected void onLocation(BDLocation location ,int type) {
		super.onLocation(location);
		DialogHelper.closeIOSProgressDialog();
		myLng = location.getLongitude();
		myLat = location.getLatitude();
		nextLat=location.getLatitude()+"";
		nextLng=location.getLongitude()+"";
		LatLng myPoint = new LatLng(myLat, myLng);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory
				.newLatLng(myPoint));
		if (type==1) {
			loadParking();
		}else if (type==2) {
			if (rl_msg.getVisibility()==View.VISIBLE) {
				mBaiduMap.hideInfoWindow();
				rl_msg.setVisibility(View.GONE);
				llDown.setVisibility(View.VISIBLE);
				llNotice.setVisibility(View.VISIBLE);
			}
		}

		lat = location.getLatitude();
		lng = location.getLongitude();
	}
	
	/**
	 * Centres the map on the Shenyang constants at zoom 16 before any fix and turns on the
	 * location layer. It then starts a high-accuracy client that returns bd09ll coordinates and,
	 * with a 1000 ms scan span, keeps reporting to myListener.
	 */
	private void baiduLocInit(){
		mapView.showZoomControls(false);
		mBaiduMap = mapView.getMap();
		
		LatLng cenpt = new LatLng(com.belrero.syjjxcy.common.Constants.SHENYANG_LAT,
				com.belrero.syjjxcy.common.Constants.SHENYANG_LNG);
		
		mapView.showZoomControls(false);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 移动到某经纬度
		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().target(cenpt).zoom(16)
						.build()));
		mCurrentMode = LocationMode.NORMAL;
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						mCurrentMode, true, null));

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setIsNeedAddress(true);// 需要反馈地址信息
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	/**
	 * Inflates the dialog and wires its search icon only on the first call; later calls show the
	 * same instance, so etSearch and ivSearch stay bound to it.
	 */
	private void showSearchDialog(){
		if (searchDialog != null) {
			searchDialog.show();
		}else{
			View view=LayoutInflater.from(this).inflate(R.layout.dialog_park_search, null);
			searchDialog = new Dialog(this, R.style.baseCustomDialog);
			searchDialog.addContentView(view, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			

			Window window = searchDialog.getWindow();
			window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
			window.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			searchDialog.setCanceledOnTouchOutside(false);
			searchDialog.show();

			etSearch=(EditText) searchDialog.findViewById(R.id.et_search);
			ivSearch=(ImageView) searchDialog.findViewById(R.id.iv_search);
			ivSearch.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only an exactly empty string is rejected, so spaces count as a keyword. A
					// valid keyword closes the dialog, opens ParkListActivity with it, and clears
					// the field for next time.
					if (etSearch.getText().toString().equals("")) {
						etSearch.requestFocus();
						etSearch.setError("请输入关键字");
					}else{
						searchDialog.dismiss();
						Intent intent=new Intent();
						intent.setClass(ParkMapActivity.this, ParkListActivity.class);
						intent.putExtra("keyword", etSearch.getText().toString());
						startActivity(intent);
						ActivityUtil.pendingTransition_end(ParkMapActivity.this);
						etSearch.setText("");
					}
				}
			});
		}
	}

	/**
	 * Shared handler for the detail buttons, the three bottom tabs and the location button.
	 */
	private OnClickListener clicklistener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_appointment) {
				 
			} else if (v.getId() == R.id.btn_navigation) {
					JUtil.convertBaiduToGPS(lat, lng);
					// These locals shadow the lat/lng fields, which is why the start point is read
					// through ParkMapActivity.this. The destination comes from the park last set
					// by onMarkerClick.
					double lat = ObjectHelper.Convert2Double(park.getLatitude());
					double lon = ObjectHelper.Convert2Double(park.getLongitude());
					JUtil.convertBaiduToGPS(lat, lon);
					navi.launchNavigator(true, new LatLng(ParkMapActivity.this.lat,
							ParkMapActivity.this.lng), new LatLng(lat, lon));
					   		
			}else if (v.equals(tvSearch)) {
				showSearchDialog();
			}else if (v.equals(tvIndex)) {
				// A zero coordinate means no position has been stored yet, so the screen is not
				// opened and a toast is shown instead.
				if (myLat!=0&&myLng!=0) {
					Intent intent=new Intent();
					intent.setClass(ParkMapActivity.this, ParkIndexActivity.class);
					intent.putExtra("lon", myLng);
					intent.putExtra("lat", myLat);
					startActivity(intent);
					ActivityUtil.pendingTransition_end(ParkMapActivity.this);
				}else{
					DialogHelper.showTost(ParkMapActivity.this, "未获取到地理位置！");
				}
			}else if (v.equals(tvRent)) {
				if (myLat!=0&&myLng!=0) {
					Intent intent=new Intent();
					intent.setClass(ParkMapActivity.this, ParkRentActivity.class);
					intent.putExtra("lon", myLng);
					intent.putExtra("lat", myLat);
					startActivity(intent);
					ActivityUtil.pendingTransition_end(ParkMapActivity.this);
				}else{
					DialogHelper.showTost(ParkMapActivity.this, "未获取到地理位置！");
				}
			}else if (v.equals(ivLocation)) {
				// Requests a fix with type 2, which onLocation handles without reloading parks.
				startLocation(2);
			}
		}
	};
	
	/**
	 * The list screen gets the last onLocation position as strings, while the index and rent
	 * screens get doubles. Before any onLocation, both extras here are null.
	 */
	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		Intent intent=new Intent();
		intent.setClass(this, ParkListActivity.class);
		intent.putExtra("lon", nextLng);
		intent.putExtra("lat", nextLat);
		startActivity(intent);
		ActivityUtil.pendingTransition_end(this);
	}

	/**
	 * A new OfflineUtil is made and the offline check repeated on every resume, so the download
	 * prompt returns each time until city 58 is fully downloaded.
	 */
	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
		service=new OfflineUtil();
		offLine();
	}
	
	/**
	 * If city 58's download ratio is below 100, asks whether to download it and shows its size
	 * from getCityBgSize; otherwise it calls importBg.
	 */
	private void offLine(){
		MKOLUpdateElement shenyang=service.getCityInfo(58);
		if (shenyang.ratio<100) {
			final Dialog dialog=new Dialog(this,R.style.MyDialog1);
			View view=LayoutInflater.from(this).inflate(R.layout.dialog_offline_down, null);
			dialog.setContentView(view);
			
			TextView tvContent=(TextView) view.findViewById(R.id.tv_content);
			TextView tvAgree=(TextView) view.findViewById(R.id.tv_agree);
			TextView tvCancel=(TextView) view.findViewById(R.id.tv_cancel);
			
			tvContent.setText("是否下载沈阳市离线地图("+service.getCityBgSize(58)+"M)?");
			
			tvAgree.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// A false return from startDownLoad is reported as a download already running
					// or some other failure.
					if (service.startDownLoad(58)) {
						DialogHelper.showTost(ParkMapActivity.this, "开始下载，可以在\"我 -> 离线地图\"中查看详情！");
					}else {
						DialogHelper.showTost(ParkMapActivity.this, "启动下载失败，可能正在下载或其他原因，请稍后再试！");
					}
				}
			});
			
			tvCancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();				
				}
			});
			
			dialog.show();
		}else {
			service.importBg();
		}
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	/**
	 * Stops location updates and the location layer before the map view is destroyed. Nulling
	 * mapView makes any late fix return early in the listener. A running search is cancelled so
	 * its onPostExecute never touches the destroyed map.
	 */
	@Override
	protected void onDestroy() {
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		if (parkTask != null && parkTask.getStatus() == AsyncTask.Status.RUNNING) {
			parkTask.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * A tap on empty map undoes onMarkerClick's layout: it hides the info window and detail panel
	 * and shows the bottom bar and notice again.
	 */
	@Override
	public void onMapClick(LatLng point) {
		mBaiduMap.hideInfoWindow();
		rl_msg.setVisibility(View.GONE);
		llDown.setVisibility(View.VISIBLE);
		llNotice.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}

	/**
	 * Looks up the tapped park by the index in the marker's KEY_ID extra; for example, extra "3"
	 * gives parkList.get(3). It centres on the park, fills the popup and detail panel, then starts
	 * GetFreeNum for the free-space label. parseDouble gets coordinates that loadParkingTask
	 * rewrote from LatLng doubles, and setParkMarker skips parks with null coordinates. Returning
	 * true consumes the tap.
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {
		Bundle extraInfo = marker.getExtraInfo();
		 park = parkList.get(Integer.parseInt(extraInfo.getString(KEY_ID)));
		 LatLng Point = new LatLng(Double.parseDouble(park.getLatitude()),
					Double.parseDouble(park.getLongitude()));
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(Point));
		TextView tvName = (TextView) payView.findViewById(R.id.tvName);
		TextView tvAddress = (TextView) payView.findViewById(R.id.tvAddress);
		tvAddress.setVisibility(View.VISIBLE);
		tvName.setVisibility(View.VISIBLE);
		tvName.setText(park.getName());
		tvAddress.setText(park.getAddress());
		mBaiduMap.showInfoWindow(new InfoWindow(payView,marker.getPosition(), 0));
		rl_msg.setVisibility(View.VISIBLE);
		llDown.setVisibility(View.GONE);
		llNotice.setVisibility(View.GONE);
		if (park.getName() != null) {
			tv_parkname.setText(park.getName());
		}
		if (park.getAddress() != null) {
			tv_address.setText(park.getAddress());
		}
		// The listener reads the park field at click time, so it opens the detail screen of the
		// park last tapped.
		payView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ParkMapActivity.this, ParkDetailActivity.class);
				intent.putExtra("num", park.getRecordNo());
				startActivity(intent);
				ActivityUtil.pendingTransition_start(ParkMapActivity.this);
			}
		});
		 new GetFreeNum().execute(park.getRecordNo()); 
		return true;
	}

	/**
	 * 在地图上添加一个marker
	 * 
	 */
	private Marker addMarker(BitmapDescriptor icon, LatLng point) {
		Marker mMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions()
				.icon(icon).position(point));
		return mMarker;
	}
	
	/**
	 * Cancels a search still running, so that only the newest one replaces parkList and the
	 * markers; a cancelled AsyncTask skips onPostExecute. The centre is sent as strings, longitude
	 * first.
	 */
	private void loadParking(){
		if (parkTask != null
				&& parkTask.getStatus() == AsyncTask.Status.RUNNING) {
			parkTask.cancel(true);
		}
		parkTask = new loadParkingTask();
		parkTask.execute(myLng + "", myLat + "");
	}

	/**
	 * Removes every old marker, then adds one per park that has both coordinates. The loop index i
	 * is stored even when earlier parks were skipped, so each extra matches the park's position in
	 * parkList.
	 */
	private void setParkMarker() {
		if (parkMarker.size() > 0) {
			for (int i = 0; i < parkMarker.size(); i++) {
				parkMarker.get(i).remove();
			}
			parkMarker.clear();
		}
		if (parkList != null) {
			int j = 0;
			for (int i = 0; i < parkList.size(); i++) {
				ParkMDL vms = parkList.get(i);
				if (vms.getLatitude() != null && vms.getLongitude() != null) {
					double lon = ObjectHelper
							.Convert2Double(vms.getLongitude());
					double lat = ObjectHelper
							.Convert2Double(vms.getLatitude());
					LatLng point = new LatLng(lat, lon);
					Bundle mBundle = new Bundle();
					String temp = vms.getFreeSpace();
					mBundle.putString(KEY_ID, i + "");
					Marker marker;
					// Example: a free-space value of "5" is neither null nor "-1" nor 0, so it
					// gets a green icon. A non-numeric value would make parseInt throw.
					if (temp == null || temp.equals("-1")) {
						marker = addMarker(bdParkGray,point);
					} else {
						if (Integer.parseInt(temp) == 0) {
							marker = addMarker(bdParkRed, point);
						} else {
							marker = addMarker(bdParkGreen, point);
						}
					}
					marker.setExtraInfo(mBundle);
					parkMarker.add(marker);
					j++;
				}
			}
		} else {
			showShortToast("暂无数据");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the search dialog when it is showing; otherwise it calls onBackPressed.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (searchDialog !=null&&searchDialog.isShowing()) {
				searchDialog.dismiss();
			}else {
				onBackPressed();
			}			    
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Fetches one park's free-space count off the UI thread and updates the detail label.
	 */
	@SuppressLint("NewApi") class GetFreeNum extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return new ParkingWs(ParkMapActivity.this).getFreeNum(params[0]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result == null) {
				return;
			} else {
				boolean status = JUtil.GetJsonStatu(result);
				if (status) {
					try {
						// Worked cases: 0 gives red "饱和", 4 gives green "空闲", and -1 first takes
						// the green branch, which the gray "暂无数据" check below then overwrites.
						int data = Integer.parseInt(result.getString("data"));
						if (data == 0) {
							tv_freespace.setBackground(getResources().getDrawable(R.drawable.shape_red_uncheck));
							tv_freespace.setText("饱和");
						} else {
							tv_freespace.setBackground(getResources().getDrawable(R.drawable.shape_green_uncheck));
							tv_freespace.setText("空闲");
						}
						if (data == -1) {
							tv_freespace.setBackground(getResources().getDrawable(R.drawable.shape_gray_uncheck));
							tv_freespace.setText("暂无数据");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A false status from JUtil.GetJsonStatu shows the gray no-data state; a null
					// result leaves the label unchanged.
					tv_freespace.setText("暂无数据");
					tv_freespace.setBackground(getResources().getDrawable(R.drawable.shape_gray_uncheck));
				}
			}
		}

	}

	/**
	 * Receives the periodic fixes from mLocClient and draws the location dot.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.e("parking location", "");
			if (location == null || mapView == null)
				return;
			
			// A zero latitude or longitude makes both coordinates fall back to the Shenyang
			// constants.
			if (location.getLatitude()==0||location.getLongitude()==0) {
				location.setLatitude(com.belrero.syjjxcy.common.Constants.SHENYANG_LAT);
				location.setLongitude(com.belrero.syjjxcy.common.Constants.SHENYANG_LNG);
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix pans the camera; later fixes move the location dot but leave the
			// view where the user put it.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location
						.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
			// Every fix overwrites both the search centre and the device position.
			myLng = location.getLongitude();
			myLat = location.getLatitude();
			lat = location.getLatitude();
			lng = location.getLongitude();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}

	}
	
	/**
	 * Loads parks near the given longitude and latitude strings, then replaces parkList and the
	 * markers with the result.
	 */
	class loadParkingTask extends AsyncTask<String, String, JSONObject>{

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = ws.getNearParking(params[0], params[1]);
			return result;
		}
		
		@Override
		protected void onPostExecute(JSONObject ret) {
			// Each park's coordinates are passed through gpsToBaidu and written back as strings
			// before the list is stored. An empty or null result keeps the old parks and markers
			// and shows a toast.
			List<ParkMDL> data = (List<ParkMDL>) JsonTransfer.fromJson(ret, new TypeToken<List<ParkMDL>>() {}.getType());
			if (data != null && data.size() > 0) {
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getLatitude() != null && data.get(i).getLongitude() != null) {
						LatLng baidu=gpsToBaidu(data.get(i).getLatitude(), data.get(i).getLongitude());
						data.get(i).setLatitude(baidu.latitude+"");
						data.get(i).setLongitude(baidu.longitude+"");
					}else{
						LatLng bad=new LatLng(0, 0);
					}
				}
				parkList.clear();
				parkList.addAll(data);
				setParkMarker();
			}else{
				DialogHelper.showTost(ParkMapActivity.this, "没有找到附近停车场");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();					
		}
		
	}
	
	MKOfflineMapListener mkListener = new MKOfflineMapListener() {		
		@Override
		public void onGetOfflineMapState(int arg0, int arg1) {
			
		}
	};
}
