/*
 * Shows a Baidu map with a popup menu of toggle buttons, several of which load one category of
 * points (cameras, events, construction, boards, user reports) from web services in an AsyncTask
 * and draw them as markers. Each category keeps its parsed list in a field: the first toggle
 * fetches over the network, and later toggles redraw from that cached list. Turning a toggle off
 * removes the overlays held in that category's marker list. Every category marker carries a Bundle
 * with a type code and an id, which onMarkerClick uses to find the item in the cached list and
 * show an info window or a dialog. A geocoder search box drops a single selection marker, and
 * location callbacks recenter the map once after each locate request.
 */
package com.belrero.syjjxcy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.common.AppConfig;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.CommonMethod;
import com.belrero.syjjxcy.dialog.RoadMapDialog;
import com.belrero.syjjxcy.dialog.RoadMapEventDialog;
import com.belrero.syjjxcy.model.Detachment;
import com.belrero.syjjxcy.model.Message;
import com.belrero.syjjxcy.model.QuickPayPoint;
import com.belrero.syjjxcy.model.Report;
import com.belrero.syjjxcy.model.SimpleMap;
import com.belrero.syjjxcy.model.Vms;
import com.belrero.syjjxcy.webserver.MessageWS;
import com.belrero.syjjxcy.webserver.PoiWS;
import com.belrero.util.DensityHelper;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.util.ObjectHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class RoadMapActivity extends BaseActivity implements
		BaiduMap.OnMarkerClickListener,
		BaiduMap.OnMapClickListener,
		OnGetGeoCoderResultListener {

	/**
	 * Initial map center, applied in onCreate at zoom 13 before any location fix arrives.
	 */
	private static double DEFAULT_LATITUDE = 31.23053;
	private static double DEFAULT_LONGITUTUDE = 121.47379;

	/**
	 * Bounds compared by exact equality with the current zoom in clickListener; at zoom 19 the
	 * zoom-in button shows a toast instead of animating.
	 */
	private static float ZOOM_LEVEL_MIN = 3;
	private static float ZOOM_LEVEL_MAX = 19;
	/**
	 * Bundle keys for each marker's extra info: KEY_TYPE holds one of the TYPE_* codes and KEY_ID
	 * the item id used to look it up again.
	 */
	private static final String KEY_ID = "id";
	private static final String KEY_TYPE = "type";


	MapView mapView;
	BaiduMap mBaiduMap;
	PoiWS ws;
	UiSettings setting;
	Button btnLocation, btnZoomIn, btnZoomUp;
	ToggleButton btnMenu, btnTraffic;
	/**
	 * These toggles live in the popup menu layout, not the activity layout, so onCreate finds them
	 * through the inflated popup view.
	 */
	ToggleButton btn_mapmenu_cctv, btn_mapmenu_event, btn_mapmenu_con,
			btn_mapmenu_vms, btn_mapmenu_pay, btn_mapmenu_team,
			btn_mapmenu_park, btn_mapmenu_report, btnHospital, btn_mapmenu_kao,
			btn_mapmenu_che;
	PopupWindow popMenu;
	RelativeLayout rlmb;
	SharedPreferences sp;

	/**
	 * Each bar sits in place of a menu toggle; the load tasks hide their toggle and show the bar
	 * while fetching (bars 1 to 4 and 7 are driven here).
	 */
	ProgressBar progressBar1, progressBar2, progressBar3, progressBar4,
			progressBar5, progressBar6, progressBar7, progressBar8,
			progressBar9, progressBar10, progressBar11;

	/**
	 * Cached results per category; null means not loaded yet, and each load method uses that to
	 * choose between fetching and redrawing.
	 */
	List<Vms> cctvList, boardList;
	List<Message> eventList;
	List<Message> conList;
	List<QuickPayPoint> paylist;
	List<Report> reportList;

	List<QuickPayPoint> parkList = null;
	List<QuickPayPoint> hospitalList = null;
	List<QuickPayPoint> cheList;
	List<QuickPayPoint> kaoList;
	List<Detachment> detachmentList;
	/**
	 * Type codes stored under KEY_TYPE and dispatched on in onMarkerClick's switch.
	 */
	private final int TYPE_CCTV = 0;
	private final int TYPE_EVENT = 1;
	private final int TYPE_CONSTRUCTURE = 2;
	private final int TYPE_BOARD = 3;
	private final int TYPE_REPORT = 4;
	/**
	 * One info window view shared by event, construction and report markers, so each case resets
	 * tvAddress visibility because a previous click may have hidden it.
	 */
	View payView = null;

	/**
	 * keys and values are parallel arrays: getEventStringByValue finds a code's index in values
	 * and returns the label at the same index in keys.
	 */
	private String[] keys = { "行车缓慢", "严重拥堵", "车辆起火", "碰撞追尾", "人员伤忙",
			"车辆故障", "超员超载", "道路管制" };
	private String[] values = { "301", "302", "303", "304", "305", "306",
			"307", "308" };

	/**
	 * Icons are built once per activity instance and shared by every marker of their category.
	 */
	BitmapDescriptor bdCctv = BitmapDescriptorFactory
			.fromResource(R.drawable.ic_map_cctv);
	BitmapDescriptor bdEvent = BitmapDescriptorFactory
			.fromResource(R.drawable.ic_map_event);
	BitmapDescriptor bdConstructure = BitmapDescriptorFactory
			.fromResource(R.drawable.ic_map_con);
	BitmapDescriptor bdVms = BitmapDescriptorFactory
			.fromResource(R.drawable.ic_map_vms);
	BitmapDescriptor bdPay = BitmapDescriptorFactory
			.fromResource(R.drawable.ic_map_pay);
	BitmapDescriptor bdPark = BitmapDescriptorFactory
			.fromResource(R.drawable.ic_map_park);
	BitmapDescriptor bdTeam = BitmapDescriptorFactory
			.fromResource(R.drawable.ic_map_team);
	BitmapDescriptor bdReport = BitmapDescriptorFactory
			.fromResource(R.drawable.ic_map_report);
	BitmapDescriptor bdHospital = BitmapDescriptorFactory
			.fromResource(R.drawable.ic_map_hospital);
	BitmapDescriptor bdKao = BitmapDescriptorFactory
			.fromResource(R.drawable.ic_map_kao);
	BitmapDescriptor bdChe = BitmapDescriptorFactory
			.fromResource(R.drawable.ic_map_che);

	int zoomLevel;
	/**
	 * When true, the next location fix recenters the map; onLocation clears it after one fix and
	 * the locate button sets it again.
	 */
	private boolean isFirstLoc = true;

	LinearLayout btnLayout;
	LoadCCTVTask cctvTask;
	RoadMapDialog cctvDialog;
	RoadMapEventDialog eventDialog;
	LoadEventTask eventTask;
	LoadPlanTask conTask;
	LoadBoardTask boardTask;
	/**
	 * At most one search result marker exists; each geocode result removes the previous one before
	 * adding a new one.
	 */
	com.baidu.mapapi.map.Marker selectMarker;
	GeoCoder mSearch = null;
	EditText editRoad;
	private ImageView ivSerach;
	/**
	 * Camera chosen by the last marker click; GetNewUrl reads its id in the background and writes
	 * fresh image paths back into it.
	 */
	private Vms oldVms;
	View.OnClickListener selectRoadListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tapping the search field closes the menu by unchecking btnMenu, which fires
			// changeListener and thus toggleMenu, keeping the toggle state in step with the popup.
			if (v.equals(editRoad)) {
				if (popMenu.isShowing())
					btnMenu.setChecked(false);
			} else if (v.equals(ivSerach)) {
				// Empty text gives a toast; otherwise the address is geocoded within a fixed city
				// and the answer arrives in onGetGeoCodeResult.
				if (editRoad.getText().toString().equals(""))
					Toast.makeText(RoadMapActivity.this, "请输入关键字",
							Toast.LENGTH_SHORT).show();
				else
					mSearch.geocode(new GeoCodeOption().city("沈阳").address(
							editRoad.getText().toString()));
			}
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnLocation) {
				// Reset so the fix requested next recenters the map in onLocation.
				isFirstLoc = true;
				startLocation(1);

			} else if (v.getId() == R.id.btnZoomIn) {

				// Exact float comparison, so the toast only appears when the zoom sits exactly on
				// the bound.
				if (mBaiduMap.getMapStatus().zoom == ZOOM_LEVEL_MIN)
					showShortToast("已缩小到最小级别");
				else
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
			} else if (v.getId() == R.id.btnZoomUp) {
				if (mBaiduMap.getMapStatus().zoom == ZOOM_LEVEL_MAX)
					showShortToast("已放大到最大级别");
				else
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());

			} else if (v.getId() == R.id.rlmb) {
				// The overlay is dismissed once and the flag is persisted, so onCreate hides it on
				// every later launch.
				rlmb.setVisibility(View.GONE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("ismbshow", true);
				editor.commit();
			}
		}
	};
	CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Any change of btnMenu toggles the popup; toggleMenu decides by popMenu.isShowing,
			// not by isChecked.
			if (buttonView.getId() == R.id.btnMenu) {
				toggleMenu();

			} else if (buttonView.getId() == R.id.btnTraffic) {
				// The traffic layer follows the checked state; onCreate checks the button, so
				// traffic starts on.
				mBaiduMap.setTrafficEnabled(isChecked);
			}

			else if (buttonView.getId() == R.id.btn_mapmenu_cctv) {

				// Checking loads or redraws the category; unchecking removes the overlays held in
				// cctvMarker, and the same pattern repeats for events, construction, boards and
				// reports.
				if (isChecked)
					loadCCTV();
				else
					removeMarker(cctvMarker);
			} else if (buttonView.getId() == R.id.btn_mapmenu_event) {
				if (isChecked)
					loadEvent();
				else
					removeMarker(eventMarker);

			} else if (buttonView.getId() == R.id.btn_mapmenu_con) {
				if (isChecked)
					loadCon();
				else
					removeMarker(conMarker);
			} else if (buttonView.getId() == R.id.btn_mapmenu_vms) {
				if (isChecked)
					loadBoard();
				else
					removeMarker(boardMarker);
			} else if (buttonView.getId() == R.id.btn_mapmenu_pay
					|| buttonView.getId() == R.id.btn_mapmenu_team
					|| buttonView.getId() == R.id.btn_mapmenu_park) {
			} else if (buttonView.getId() == R.id.btn_mapmenu_report) {
				if (isChecked)
					loadReport();
				else
					removeMarker(reportMarker);
			} else if (buttonView.getId() == R.id.btnHospital
					|| buttonView.getId() == R.id.btn_mapmenu_kao) {
			} else if (buttonView.getId() == R.id.btn_mapmenu_che) {

			}
		}
	};

	@Override
	protected void onCreate(Bundle mBunle) {
		super.onCreate(mBunle);

		setBaseContentLayout(R.layout.activity_roadmap_bak);
		setTitle("出行导航");
		// Sets up editRoad and the search icon; their listeners touch popMenu, which is created
		// further down, but they only run on user input after onCreate finishes.
		selectRoadInit();// 道路搜索框
		// Inflated once and reused as the info window content for every text marker.
		payView = getLayoutInflater().inflate(R.layout.popview, null);
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.showZoomControls(false);
		mBaiduMap = mapView.getMap();

		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(DEFAULT_LATITUDE, DEFAULT_LONGITUTUDE)).zoom(13).build()));

		setting = mBaiduMap.getUiSettings();
		// Geocoding results are delivered to this activity's onGetGeoCodeResult.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		setting.setCompassEnabled(false);
		rlmb = (RelativeLayout) findViewById(R.id.rlmb);
		rlmb.setOnClickListener(clickListener);
		
		sp = getSharedPreferences(AppConfig.DEFAULT_SHAREDPREFERENCESNAME, MODE_PRIVATE);
		// True once the user has dismissed the rlmb overlay in an earlier session.
		boolean ishowed = sp.getBoolean("ismbshow", false);
		if (ishowed) {
			rlmb.setVisibility(View.GONE);
		}

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = inflater.inflate(R.layout.popu_mapmenu, null);

		// Popup sized to its content; showMenu positions it relative to the screen center.
		popMenu = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		if (v != null) {

			btn_mapmenu_cctv = (ToggleButton) v
					.findViewById(R.id.btn_mapmenu_cctv);
			btn_mapmenu_event = (ToggleButton) v
					.findViewById(R.id.btn_mapmenu_event);
			btn_mapmenu_con = (ToggleButton) v.findViewById(R.id.btn_mapmenu_con);
			btn_mapmenu_vms = (ToggleButton) v.findViewById(R.id.btn_mapmenu_vms);
			btn_mapmenu_pay = (ToggleButton) v.findViewById(R.id.btn_mapmenu_pay);
			btn_mapmenu_team = (ToggleButton) v
					.findViewById(R.id.btn_mapmenu_team);
			btn_mapmenu_park = (ToggleButton) v
					.findViewById(R.id.btn_mapmenu_park);
			btn_mapmenu_report = (ToggleButton) v
					.findViewById(R.id.btn_mapmenu_report);

			btnHospital = (ToggleButton) v.findViewById(R.id.btnHospital);
			btn_mapmenu_che = (ToggleButton) v.findViewById(R.id.btn_mapmenu_che);
			btn_mapmenu_kao = (ToggleButton) v.findViewById(R.id.btn_mapmenu_kao);

			progressBar1 = (ProgressBar) v.findViewById(R.id.progressBar1);
			progressBar2 = (ProgressBar) v.findViewById(R.id.progressBar2);
			progressBar3 = (ProgressBar) v.findViewById(R.id.progressBar3);
			progressBar4 = (ProgressBar) v.findViewById(R.id.progressBar4);
			progressBar5 = (ProgressBar) v.findViewById(R.id.progressBar5);
			progressBar6 = (ProgressBar) v.findViewById(R.id.progressBar6);
			progressBar7 = (ProgressBar) v.findViewById(R.id.progressBar7);
			progressBar8 = (ProgressBar) v.findViewById(R.id.progressBar8);
			progressBar9 = (ProgressBar) v.findViewById(R.id.progressBar9);
			progressBar10 = (ProgressBar) v.findViewById(R.id.progressBar10);
			progressBar11 = (ProgressBar) v.findViewById(R.id.progressBar11);

			// All eleven menu toggles share changeListener, which dispatches by view id.
			btn_mapmenu_cctv.setOnCheckedChangeListener(changeListener);
			btn_mapmenu_event.setOnCheckedChangeListener(changeListener);
			btn_mapmenu_con.setOnCheckedChangeListener(changeListener);
			btn_mapmenu_vms.setOnCheckedChangeListener(changeListener);
			btn_mapmenu_pay.setOnCheckedChangeListener(changeListener);
			btn_mapmenu_team.setOnCheckedChangeListener(changeListener);
			btn_mapmenu_park.setOnCheckedChangeListener(changeListener);
			btn_mapmenu_report.setOnCheckedChangeListener(changeListener);
			btnHospital.setOnCheckedChangeListener(changeListener);
			btn_mapmenu_che.setOnCheckedChangeListener(changeListener);
			btn_mapmenu_kao.setOnCheckedChangeListener(changeListener);
		}
		btnMenu = (ToggleButton) findViewById(R.id.btnMenu);
		btnTraffic = (ToggleButton) findViewById(R.id.btnTraffic);
		
		btnLocation = (Button) findViewById(R.id.btnLocation);
		btnZoomIn = (Button) findViewById(R.id.btnZoomIn);
		btnZoomUp = (Button) findViewById(R.id.btnZoomUp);

		btnTraffic.setOnCheckedChangeListener(changeListener);
		btnMenu.setOnCheckedChangeListener(changeListener);
		btnLocation.setOnClickListener(clickListener);
		btnZoomIn.setOnClickListener(clickListener);
		btnZoomUp.setOnClickListener(clickListener);

		// Checked after the listener is attached, so changeListener is what turns the traffic
		// layer on when the button starts unchecked.
		btnTraffic.setChecked(true);
		// Shared web service used by the camera, board, report and image tasks; those only start
		// from user actions after this point.
		ws = new PoiWS(this);

		// The my-location layer is enabled before startLocation so the fixes delivered to
		// onLocation can be drawn.
		mBaiduMap.setMyLocationEnabled(true);
		startLocation(1);
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnMapClickListener(this);
	}

	@Override
	protected void onResume() {
		// Lifecycle calls are forwarded to the MapView so the map pauses and resumes with the
		// activity.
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
		// Pending load tasks are cancelled so their callbacks do not draw on a destroyed map;
		// GetNewUrl instead checks mapView for null.
		if (cctvTask != null)
			cctvTask.cancel(true);
		if (eventTask != null)
			eventTask.cancel(true);
		if (conTask != null)
			conTask.cancel(true);
		if (boardTask != null)
			boardTask.cancel(true);
		if (reportTask != null)
			reportTask.cancel(true);
		mBaiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		// Nulled so onLocation and GetNewUrl can detect that the activity is gone.
		mapView = null;
		super.onDestroy();
	}

	@Override
	public boolean onMarkerClick(com.baidu.mapapi.map.Marker marker) {
		// The search marker carries no extra info Bundle, so it is handled before the Bundle is
		// read.
		if (marker.equals(selectMarker)) {
			Toast.makeText(RoadMapActivity.this, editRoad.getText().toString(),
					Toast.LENGTH_SHORT).show();
		} else {

			Bundle extraInfo = marker.getExtraInfo();
			int type = -1;
			type = extraInfo.getInt(KEY_TYPE);
			switch (type) {

			case TYPE_CCTV:
				try {
					// Finds the cached camera, then GetNewUrl fetches its latest image and opens
					// the dialog when done.
					oldVms = getCCTVById(extraInfo.getString(KEY_ID));
					new GetNewUrl().execute("");
				} catch (Exception e) {
				}
				break;
			case TYPE_EVENT:
				try {
					TextView tvName = (TextView) payView
							.findViewById(R.id.tvName);

					// Events and construction show only the message body, so the address line is
					// hidden.
					payView.findViewById(R.id.tvAddress).setVisibility(View.GONE);
					tvName.setText(getEventById(extraInfo.getString(KEY_ID))
							.getMessagebody());
					mBaiduMap.showInfoWindow(new InfoWindow(payView, marker
							.getPosition(), 0));
				} catch (Exception e) {
				}
				break;
			case TYPE_CONSTRUCTURE:
				try {
					TextView tvName = (TextView) payView
							.findViewById(R.id.tvName);
					payView.findViewById(R.id.tvAddress).setVisibility(View.GONE);
					tvName.setText(getConById(extraInfo.getString(KEY_ID)).getMessagebody());
					mBaiduMap.showInfoWindow(new InfoWindow(payView, marker.getPosition(), 0));
				} catch (Exception e) {
				}
				break;
			case TYPE_BOARD:
				try {
					Vms vms = getBoardById(extraInfo.getString(KEY_ID));
					if (vms != null) {
						// The road name is blanked on the cached object itself before it is passed
						// to the dialog.
						vms.setRoadname("");
						cctvDialog = new RoadMapDialog(RoadMapActivity.this, R.style.roadmapdialog, 1, vms);
						cctvDialog.show();
					}
				} catch (Exception e) {
				}
				break;
			case TYPE_REPORT:
				try {
					Report pay = getReportById(extraInfo.getString(KEY_ID));
					TextView tvName = (TextView) payView.findViewById(R.id.tvName);
					TextView tvAddress = (TextView) payView.findViewById(R.id.tvAddress);
					tvAddress.setVisibility(View.VISIBLE);
					tvName.setVisibility(View.VISIBLE);
					// Maps the report's subtype code to a label; an unknown code gives an empty
					// string.
					String str = getEventStringByValue(pay.getEventsubtype());
					tvName.setText(str);
					tvAddress.setText("地址：" + pay.getOccplace());

					mBaiduMap.showInfoWindow(new InfoWindow(payView,
							marker.getPosition(), 0));
				} catch (Exception e) {
				}
				break;
			default:
				break;

			}
		}

		// Returning true consumes the click for every marker.
		return true;
	}

	public void onMapClick(LatLng latLng) {
		// Clicking empty map closes any open info window.
		mBaiduMap.hideInfoWindow();
	}

	public boolean onMapPoiClick(com.baidu.mapapi.map.MapPoi mapPoi) {
		return false;
	}

	private void toggleMenu() {
		if (popMenu.isShowing()) {
			closePopMenu();
		} else {
			showMenu();
		}

	}

	private void showMenu() {
		popMenu.setAnimationStyle(R.style.baseCustomDialog);
		// Vertical offset from the center: for a 1920 px high screen at density 3, 960 - 390 = 570
		// px down; the x offset is -300 px, shifting it left.
		int h = DensityHelper.getScreenHeight(this) / 2
				- DensityHelper.dip2px(this, 130);
		popMenu.showAtLocation(btnMenu, Gravity.CENTER,
				-DensityHelper.dip2px(this, 100), h);

	}

	private void closePopMenu() {
		popMenu.dismiss();
	}

	@Override
	protected void onLocation(BDLocation location, int locType) {
		// After onDestroy mapView is null, so late fixes are ignored.
		if (mapView != null) {
			// Accuracy comes from the fix radius; the direction is a fixed 100.
			MyLocationData locationData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locationData);

			// Only the first fix after a locate request moves the camera; later fixes just update
			// the location dot.
			if (isFirstLoc) {
				isFirstLoc = false;
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newLatLng(new LatLng(location.getLatitude(), location
								.getLongitude())));
			}
		}
	}

	/**
	 * Overlays currently drawn for cameras; removeMarker removes them from the map but leaves the
	 * list entries, which setCCTVMarker clears on the next draw.
	 */
	List<com.baidu.mapapi.map.Marker> cctvMarker = new ArrayList<com.baidu.mapapi.map.Marker>();

	private void loadCCTV() {
		// With no cached list, any running task is cancelled before a new one starts; otherwise
		// markers are redrawn from the cache without a network call.
		if (cctvList == null) {
			if (cctvTask != null
					&& cctvTask.getStatus() == AsyncTask.Status.RUNNING)
				cctvTask.cancel(true);
			cctvTask = new LoadCCTVTask();
			cctvTask.execute("");
		} else
			setCCTVMarker();
	}

	/**
	 * Fetches the liked cameras and then all cameras, converts both sets of coordinates, and flags
	 * each camera whose poiid appears in the liked list with islike "1" (others "0"). The result
	 * is written straight into cctvList on the background thread, and onPostExecute reads that
	 * field rather than its argument.
	 */
	class LoadCCTVTask extends AsyncTask<String, String, List<Vms>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			btn_mapmenu_cctv.setVisibility(View.INVISIBLE);
			progressBar1.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<Vms> doInBackground(String... params) {
			String totaldeviceid = CommonMethod
					.getAppSysDeviceUID(RoadMapActivity.this);
			JSONObject likedcamera = ws.fetchCameraLiked(totaldeviceid);
			JSONObject cameraObject = ws.fetchAllCamera();
			List<Vms> data = null;
			if (JsonUtil.GetJsonStatu(likedcamera)) {
				data = JsonTransfer.fromJson(likedcamera,
						new TypeToken<List<Vms>>() {
						}.getType());
			}
			if (JsonUtil.GetJsonStatu(cameraObject)) {
				cctvList = JsonTransfer.fromJson(cameraObject,
						new TypeToken<List<Vms>>() {
						}.getType());
				if (cctvList != null && cctvList.size() > 0) {
					for (int i = 0; i < cctvList.size(); i++) {
						LatLng baidu;
						// Missing coordinates become (0,0), which setCCTVMarker skips when
						// drawing.
						if (cctvList.get(i).getLatitude() == null
								|| cctvList.get(i).getLongitude() == null)
							baidu = new LatLng(0, 0);
						else {
							baidu = gpsToBaidu(cctvList.get(i).getLatitude(),
									cctvList.get(i).getLongitude());
						}
						// Converted coordinates are stored back as strings by concatenation, for
						// example 41.8 becomes "41.8".
						cctvList.get(i).setLatitude(baidu.latitude + "");
						cctvList.get(i).setLongitude(baidu.longitude + "");
					}
				}
				if (data != null && data.size() > 0) {
					for (int i = 0; i < data.size(); i++) {
						LatLng baidu;
						if (data.get(i).getLatitude() == null
								|| data.get(i).getLongitude() == null)
							baidu = new LatLng(0, 0);
						else {
							baidu = gpsToBaidu(data.get(i).getLatitude(), data
									.get(i).getLongitude());
						}
						data.get(i).setLatitude(baidu.latitude + "");
						data.get(i).setLongitude(baidu.longitude + "");
					}
					// Nested loop compares every camera with every liked entry using exact string
					// equality; a match stops the inner search.
					for (Vms vms1 : cctvList) {
						String islike = "0";
						for (Vms vms : data) {
							if (vms.getPoiid().equals(vms1.getPoiid())) {
								islike = "1";
								break;
							}
						}
						vms1.setIslike(islike);
					}
				}
			}
			return cctvList;
		}

		@Override
		protected void onPostExecute(List<Vms> result) {
			super.onPostExecute(result);
			btn_mapmenu_cctv.setVisibility(View.VISIBLE);
			progressBar1.setVisibility(View.GONE);
				// Null here means the all-camera request failed or parsed to null, so the user is
				// told to check the network.
				if (cctvList != null) {
					setCCTVMarker();
					System.out.println(cctvMarker.size()+"  --- >>>> CCTV Marker------>>>>>>");
				}
				else
					showLongToast("请检查网络");

		}

	}

	/**
	 * Clears the marker list, adds a marker for each camera with a usable position, then recenters
	 * on a fixed point; an empty list gives a toast instead.
	 */
	private void setCCTVMarker() {
		if (cctvMarker.size() > 0)
			cctvMarker.clear();
		if (cctvList.size() > 0) {
			for (int i = 0; i < cctvList.size(); i++) {
				Vms vms = cctvList.get(i);
				float lon = ObjectHelper.Convert2Float(vms.getLongitude());
				float lat = ObjectHelper.Convert2Float(vms.getLatitude());
				// Points parsed as (0,0), including those filled in for missing coordinates, get
				// no marker.
				if (lon == 0 && lat == 0) {

				} else {
					LatLng point = new LatLng(lat, lon);
					Bundle mBundle = new Bundle();
					mBundle.putInt(KEY_TYPE, TYPE_CCTV);
					mBundle.putString(KEY_ID, cctvList.get(i).getPoiid());
					Marker marker = addMarker(bdCctv, point);
					marker.setExtraInfo(mBundle);
					cctvMarker.add(marker);
				}
			}
			// Every non-empty camera load recenters the map on this fixed point.
			LatLng point = new LatLng(41.811366,123.439081);
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
		} else {
			showShortToast("暂无实景图片数据");
		}

	}

	private void removeMarker(List<com.baidu.mapapi.map.Marker> list) {
		if (list.size() != 0) {
			for (int i = 0; i < list.size(); i++)
				list.get(i).remove();
		}
	}

	private Marker addMarker(BitmapDescriptor icon, LatLng point) {
		// addOverlay returns an Overlay, so the cast is needed to set extra info on the marker.
		return (Marker) mBaiduMap.addOverlay(new MarkerOptions().icon(icon)
				.position(point));
	}

	private Vms getCCTVById(String id) {
		Vms vms = null;
		Vms temp;
		// Case-insensitive linear search; returns null when no id matches, and requires cctvList
		// to be loaded.
		for (int i = 0; i < cctvList.size(); i++) {
			temp = cctvList.get(i);
			if (temp.getPoiid().equalsIgnoreCase(id)) {
				vms = temp;
				break;
			}
		}
		return vms;
	}

	List<Marker> eventMarker = new ArrayList<Marker>();

	private void loadEvent() {

		if (eventList == null) {
			if (eventTask != null
					&& eventTask.getStatus() == AsyncTask.Status.RUNNING)
				eventTask.cancel(true);
			eventTask = new LoadEventTask();
			eventTask.execute("");
		} else
			setEventMarker();

	}

	/**
	 * Unlike the camera task, this one parses and converts coordinates in onPostExecute on the UI
	 * thread.
	 */
	class LoadEventTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			btn_mapmenu_event.setVisibility(View.INVISIBLE);
			progressBar2.setVisibility(View.VISIBLE);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			MessageWS ws = new MessageWS(RoadMapActivity.this);
			JSONObject result = ws.fetchEvents();
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			btn_mapmenu_event.setVisibility(View.VISIBLE);
			progressBar2.setVisibility(View.GONE);

			// On failure a null result means a timeout toast; otherwise the server's msg field is
			// shown.
			if (JsonUtil.GetJsonStatu(result)) {
				eventList = JsonTransfer.fromJson(result,
						new TypeToken<List<Message>>() {
						}.getType());
				for (int i = 0; i < eventList.size(); i++) {
					LatLng baidu;
					if (eventList.get(i).getLatitude() == null
							|| eventList.get(i).getLongitude() == null)
						baidu = new LatLng(0, 0);
					else {
						baidu = gpsToBaidu(eventList.get(i).getLatitude(),
								eventList.get(i).getLongitude());
					}
					eventList.get(i).setLatitude(baidu.latitude + "");
					eventList.get(i).setLongitude(baidu.longitude + "");
				}
				setEventMarker();
			} else {
				if (result == null)
					showLongToast("连接超时，请重试");
				else
					showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}

	}

	/**
	 * Unlike the camera markers, points at (0,0) are still drawn here.
	 */
	private void setEventMarker() {
		if (eventMarker.size() > 0)
			eventMarker.clear();
		if (eventList.size() > 0) {
			for (int i = 0; i < eventList.size(); i++) {
				Message vms = eventList.get(i);
				double lon = ObjectHelper.Convert2Double(vms.getLongitude());
				double lat = ObjectHelper.Convert2Double(vms.getLatitude());
				LatLng point = new LatLng(lat, lon);
				Bundle mBundle = new Bundle();
				mBundle.putInt(KEY_TYPE, TYPE_EVENT);
				mBundle.putString(KEY_ID, eventList.get(i).getMessagepid());
				Marker marker = addMarker(bdEvent, point);
				marker.setExtraInfo(mBundle);
				eventMarker.add(marker);
			}
			LatLng point = new LatLng(41.811366,123.439081);

			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
		} else {
			showShortToast("暂无事件数据");
		}
	}

	private Message getEventById(String id) {
		Message vms = null;
		Message temp;
		// Lookup by messagepid, case-insensitive; null if not found.
		for (int i = 0; i < eventList.size(); i++) {
			temp = eventList.get(i);
			if (temp.getMessagepid().equalsIgnoreCase(id)) {
				vms = temp;
				break;
			}
		}
		return vms;
	}

	List<Marker> conMarker = new ArrayList<Marker>();

	private void loadCon() {
		if (conList == null) {
			if (conTask != null
					&& conTask.getStatus() == AsyncTask.Status.RUNNING)
				conTask.cancel(true);
			conTask = new LoadPlanTask();
			conTask.execute("");
		} else
			setConMarker();
	}

	/**
	 * Loads the construction list through the same steps as LoadEventTask, from fetchTraffPlan.
	 */
	class LoadPlanTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			btn_mapmenu_con.setVisibility(View.INVISIBLE);
			progressBar3.setVisibility(View.VISIBLE);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			MessageWS ws = new MessageWS(RoadMapActivity.this);
			JSONObject result = ws.fetchTraffPlan();
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			btn_mapmenu_con.setVisibility(View.VISIBLE);
			progressBar3.setVisibility(View.GONE);
			if (JsonUtil.GetJsonStatu(result)) {
				conList = JsonTransfer.fromJson(result,
						new TypeToken<List<Message>>() {
						}.getType());
				for (int i = 0; i < conList.size(); i++) {
					LatLng baidu;
					if (conList.get(i).getLatitude() == null
							|| conList.get(i).getLongitude() == null)
						baidu = new LatLng(0, 0);
					else {
						baidu = gpsToBaidu(conList.get(i).getLatitude(),
								conList.get(i).getLongitude());
					}
					conList.get(i).setLatitude(baidu.latitude + "");
					conList.get(i).setLongitude(baidu.longitude + "");
				}
				setConMarker();
			} else {
				if (result == null)
					showLongToast("连接超时，请重试");
				else
					showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}

	}

	/**
	 * Draws construction markers with TYPE_CONSTRUCTURE so clicks show their message body.
	 */
	private void setConMarker() {
		if (conMarker.size() > 0)
			conMarker.clear();
		if (conList.size() > 0) {
			for (int i = 0; i < conList.size(); i++) {
				Message vms = conList.get(i);
				double lon = ObjectHelper.Convert2Double(vms.getLongitude());
				double lat = ObjectHelper.Convert2Double(vms.getLatitude());
				LatLng point = new LatLng(lat, lon);
				Bundle mBundle = new Bundle();
				mBundle.putInt(KEY_TYPE, TYPE_CONSTRUCTURE);
				mBundle.putString(KEY_ID, conList.get(i).getMessagepid());
				Marker marker = addMarker(bdConstructure, point);
				marker.setExtraInfo(mBundle);
				conMarker.add(marker);
			}
			LatLng point = new LatLng(41.811366,123.439081);
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
		} else {
			showShortToast("暂无施工数据");
		}
	}

	private Message getConById(String id) {
		Message vms = null;
		Message temp;
		for (int i = 0; i < conList.size(); i++) {
			temp = conList.get(i);
			if (temp.getMessagepid().equalsIgnoreCase(id)) {
				vms = temp;
				break;
			}
		}
		return vms;
	}

	List<Marker> boardMarker = new ArrayList<Marker>();

	private void loadBoard() {
		if (boardList == null) {
			if (boardTask != null
					&& boardTask.getStatus() == AsyncTask.Status.RUNNING)
				boardTask.cancel(true);
			boardTask = new LoadBoardTask();
			boardTask.execute("");
		} else
			setBoardMarker();
	}

	/**
	 * Same flow as LoadCCTVTask for boards, except the liked list is fetched first and poiids are
	 * matched case-insensitively.
	 */
	class LoadBoardTask extends AsyncTask<String, String, List<Vms>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			btn_mapmenu_vms.setVisibility(View.INVISIBLE);
			progressBar4.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<Vms> doInBackground(String... params) {
			String totaldeviceid = CommonMethod
					.getAppSysDeviceUID(RoadMapActivity.this);
			JSONObject likeObject = ws.fetchBoardLiked(totaldeviceid);
			List<Vms> data = null;
			if (JsonUtil.GetJsonStatu(likeObject)) {
				data = JsonTransfer.fromJson(likeObject,
						new TypeToken<List<Vms>>() {
						}.getType());
			}
			JSONObject object = ws.fetchAllBoard();
			if (JsonUtil.GetJsonStatu(object)) {
				boardList = JsonTransfer.fromJson(object,
						new TypeToken<List<Vms>>() {
						}.getType());
				for (int i = 0; i < boardList.size(); i++) {
					LatLng baidu;
					if (boardList.get(i).getLatitude() == null
							|| boardList.get(i).getLongitude() == null)
						baidu = new LatLng(0, 0);
					else {
						baidu = gpsToBaidu(boardList.get(i).getLatitude(),
								boardList.get(i).getLongitude());
					}
					boardList.get(i).setLatitude(baidu.latitude + "");
					boardList.get(i).setLongitude(baidu.longitude + "");
				}
				// Liked flags are only set when the liked request succeeded; otherwise islike is
				// left as parsed.
				if (data != null) {
					for (int i = 0; i < data.size(); i++) {
						LatLng baidu;
						if (data.get(i).getLatitude() == null
								|| data.get(i).getLongitude() == null)
							baidu = new LatLng(0, 0);
						else {
							baidu = gpsToBaidu(data.get(i).getLatitude(), data
									.get(i).getLongitude());
						}
						data.get(i).setLatitude(baidu.latitude + "");
						data.get(i).setLongitude(baidu.longitude + "");
					}
					for (Vms vms1 : boardList) {
						String islike = "0";
						for (Vms vms : data) {
							if (vms.getPoiid().equalsIgnoreCase(vms1.getPoiid())) {
								islike = "1";
								break;
							}
						}
						vms1.setIslike(islike);
					}
				}
			}
			return boardList;
		}

		@Override
		protected void onPostExecute(List<Vms> result) {
			super.onPostExecute(result);
			btn_mapmenu_vms.setVisibility(View.VISIBLE);
			progressBar4.setVisibility(View.GONE);
			// Checks the field, not result; a null list means the request failed.
			if(boardList!=null){
				System.out.println("VMS情报板数量 --- 》》》 "+boardList.size());
				setBoardMarker();
				System.out.println("VMS情报板标记数量 --- 》》》 "+boardMarker.size());
			}
				
			else
				showLongToast("请检查网络");
		}

	}

	/**
	 * Draws every board, including (0,0) points, then recenters on the same fixed point as
	 * cameras.
	 */
	private void setBoardMarker() {
		if (boardMarker.size() > 0)
			boardMarker.clear();
		if (boardList.size() > 0) {
			for (int i = 0; i < boardList.size(); i++) {
				Vms vms = boardList.get(i);
				double lon = ObjectHelper.Convert2Double(vms.getLongitude());
				double lat = ObjectHelper.Convert2Double(vms.getLatitude());
				LatLng point = new LatLng(lat, lon);
				Bundle mBundle = new Bundle();
				mBundle.putInt(KEY_TYPE, TYPE_BOARD);
				mBundle.putString(KEY_ID, boardList.get(i).getPoiid());
				Marker marker = addMarker(bdVms, point);
				marker.setExtraInfo(mBundle);
				boardMarker.add(marker);
			}
			LatLng point = new LatLng(41.811366,123.439081);

			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
		} else {
			showShortToast("暂无诱导板数据");
		}
	}

	private Vms getBoardById(String id) {
		Vms vms = null;
		Vms temp;
		for (int i = 0; i < boardList.size(); i++) {
			temp = boardList.get(i);
			if (temp.getPoiid().equalsIgnoreCase(id)) {
				vms = temp;
				break;
			}
		}
		return vms;
	}

	/**
	 * Task and marker list for user reports, used like the other categories.
	 */
	loadReportTask reportTask;
	List<Marker> reportMarker = new ArrayList<Marker>();

	private void loadReport() {
		if (reportList == null) {
			if (reportTask != null
					&& reportTask.getStatus() == AsyncTask.Status.RUNNING)
				reportTask.cancel(true);
			// Unlike the other loaders, a new task is started here even if the previous one's
			// state cannot be read as running.
			reportTask = new loadReportTask();
			reportTask.execute("");
		} else {
			setReportMarker();
		}
	}

	/**
	 * Fetches user reports; onPostExecute parses without checking the status, so a failed request
	 * leaves reportList as whatever JsonTransfer returns for it.
	 */
	class loadReportTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {

			progressBar7.setVisibility(View.VISIBLE);
			btn_mapmenu_report.setVisibility(View.INVISIBLE);
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {
			JSONObject result = ws.fetchUserReport();
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject ret) {
			progressBar7.setVisibility(View.GONE);
			btn_mapmenu_report.setVisibility(View.VISIBLE);
			reportList = JsonTransfer.fromJson(ret,
					new TypeToken<List<Report>>() {
					}.getType());
			setReportMarker();
		}
	}

	/**
	 * A null list gives a toast; an empty list draws nothing and gives no toast.
	 */
	private void setReportMarker() {
		if (reportMarker.size() > 0)
			reportMarker.clear();
		if (reportList != null) {

			for (int i = 0; i < reportList.size(); i++) {
				Report vms = reportList.get(i);
				// Report coordinates are used as received, with no gpsToBaidu conversion.
				double lon = ObjectHelper.Convert2Double(vms.getLongitude());
				double lat = ObjectHelper.Convert2Double(vms.getLatitude());
				LatLng point = new LatLng(lat, lon);
				Bundle mBundle = new Bundle();
				mBundle.putInt(KEY_TYPE, TYPE_REPORT);
				mBundle.putString(KEY_ID, reportList.get(i).getReportid());
				Marker marker = addMarker(bdReport, point);
				marker.setExtraInfo(mBundle);
				reportMarker.add(marker);
				// The map recenters on the first report's position instead of the fixed point.
				if (i == 0) {
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
				}

			}
		} else {
			showShortToast("暂无用户报料数据");
		}
	}

	private Report getReportById(String id) {
		Report vms = null;
		Report temp;
		for (int i = 0; i < reportList.size(); i++) {
			temp = reportList.get(i);
			if (temp.getReportid().equalsIgnoreCase(id)) {
				vms = temp;
				break;
			}
		}
		return vms;
	}

	private String getEventStringByValue(String value) {
		String retString = "";
		// For example, "302" matches index 1, so keys[1] is returned; the comparison ignores case.
		for (int i = 0; i < values.length; i++) {
			if (values[i].equalsIgnoreCase(value)) {
				retString = keys[i];
				break;
			}
		}
		return retString;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null result or any error code ends with a toast and leaves the previous marker in
		// place.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(RoadMapActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		String address = result.getAddress();
		if (selectMarker != null)
			selectMarker.remove();
		selectMarker = addMarker(BitmapDescriptorFactory
						.fromResource(R.drawable.ic_choose), new LatLng(
						result.getLocation().latitude,
						result.getLocation().longitude));
		// Centers on the result and then zooms to 16, both without animation.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	}

	private void selectRoadInit() {
		btnLayout = (LinearLayout) findViewById(R.id.btn_layout);
		editRoad = (EditText) findViewById(R.id.edit_road_select);
		ivSerach = (ImageView) findViewById(R.id.iv_search);
		editRoad.setOnClickListener(selectRoadListener);
		ivSerach.setOnClickListener(selectRoadListener);
		// Focusing the field also closes the menu, through the same btnMenu uncheck as a tap.
		editRoad.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (popMenu.isShowing())
						btnMenu.setChecked(false);
				}
			}
		});
	}
	
	/**
	 * Shows a progress dialog, fetches the latest image for oldVms, copies the first entry's full
	 * and simple paths onto it, and opens the camera dialog. The dialog opens even when the list
	 * is empty, using the paths already cached.
	 */
	class GetNewUrl extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("获取最新监控图片",
					RoadMapActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			
			// oldVms must be set before execute; onMarkerClick assigns it just before starting
			// this task.
			return ws.fetchLatestURLByID(oldVms.getPoiid());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			// The activity may have been destroyed during the request, so no dialog is opened
			// then.
			if (mapView == null)
				return;
			if (result != null) {
				if (JsonUtil.GetJsonStatu(result)) {

					List<SimpleMap> data = JsonTransfer.fromJson(result,
							new TypeToken<List<SimpleMap>>() {
							}.getType());
					if (oldVms != null && data != null && data.size() > 0) {
						oldVms.setImagepathfull(data.get(0).getImagepathfull());
						oldVms.setImagepathsimple(data.get(0).getImagepathsimple());
					}
					
					if (oldVms != null) {
						cctvDialog = new RoadMapDialog(
								RoadMapActivity.this, R.style.MyDialog1, 1,
								oldVms);
						cctvDialog.show();
					}

				} else {
					// A status failure shows the server's msg, while a null result is reported as
					// a network error.
					DialogHelper.showTost(RoadMapActivity.this,
							JsonUtil.GetString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(
						RoadMapActivity.this, "网络错误，请重试");
			}
		}

	}
}
