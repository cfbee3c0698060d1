/*
 * Shows one destination, passed in as the "map" HashMap extra, with a marker and a name-only info
 * window. It also fetches nearby parking lots on a background task and marks each one on the map.
 * Tapping a parking marker shows its address, and the navigate button then gets the current
 * location and routes from there to that lot. The collect button opens a popup that saves the
 * destination as a home, company or friend favourite. selectItem is read first in init, before the
 * marker, popup and parking steps that depend on it; a parking marker's "index" extra is its
 * position in parkList.
 */
package com.belrero.syjjxcy;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.Navi;
import com.belrero.syjjxcy.common.NaviPoiType;
import com.belrero.syjjxcy.model.ConvertMDL;
import com.belrero.syjjxcy.model.NaviFavMDL;
import com.belrero.syjjxcy.model.ParkMDL;
import com.belrero.syjjxcy.sqlservice.NaviFavDAL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.PoiWS;
import com.belrero.util.ActivityUtil;
import com.belrero.util.JsonTransfer;
import com.belrero.util.ObjectHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NaviMapDetailActivity extends BaseActivity {

	MapView mMapView;
	BaiduMap mBaiduMap;
	UiSettings setting;

	private LinearLayout llAddress;
	private TextView tvAddress;

	private RelativeLayout rlMsg;

	private Button btnNavi;
	private Navi navi;
	/**
	 * Navigation target; set only when a parking marker is tapped and read by onLocation, so it
	 * stays null until then.
	 */
	private LatLng end;

	TextView tv_target;
	TextView tv_address;
	/**
	 * Inflated once in init and reused by setBoardMarker as the destination's info window.
	 */
	View payView = null;

	/* 覆盖物---图标 */
	BitmapDescriptor addr = BitmapDescriptorFactory
			.fromResource(R.drawable.ic_location);
	/**
	 * Destination fields read by key: "name", "address", "type", "id", and "coor_y"/"coor_x",
	 * which are used as latitude and longitude respectively.
	 */
	HashMap<String, String> selectItem;
	Marker selectMarker;

	List<Marker> parkMarker = new ArrayList<Marker>();
	BitmapDescriptor bdPark = BitmapDescriptorFactory
			.fromResource(R.drawable.img_location_small);
	/**
	 * Holds the plotted lots; a parking marker's "index" extra is its position in this list.
	 */
	List<ParkMDL> parkList = new ArrayList<ParkMDL>();

	loadParkingTask parkTask;

	PoiWS ws;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_navimapdeatil);
		init();
	}

	private void init() {
		setTitle("地址详情");
		setRightBtn("周边停车场");
		ws = new PoiWS(this);

		navi = new Navi(this);
		mMapView = (MapView) findViewById(R.id.bmapView);
		tv_target = (TextView) findViewById(R.id.tv_target);
		tv_address = (TextView) findViewById(R.id.tv_address);
		btn_collect = (Button) findViewById(R.id.btn_collect);
		btn_collect.setOnClickListener(clicklistener);
		llAddress = (LinearLayout) findViewById(R.id.ll_address_navi);
		tvAddress = (TextView) findViewById(R.id.tv_address1);
		btnNavi = (Button) findViewById(R.id.btn_navi);
		rlMsg = (RelativeLayout) findViewById(R.id.rl_msg);
		llAddress.setVisibility(View.GONE);
		payView = getLayoutInflater().inflate(R.layout.popview, null);

		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		setting = mBaiduMap.getUiSettings();
		setting.setCompassEnabled(false);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			selectItem = (HashMap<String, String>) bundle.get("map");
		}

		// These calls must follow the bundle read, because setBoardMarker and loadParking both
		// read selectItem; the popup must also exist before the collect button can be clicked.
		setBoardMarker();
		initpopupwindow();
		loadParking();
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker arg0) {
				LatLng markPoint = arg0.getPosition();
				LatLng Point = new LatLng(markPoint.latitude,
						markPoint.longitude);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newLatLng(Point));
				// 10000 marks the destination marker, other indices are parking lots
				int index = arg0.getExtraInfo().getInt("index");
				// The destination marker carries 10000, so tapping it only recentres the map and
				// leaves the panels as they are.
				if (index == 10000) {
					return false;
				}
				end = new LatLng(Point.latitude, Point.longitude);
				rlMsg.setVisibility(View.GONE);
				llAddress.setVisibility(View.VISIBLE);
				// index is the position set in onPostExecute, so it points at the same ParkMDL the
				// marker was built from.
				tvAddress.setText("地址：" + parkList.get(index).getAddress());
				return false;
			}
		});
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			public boolean onMapPoiClick(MapPoi arg0) {
				// A tap anywhere else on the map hides the parking address bar and brings back the
				// destination panel.
				rlMsg.setVisibility(View.VISIBLE);
				llAddress.setVisibility(View.GONE);
				return true;
			}

			public void onMapClick(LatLng point) {
				rlMsg.setVisibility(View.VISIBLE);
				llAddress.setVisibility(View.GONE);
			}
		});
		btnNavi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only asks for a fix; navigation starts later in onLocation, once the location
				// arrives.
				startLocation();
			}
		});
	}

	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		double latitude = ObjectHelper.Convert2Double(selectItem.get("coor_y"));
		double longitude = ObjectHelper
				.Convert2Double(selectItem.get("coor_x"));
		LatLng currentPoint = new LatLng(latitude, longitude);
		// Type_MyOther coordinates go through gpsToBaidu here too, just as in setBoardMarker, so
		// the nearby-parking screen is centred on the plotted marker.
		if (selectItem.get("type").equals(NaviSearchActivity.Type_MyOther))
			currentPoint = gpsToBaidu(String.valueOf(latitude),
					String.valueOf(longitude));

		Intent intent = new Intent();
		intent.setClass(this, NearParkActivity.class);
		intent.putExtra("lat", currentPoint.latitude + "");
		intent.putExtra("lng", currentPoint.longitude + "");
		startActivity(intent);
		ActivityUtil.pendingTransition_start(this);
	}

	@Override
	protected void onLocation(BDLocation location) {
		super.onLocation(location);
		// Routes from the fix just received to end, the last parking lot tapped.
		navi.launchNavigator(true,
				new LatLng(location.getLatitude(), location.getLongitude()),
				end);
	}

	private PopupWindow popupWindow;
	private View popupView;
	private TextView favorHome;
	private TextView favorCorporation;
	private TextView favorFriend;
	private NaviFavMDL favMDL;
	Dialog dialog;
	Button btn_collect;
	NaviPoiType mPopupWindowClick;
	ConvertMDL convertMDL;

	public View.OnClickListener clicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Builds a favourite record from selectItem. Type_Fav items get a poiid from the
			// current time in milliseconds, while other items reuse their "id". The address is
			// stored through setSeq.
			if (v.getId() == R.id.btn_collect) {
				favMDL = new NaviFavMDL();
				favMDL.setName(selectItem.get("name"));
				type = selectItem.get("type");
				if (type.equalsIgnoreCase(NaviSearchActivity.Type_Fav))
					favMDL.setPoiid(String.valueOf(System.currentTimeMillis()));
				else
					favMDL.setPoiid(selectItem.get("id"));
				favMDL.setCoor_x(selectItem.get("coor_x"));
				favMDL.setCoor_y(selectItem.get("coor_y"));
				favMDL.setSeq(selectItem.get("address"));
				popupWindow.showAtLocation(mMapView, Gravity.CENTER, 0, 0);
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						// Both branches reset the recorded choice to null, so it lasts only until
						// the popup closes.
						if ((mPopupWindowClick == null) ? false
								: (mPopupWindowClick == NaviPoiType.HOME || mPopupWindowClick == NaviPoiType.CORPORATION || mPopupWindowClick == NaviPoiType.FRIEND ? true
										: false)) {
							mPopupWindowClick = null;
						} else {
							mPopupWindowClick = null;
						}
					}
				});
			} else if (v.equals(favorCorporation)) {
				mPopupWindowClick = NaviPoiType.CORPORATION;
				popupWindow.dismiss();
				setData(NaviSearchActivity.Type_Company);
				showWindow();
			} else if (v.equals(favorFriend)) {
				mPopupWindowClick = NaviPoiType.FRIEND;
				popupWindow.dismiss();
				setData(NaviSearchActivity.Type_Fav);
				showWindow();
			} else if (v.equals(favorHome)) {
				mPopupWindowClick = NaviPoiType.HOME;
				popupWindow.dismiss();
				setData(NaviSearchActivity.Type_Home);
				showWindow();
			}
		}
	};

	String type;

	/**
	 * The same clicklistener serves the collect button and all three options; it tells them apart
	 * by view id or by view identity.
	 */
	private void initpopupwindow() {
		popupWindow = new PopupWindow(this);
		popupView = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_collection, null);
		favorHome = (TextView) popupView.findViewById(R.id.favor_home);
		favorCorporation = (TextView) popupView
				.findViewById(R.id.favor_corporation);
		favorFriend = (TextView) popupView.findViewById(R.id.favor_friend);

		favorCorporation.setOnClickListener(clicklistener);
		favorHome.setOnClickListener(clicklistener);
		favorFriend.setOnClickListener(clicklistener);

		popupWindow.setContentView(popupView);
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		// Focusable and outside-touchable with a background set, so a tap outside closes the popup
		// and fires its dismiss listener.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#a0000000")));
	}

	/**
	 * Saves the favMDL built at the last collect click, so this runs only after that click has
	 * filled it.
	 */
	private void setData(String type) {
		favMDL.setType(type);
		NaviFavDAL favDAL = new NaviFavDAL(this);
		favDAL.Insert(favMDL);
	}

	/**
	 * The confirmation dialog closes itself after 2000 ms through a Handler posted on the UI
	 * thread.
	 */
	private void showWindow() {
		dialog = new Dialog(this, R.style.baseCustomDialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_navisearch_fav_success, null);
		dialog.setContentView(view);
		dialog.show();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 2000);
	}

	@Override
	protected void onResume() {
		// The MapView gets the activity lifecycle calls forwarded so the map pauses, resumes and
		// frees its resources along with the screen.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The location layer is switched off before the map view is destroyed and the field
		// cleared.
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
		// A running parking task is cancelled here, so its result is not plotted on a map that has
		// been torn down.
		if (parkTask != null && parkTask.getStatus() == AsyncTask.Status.RUNNING)
			parkTask.cancel(true);
	}

	/**
	 * The overlay is built from MarkerOptions, so the cast to Marker holds.
	 */
	private Marker addMarker(BitmapDescriptor icon, LatLng point) {
		OverlayOptions option = new MarkerOptions().icon(icon).position(point);
		Overlay overlay = mBaiduMap.addOverlay(option);
		return (Marker) overlay;
	}

	private void setBoardMarker() {
		double latitude = ObjectHelper.Convert2Double(selectItem.get("coor_y"));
		double longitude = ObjectHelper
				.Convert2Double(selectItem.get("coor_x"));
		LatLng markLatlln = new LatLng(latitude, longitude);
		if (selectItem.get("type").equals(NaviSearchActivity.Type_MyOther))
			markLatlln = gpsToBaidu(String.valueOf(latitude),
					String.valueOf(longitude));

		// 地图中心点
		Marker marker = addMarker(addr, markLatlln);
		Bundle bundle = new Bundle();
		// 10000 marks this marker as the destination. Parking markers use 0 to n-1, so the two
		// stay apart while there are fewer than 10000 lots.
		bundle.putInt("index", 10000);
		marker.setExtraInfo(bundle);
		// Centres the map on the destination at zoom level 16.
		MapStatus mMapStatus = new MapStatus.Builder().target(markLatlln)
				.zoom(16).build();

		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(mMapStatus));
		TextView tvName = (TextView) payView.findViewById(R.id.tvName);
		TextView tvAddress = (TextView) payView.findViewById(R.id.tvAddress);
		TextView tvPhone = (TextView) payView.findViewById(R.id.tvPhone);
		// The info window shows only the name: the address is INVISIBLE and still takes its space,
		// while the phone is GONE and takes none.
		tvAddress.setVisibility(View.INVISIBLE);
		tvPhone.setVisibility(View.GONE);
		tvName.setVisibility(View.VISIBLE);
		tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_small));
		tvName.setText(selectItem.get("name"));
		tv_target.setText("目的地：" + selectItem.get("name"));
		tv_address.setText(selectItem.get("address"));
		mBaiduMap.showInfoWindow(new InfoWindow(payView, marker.getPosition(),
				0));
	}

	private void loadParking() {
		// A still-running earlier search is cancelled so two results cannot both plot markers.
		if (parkTask != null && parkTask.getStatus() == AsyncTask.Status.RUNNING)
			parkTask.cancel(true);
		double latitude = ObjectHelper.Convert2Double(selectItem.get("coor_y"));
		double longitude = ObjectHelper
				.Convert2Double(selectItem.get("coor_x"));
		LatLng markLatlln = new LatLng(latitude, longitude);
		if (selectItem.get("type").equals(NaviSearchActivity.Type_MyOther))
			markLatlln = gpsToBaidu(String.valueOf(latitude),
					String.valueOf(longitude));
		parkTask = new loadParkingTask();
		// Longitude goes first and latitude second, matching the params[0] and params[1] order
		// passed to getNearParking.
		parkTask.execute(markLatlln.longitude + "", markLatlln.latitude + "");
	}

	/**
	 * Runs the parking query off the UI thread; onPostExecute converts the results and adds the
	 * markers on the UI thread.
	 */
	class loadParkingTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject ret = ws.getNearParking(params[0], params[1]);
			return ret;
		}

		@Override
		protected void onPostExecute(JSONObject ret) {
			// On a null reply or a failed status nothing is plotted and parkList keeps its old
			// contents.
			if (ret == null || !JUtil.GetJsonStatu(ret))
				return;
			List<ParkMDL> lists = (List<ParkMDL>) JsonTransfer.fromJson(ret,
					new TypeToken<List<ParkMDL>>() {
					}.getType());
			if (lists == null || lists.size() <= 0)
				return;

			// Entries missing either coordinate are removed, and i is stepped back so the element
			// that moves into slot i is checked too. For [A, B without latitude, C], B is removed
			// at i=1, C moves to slot 1, i drops to 0, and the loop then checks C at 1.
			for (int i = 0; i < lists.size(); i++) {

				if (lists.get(i).getLatitude() != null
						&& lists.get(i).getLongitude() != null) {
					LatLng convert = gpsToBaidu(lists.get(i).getLatitude(),
							lists.get(i).getLongitude());
					// The converted values are written back as strings, which the marker loop
					// below reads with Double.parseDouble.
					lists.get(i).setLatitude(convert.latitude + "");
					lists.get(i).setLongitude(convert.longitude + "");
				} else {
					new LatLng(0, 0);
					lists.remove(i);
					i--;
				}

			}
			// parkList takes the filtered results, so each marker index below matches a list
			// position.
			parkList.clear();
			parkList.addAll(lists);
			for (int i = 0; i < parkList.size(); i++) {
				Marker markPark = addMarker(bdPark, new LatLng(Double
						.parseDouble(parkList.get(i).getLatitude()), Double
						.parseDouble(parkList.get(i).getLongitude())));
				Bundle bundle = new Bundle();
				// The marker click handler reads this index to look up the lot's address in
				// parkList.
				bundle.putInt("index", i);
				markPark.setExtraInfo(bundle);
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}
}
