package com.belrero.syjjxcy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.example.hellojni.HelloJni;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.belrero.syjjxcy.adapter.PoiListAdapter;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.CommonMethod;
import com.belrero.syjjxcy.common.CurrApplication;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.dialog.RoadMapDialog;
import com.belrero.syjjxcy.model.CarHigh802MDL;
import com.belrero.syjjxcy.model.CarerMDL;
import com.belrero.syjjxcy.model.Detachment;
import com.belrero.syjjxcy.model.HighPoiShowMDL;
import com.belrero.syjjxcy.model.Message;
import com.belrero.syjjxcy.model.PoiListMDL;
import com.belrero.syjjxcy.model.QuickPayPoint;
import com.belrero.syjjxcy.model.Report;
import com.belrero.syjjxcy.model.RoadConditionLineMDL;
import com.belrero.syjjxcy.model.SimpleMap;
import com.belrero.syjjxcy.model.Vms;
import com.belrero.syjjxcy.service.CarService;
import com.belrero.syjjxcy.util.FileUtil;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.util.MyLog;
import com.belrero.syjjxcy.util.OfflineUtil;
import com.belrero.syjjxcy.util.SharedPreferencesUtil;
import com.belrero.syjjxcy.util.TCPSocketConnect;
import com.belrero.syjjxcy.webserver.EventWS;
import com.belrero.syjjxcy.webserver.MessageWS;
import com.belrero.syjjxcy.webserver.PoiWS;
import com.belrero.syjjxcy.widget.CCTVWidget;
import com.belrero.syjjxcy.widget.VMSWidget;
import com.belrero.util.DensityHelper;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.util.ObjectHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.json.JSONObject;

public class NaviActivity extends BaseActivity implements
		AMapLocationListener, BaiduMap.OnMarkerClickListener {

	/**
	 * The click listener compares the current zoom with these bounds using exact float equality,
	 * and shows a toast instead of zooming when they match.
	 */
	private static float ZOOM_LEVEL_MIN = 3;
	private static float ZOOM_LEVEL_MAX = 19;

	AMapLocation amapLoc;
	/**
	 * Latest Baidu fix, set in MyLocationListenner. It stays null until the first fix, and it is
	 * read by the location button, by afterLocation for the street text and by fetchPOIInfoByPOIId
	 * as the origin for distances.
	 */
	BDLocation bdlocation;
	ToggleButton btnMenu, btn_mapmenu_cctv, btn_mapmenu_event, btn_mapmenu_park,
			btn_mapmenu_con, btn_mapmenu_vms, btn_mapmenu_pay,
			btn_mapmenu_team, btn_mapmenu_report, btnHospital, btn_mapmenu_che, btn_mapmenu_kao;

	ToggleButton btnTraffic;

	/**
	 * Stored in each layer marker's Bundle under KEY_TYPE, and onMarkerClick switches on them to
	 * pick the popup for that marker.
	 */
	private final int TYPE_CCTV = 0, TYPE_EVENT = 1, TYPE_CONSTRUCTURE = 2,
			TYPE_BOARD = 3, TYPE_REPORT = 4;

	/**
	 * Bundle keys set by the setXxxMarker methods and read back in onMarkerClick, where KEY_ID
	 * selects the item in the matching cached list.
	 */
	private static final String KEY_TYPE = "type";
	private static final String KEY_ID = "id";
	MapView mapView;
	PopupWindow popMenu;
	LoadCCTVTask cctvTask;
	LoadEventTask eventTask;
	Button btnLocation, btnzup, btnzdown, btnBack, btnNavi, btnSpeed;
	Handler handler;
	RelativeLayout rlLimit;
	ImageView imgLimit, imgdelete;

	TextView tvBroadcast;
	List<Vms> cctvList, boardList;
	List<Message> eventList, conList;
	List<Report> reportList;
	List<Detachment> detachmentList;
	List<QuickPayPoint> hospitalList, kaoList, parkList,cheList;

	ProgressBar progressBar1, progressBar2, progressBar3, progressBar4,
			progressBar5, progressBar6, progressBar7, progressBar8,
			progressBar9, progressBar10, progressBar11;
	LoadBoardTask boardTask;
	GetConstruc conTask;
	private GetTrafficData getTdTask;
	loadReportTask reportTask;
	Thread movekeepThread;
	MKOfflineMap offLine;
	private OfflineUtil service;
	private MKOLSearchRecord shenyangMsr;
	SharedPreferences sp;
	private TimerTask task;
	private Timer timer;
	Runnable returnRunn;
	BaiduMap mBaiduMap;
	List<QuickPayPoint> paylist;

	private MyLocationConfiguration.LocationMode mCurrentMode;
	LocationClient mLocClient;
	/**
	 * Registered with mLocClient in baiduLocInit before the client starts, so it gets every Baidu
	 * fix.
	 */
	public NaviActivity.MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * When true, the next Baidu fix animates the map to the user's position and then resets this
	 * to false. The location button sets it true again.
	 */
	boolean isFirstLoc = true;
	Thread udpThread = null, gpsThread = null, jniThread = null;
	TCPSocketConnect tcp = null;
	/**
	 * Loop condition of runjnirunable. onDestroy clears it, and the loop then ends after its
	 * current two-second sleep.
	 */
	private boolean isRun = true;
	int stepCount = 0;
	/**
	 * Makes newgpsrunable do its work only on its first run.
	 */
	protected boolean isFirst = true;
	List<AMapLocation> listLocations = new ArrayList<AMapLocation>();
	public int keeptimes = 0;
	private float mapLevel = 15f;
	private String speed = "0";

	HelloJni helloJni = null;

	/**
	 * False while a fetchNearByPOIConcatFormat task is between onPreExecute and onPostExecute. The
	 * JNI loop checks it so a second nearby fetch is not started while one is in progress.
	 */
	boolean iscomplete = true;
	ViewPager vpPager;
	RadioGroup rgp;

	List<AMapLocation> uploaddata = new ArrayList<AMapLocation>();
	/**
	 * Set to a POI id by command 500 and reset to -1 by command 499 in CarShowHandler. Command 701
	 * writes it into its reply.
	 */
	int Tagert = -1;
	/**
	 * Backing list of the ViewPager adapter. addView inserts new pages at index 0, and
	 * CreateRaidoButton keeps one dot in rgp per entry.
	 */
	List<View> poilistViews = new LinkedList<View>();
	private LinearLayout llShow;
	/**
	 * POIs that have been announced, each with its show counter and last distance. It is filled by
	 * inputPoiToList and emptied by removeit and removeallview.
	 */
	private List<PoiListMDL> poiListMDLs = new LinkedList<PoiListMDL>();
	private int currpoiid = 0;
	private LatLng currLatLng = null;
	private boolean istest = false;
	/**
	 * Fixed capacity of 100. Case 5 of viewhandler reads only its size, to decide whether to hide
	 * the limit sign.
	 */
	BlockingQueue<Object> listhighAll = new ArrayBlockingQueue<Object>(100);
	private List<Marker> markerEvents = new ArrayList<Marker>();
	/**
	 * Markers from the most recent ShowAllPoi call, which removes them all from the map before
	 * adding the new set.
	 */
	private List<Marker> allMarkers = new ArrayList<Marker>();
	/**
	 * Replaced on the AsyncTask worker thread in fetchNearByPOIConcatFormat.doInBackground and
	 * returned to onPostExecute.
	 */
	List<CarerMDL> allpoilist = new ArrayList<CarerMDL>();
	boolean isbeginhigh = false;
	PoiListAdapter poiListAdapter;
	Thread highwayshowthread = null, highwaydeletethread = null;
	CarerMDL carmdl = null;
	boolean highisRun = true;
	HashMap<Object, Marker> highwaymarker = new HashMap<Object, Marker>();
	/**
	 * Holds the last icon picked by SetSpeedIcon or CarShowHandler.
	 */
	BitmapDescriptor bf = null;
	/**
	 * Drawable id of the large speed-limit sign. It stays 0 until SetSpeedIcon sees a supported
	 * limit, and showpoiwithviewpage shows the sign only when it is nonzero.
	 */
	int imageid = 0;
	List<HighPoiShowMDL> listdelete = new LinkedList<HighPoiShowMDL>();
	List<LatLonPoint> testroute = new ArrayList<LatLonPoint>();
	/**
	 * True until afterLocation handles the first AMap fix. While it is true, MyLocationListenner
	 * may pause traffic requests for five seconds.
	 */
	private boolean ampLocFirst = true;

	// 添加图钉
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
	BitmapDescriptor no_entry = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_no_entry);
	BitmapDescriptor slowly_entry = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_slowly_entry);

	static {
		// HelloJni's native methods need this library loaded before helloJni is created in init. A
		// static block runs when the class loads, so the library is loaded before any instance
		// exists.
		System.loadLibrary("hello-jni");
	}

	/**
	 * Parallel to values: getEventStringByValue finds a code's index in values and returns the
	 * label at the same index in keys.
	 */
	private String[] keys = { "行车缓慢", "严重拥堵", "车辆起火", "碰撞追尾", "人员伤忙",
			"车辆故障", "超员超载", "道路管制" };
	private String[] values = { "301", "302", "303", "304", "305", "306",
			"307", "308" };
	/**
	 * One inflated view is shared by every info window. Each marker type therefore sets the
	 * visibility of tvName and tvAddress itself before showing the window.
	 */
	View payView = null;
	private List<RoadConditionLineMDL> lineList = new ArrayList<RoadConditionLineMDL>();
	private List<OverlayOptions> oplList = new ArrayList<OverlayOptions>();
	/**
	 * Traffic polylines now on the map. drawLine removes them before adding new ones, and the
	 * traffic toggle shows or hides them.
	 */
	private List<Polyline> olLine = new ArrayList<Polyline>();
	/**
	 * Gates traffic requests in getLines. A map drag and turning the traffic toggle on set it
	 * true, and a Baidu fix in compass mode can clear it for five seconds.
	 */
	private boolean canGetRoad = true;

	/**
	 * setBaseContentLayout must run before init, because init looks up the views. init also
	 * creates mBaiduMap, which the map listeners and layer loaders use. The upload service is
	 * started only if it exists, is allowed to upload, reports state 2 and is not started yet.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_drive_mode);
		handler = new Handler();
		init();
		payView = getLayoutInflater().inflate(R.layout.popview, null);
		ws = new PoiWS(this);

		if (GxyxyApplication.service != null
				&& GxyxyApplication.service.isCanUpload()
				&& GxyxyApplication.service.getState() == 2
				&& !GxyxyApplication.service.isStart()) {
			GxyxyApplication.service.startUpload();
		}

	}

	/**
	 * Wires the map, the buttons, the POI pager and the layer popup. baiduLocInit must run before
	 * the map touch and status listeners are set, because it assigns mBaiduMap. The sound setting
	 * is written as true on every call, so TTSPlay speaks unless something later turns the setting
	 * off.
	 */
	private void init() {
		setTitle("出行导航");
		mapView = (MapView) findViewById(R.id.mMapView);
		int childCount = mapView.getChildCount();
		for (int i = 0; i < childCount; i++) {
		}
		baiduLocInit();
		SharedPreferencesUtil.SaveSoundSet(true, this);
		btnLocation = (Button) findViewById(R.id.btnLocation);
		btnzup = (Button) findViewById(R.id.btnzup);
		btnzdown = (Button) findViewById(R.id.btnzdown);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnNavi = (Button) findViewById(R.id.btnNavi);
		btnSpeed = (Button) findViewById(R.id.btnSpeed);
		rlLimit = (RelativeLayout) findViewById(R.id.rlLimit);
		imgLimit = (ImageView) findViewById(R.id.imgLimit);
		tvBroadcast = (TextView) findViewById(R.id.tvBroadcast);
		btnLocation.setOnClickListener(clickListener);
		btnzup.setOnClickListener(clickListener);
		btnzdown.setOnClickListener(clickListener);
		btnBack.setOnClickListener(clickListener);
		btnNavi.setOnClickListener(clickListener);
		helloJni = new HelloJni();
		vpPager = (ViewPager) findViewById(R.id.viewpager);
		rgp = (RadioGroup) findViewById(R.id.rgpoint);
		llShow = (LinearLayout) findViewById(R.id.llShow);
		imgdelete = (ImageView) findViewById(R.id.imgdelete);
		imgdelete.setOnClickListener(clickListener);

		poiListAdapter = new PoiListAdapter(poilistViews);

		vpPager.setAdapter(poiListAdapter);
		// Keeps the dot indicator in step with the pager. A page index is used as a child index of
		// rgp, so rgp needs at least as many children as there are pages.
		vpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (rgp.getChildCount() > 0) {
					((RadioButton) rgp.getChildAt(position)).setChecked(true);
					if (poilistViews != null && poilistViews.size() > 0) {
						Object object = poilistViews.get(position).getTag();
						if (object instanceof CarerMDL) {
							CarerMDL tag = (CarerMDL) object;
						} else if (object instanceof CarHigh802MDL) {
							CarHigh802MDL tag = (CarHigh802MDL) object;
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// The popup holds the layer toggles. Each toggle has a progress bar in the same layout
		// that replaces it while its layer loads.
		View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.popu_mapmenu, null);
		popMenu = new PopupWindow(v, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		if (v != null) {
			btn_mapmenu_cctv = (ToggleButton) v
					.findViewById(R.id.btn_mapmenu_cctv);
			btn_mapmenu_event = (ToggleButton) v
					.findViewById(R.id.btn_mapmenu_event);
			btn_mapmenu_con = (ToggleButton) v
					.findViewById(R.id.btn_mapmenu_con);
			btn_mapmenu_vms = (ToggleButton) v
					.findViewById(R.id.btn_mapmenu_vms);
			btn_mapmenu_pay = (ToggleButton) v
					.findViewById(R.id.btn_mapmenu_pay);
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
		btnTraffic.setOnCheckedChangeListener(changeListener);
		btnMenu.setOnCheckedChangeListener(changeListener);
		// changeListener is a field initializer, so it already exists here. Checking the toggle
		// fires it with isChecked true, and because olLine is still empty it calls getLines for
		// the first traffic request.
		btnTraffic.setChecked(true);

		// A drag switches the position layer to NORMAL mode, so the map stops following the user,
		// and allows traffic requests again.
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent arg0) {
				if (arg0.getAction() == MotionEvent.ACTION_MOVE) {
					canGetRoad = true;
					mBaiduMap
							.setMyLocationConfigeration(new MyLocationConfiguration(
									LocationMode.NORMAL, true, null));
				}
			}
		});
		
		// Each completed pan, zoom or animation asks for traffic data for the new viewport.
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
				
			}
			
			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				
				getLines();
			}
			
			@Override
			public void onMapStatusChange(MapStatus arg0) {
				
			}
		});
	}

	/**
	 * Orders the bounds' corner coordinates into min and max values, whichever corner holds them.
	 * For example, NE (41.9, 123.5) and SW (41.7, 123.3) give minX 123.3, minY 41.7, maxX 123.5
	 * and maxY 41.9. The zoom is truncated by the int cast, so 15.7 is sent as "15".
	 */
	private void getLines() {
		LatLngBounds centerPoint = mBaiduMap.getMapStatus().bound;
		LatLng northeast = centerPoint.northeast;
		LatLng southwest = centerPoint.southwest;
		String maxX = northeast.longitude > southwest.longitude ? 
				northeast.longitude + "" : southwest.longitude + "";
		String maxY = northeast.latitude > southwest.latitude ? 
				northeast.latitude + "" : southwest.latitude + "";
		String minX = northeast.longitude < southwest.longitude ? 
				northeast.longitude + "" : southwest.longitude + "";
		String minY = northeast.latitude < southwest.latitude ? 
				northeast.latitude + "" : southwest.latitude + "";
		if(canGetRoad){
			getTd(minX, minY, maxX,maxY,(int) mBaiduMap.getMapStatus().zoom + "");
		}
	}

	private void toggleMenu() {
		if (popMenu.isShowing()) {
			closePopMenu();
		} else {
			showMenu();
		}
	}

	/**
	 * Places the popup relative to the screen centre: 100dp left, and down by half the screen
	 * height minus 210dp. For a 1920px-high screen at density 3 that is 960 - 630 = 330px.
	 */
	private void showMenu() {
		popMenu.setAnimationStyle(R.style.baseCustomDialog);
		int h = DensityHelper.getScreenHeight(this) / 2
				- DensityHelper.dip2px(this, 210);
		popMenu.showAtLocation(btnMenu, Gravity.CENTER, -DensityHelper.dip2px(
				this, 100), h);
	}

	private void closePopMenu() {
		popMenu.dismiss();
	}

	/**
	 * Centres the map on the constants at zoom 18 in COMPASS mode, then starts Baidu location with
	 * GPS on, a 1000 ms interval and bd09ll coordinates, the coordinate system the Baidu map uses.
	 * The listener is registered before start so the first fix is not missed.
	 */
	private void baiduLocInit() {
		mBaiduMap = mapView.getMap();
		LatLng cenpt = new LatLng(com.belrero.syjjxcy.common.Constants.SHENYANG_LAT, com.belrero.syjjxcy.common.Constants.SHENYANG_LNG);
		mapView.showZoomControls(false);

		mBaiduMap.setMyLocationEnabled(true);
		mCurrentMode = LocationMode.COMPASS;

		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().target(cenpt).zoom(18)
						.build()));
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, null));
		mBaiduMap.setOnMarkerClickListener(this);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * activate only creates the AMap manager when none exists, so repeated resumes do not register
	 * twice. A new OfflineUtil is made on each resume and the offline check runs each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		activate();
		service = new OfflineUtil();
		offLine();
	}

	/**
	 * 离线地图
	 */
	private void offLine() {
		// A ratio below 100 for city 58 means its offline package is not complete, so the user is
		// asked whether to download it. The dialog therefore reappears on every resume until the
		// download finishes. A complete package is imported instead.
		MKOLUpdateElement shenyang = service.getCityInfo(58);
		if (shenyang.ratio < 100) {
			final Dialog dialog = new Dialog(NaviActivity.this,
					R.style.MyDialog1);
			View view = LayoutInflater.from(NaviActivity.this).inflate(
					R.layout.dialog_offline_down, null);
			dialog.setContentView(view);

			TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
			TextView tvAgree = (TextView) view.findViewById(R.id.tv_agree);
			TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);

			tvContent.setText("是否下载沈阳市离线地图("
					+ service.getCityBgSize(58) + "M)?");
			tvAgree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// startDownLoad returning false leads to the failure toast. The dialog is
					// dismissed first in either case.
					if (service.startDownLoad(58))
						DialogHelper.showTost(NaviActivity.this,
								"开始下载，可以在\"我 -> 离线地图\"中查看详情！");
					else
						DialogHelper.showTost(NaviActivity.this,
								"启动下载失败，可能正在下载或其他原因，请稍后再试！");
				}
			});
			tvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();
		} else {
			service.importBg();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * Both location sources are stopped before the map is destroyed. Setting mapView to null makes
	 * MyLocationListenner and afterLocation return early for any later fix. Cancelling a running
	 * traffic task means AsyncTask skips its onPostExecute, so no lines are drawn after the map is
	 * gone.
	 */
	@Override
	protected void onDestroy() {
		mLocClient.stop();
		deactivate();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		if (tcp != null) {
			tcp.disconnect();
		}
		isRun = false;
		highisRun = false;
		highwaymarker.clear();
		if (task != null) {
			timer.cancel();
			task.cancel();
		}
		if (getTdTask != null
				&& getTdTask.getStatus() == AsyncTask.Status.RUNNING) {
			getTdTask.cancel(true);
		}

		super.onDestroy();
	}

	/**
	 * Only the "gps" type gets the no-signal text, and any other type gets the disconnect text.
	 * Passing false shows nothing.
	 */
	private void showalarm(String type, boolean showorhidden) {
		if (showorhidden) {
			if (type.equals("gps")) {
				Toast.makeText(NaviActivity.this, "GPS无信号", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(NaviActivity.this, "服务断开", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Runs on the main thread because it is created as a field of the activity. what 0 slides the
	 * panel off to the left, 1 shows it and schedules case 0 after 10 s, 2 to 4 remove the POI in
	 * obj, and 5 hides the panel and, if listhighAll is empty, the limit sign.
	 */
	Handler viewhandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (llShow.getVisibility() == View.VISIBLE) {
					int width = llShow.getWidth();
					// Only translates the panel; its visibility stays VISIBLE. The slide distance
					// is its width plus 50px, so a 600px panel moves to -650 over 1000 ms.
					llShow.animate().translationX(-width - 50).setDuration(1000);
				}
				break;
			case 1:
				if (llShow.getVisibility() == View.GONE) {
					llShow.setVisibility(View.VISIBLE);
					llShow.setTranslationX(0);
					postDelayed(new Runnable() {
						
						@Override
						public void run() {
							
							android.os.Message msg = viewhandler.obtainMessage();
							msg.what = 0;
							msg.sendToTarget();
						}
					}, 10 * 1000);
				}
				break;
			case 2:
				PoiListMDL plmdl = (PoiListMDL) msg.obj;
				removeit(plmdl);
				break;
			case 3:
				PoiListMDL plmdl2 = (PoiListMDL) msg.obj;
				removeit(plmdl2);
				findViewById(R.id.rlLimit).setVisibility(View.GONE);
			case 4:
				PoiListMDL plmdl3 = (PoiListMDL) msg.obj;
				removeit(plmdl3);
				break;
			case 5:
				if (llShow.getVisibility() == View.VISIBLE) {
					llShow.setVisibility(View.GONE);
					
				}
				if(listhighAll.size() == 0){
					findViewById(R.id.rlLimit).setVisibility(View.GONE);
				}
				
				break;
			}
		}
	};

	/**
	 * Each call adds one to every tracked POI's show counter and checks whether the user is still
	 * approaching it. A lastdistinct of -1 means it was already seen moving away. Example: a
	 * stored 300 and a new 250 store 250; 260 at count 4 sets -1; at count 11 chuli removes it.
	 */
	private void isdeletepoi(LatLng latLng) {
		if (poiListMDLs != null && poiListMDLs.size() > 0) {
			
			if (poilistViews != null && poilistViews.size() == 0) {
				// Posted only when POIs are tracked: with no pages the panel slides away,
				// otherwise it is shown.
				viewhandler.sendEmptyMessage(0);
			} else {
				viewhandler.sendEmptyMessage(1);
			}
			
			for (int i = 0; i < poiListMDLs.size(); i++) {
				PoiListMDL poi = poiListMDLs.get(i);
				poi.setShowtime(poi.getShowtime() + 1);
				if (poi.getLastdistinct() == -1) {
					if (poi.getShowtime() > 10) {
						// chuli only posts a message, and the removal happens later on the main
						// thread, so this index loop does not change poiListMDLs while it runs.
						chuli(poi);
					}
				} else {
					int dis = (int) DistanceUtil
							.getDistance(
									latLng,
									new LatLng(poi.getCarerMDL().getlatitude(),
											poi.getCarerMDL().getlongitude()));
					if (dis > poi.getLastdistinct()) {
						if (poi.getShowtime() > 10) {
							chuli(poi);
						} else {
							poi.setLastdistinct(-1);
						}
					} else {
						poi.setLastdistinct(dis);
					}
				}
			}
		} else {
			if (poilistViews != null && poilistViews.size() == 0) {
				viewhandler.sendEmptyMessage(5);
			}
		}
	}

	/**
	 * Turns a POI's command into the viewhandler message that removes it. Commands other than the
	 * four listed post nothing, so such POIs stay in poiListMDLs.
	 */
	private void chuli(PoiListMDL poiListMDL) {
		int cmd = poiListMDL.getCarerMDL().getcmd();
		if (cmd == com.belrero.syjjxcy.common.Constants.Car_TRAFFIC_MESSAGE) {
			android.os.Message message = viewhandler.obtainMessage();
			message.what = 2;
			message.obj = poiListMDL;
			viewhandler.sendMessage(message);
		} else if (cmd == com.belrero.syjjxcy.common.Constants.Car_EYE_SPEED) {
			android.os.Message message = viewhandler.obtainMessage();
			message.what = 3;
			message.obj = poiListMDL;
			viewhandler.sendMessage(message);
		} else if (cmd == com.belrero.syjjxcy.common.Constants.Car_CCTV || cmd == com.belrero.syjjxcy.common.Constants.Car_VMS) {
			android.os.Message message = viewhandler.obtainMessage();
			message.what = 4;
			message.obj = poiListMDL;
			viewhandler.sendMessage(message);
		}
	}

	/**
	 * Drops the POI from the tracked list and clears the event markers. For CCTV and message-board
	 * POIs it also removes the matching pager page. It is synchronized with the other methods that
	 * edit these lists.
	 */
	private synchronized void removeit(PoiListMDL item) {
		poiListMDLs.remove(item);

		for (Marker marker : markerEvents) {
			marker.remove();
		}
		markerEvents.clear();

		if (item.getCarerMDL().getcmd() == com.belrero.syjjxcy.common.Constants.Car_CCTV
				|| item.getCarerMDL().getcmd() == com.belrero.syjjxcy.common.Constants.Car_VMS) {
			removeviewbypoiid(item.getCarerMDL().getid());
		}

		if (poilistViews != null && poilistViews.size() > 0) {
			int curritem = vpPager.getCurrentItem();
			Object object = poilistViews.get(curritem).getTag();
			if (object instanceof CarHigh802MDL) {
				CarHigh802MDL tag = (CarHigh802MDL) poilistViews.get(curritem)
						.getTag();
			} else if (object instanceof CarerMDL) {
				CarerMDL tag = (CarerMDL) poilistViews.get(curritem).getTag();
			}
		}
	}

	/**
	 * Finds pages whose CarerMDL tag has this id. After each removal it refreshes the adapter and
	 * rebuilds the dots to the new page count.
	 */
	private synchronized void removeviewbypoiid(int poiid) {
		if (poilistViews != null && poilistViews.size() > 0) {
			for (int i = 0; i < poilistViews.size(); i++) {
				View view = poilistViews.get(i);

				Object object = view.getTag();
				if (object instanceof CarerMDL) {
					CarerMDL poi = (CarerMDL) object;
					if (poiid == poi.getid()) {
						poilistViews.remove(view);
						updateviewpage();
						CreateRaidoButton(poilistViews.size());
					}
				}
			}
		}
	}

	private void updateviewpage() {
		poiListAdapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds one dot per page and checks the first one. A count of 0 leaves rgp empty, and
	 * onPageSelected then does nothing.
	 */
	private void CreateRaidoButton(int num) {
		rgp.removeAllViews();
		for (int i = 0; i < num; i++) {
			RadioButton radioButton = (RadioButton) getLayoutInflater()
					.inflate(R.layout.rb_item_point, null);
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 10, 10, 10);
			radioButton.setLayoutParams(lp);
			radioButton.setHeight(15);

			rgp.addView(radioButton);

		}
		if (rgp.getChildCount() > 0) {
			((RadioButton) rgp.getChildAt(0)).setChecked(true);
		}
	}

	private synchronized void addView(View view) {
		// Inserting at index 0 puts the newest POI first. The dots are rebuilt before the adapter
		// refresh so their count matches the pages.
		poilistViews.add(0, view);
		CreateRaidoButton(poilistViews.size());
		updateviewpage();
		// The panel is shown and a slide-out is scheduled only if it was hidden, so a second page
		// added while it is open schedules nothing.
		if(llShow.getVisibility() == View.GONE){
			llShow.setVisibility(View.VISIBLE);
			llShow.setTranslationX(0);
			viewhandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					android.os.Message msg = viewhandler.obtainMessage();
					msg.what = 0;
					msg.sendToTarget();
				}
			}, 10 * 1000);
			
		}
	}

	/**
	 * Starts a detail fetch. The task does all its work in doInBackground, including adding the
	 * POI to the tracked list.
	 */
	private void loadpoi(String poiid) {
		new fetchPOIInfoByPOIId().execute(poiid);
	}

	/**
	 * Stores each successful AMap fix in the application object, where newgpsrunable,
	 * runjnirunable and inputPoiToList read it. The first fix starts gpsThread, and it does so
	 * only after the location is stored, so that thread finds a non-null fix.
	 */
	protected void afterLocation(AMapLocation amaplocation) {
		if (mapView != null) {

			if (amaplocation != null) {
				CurrApplication.getInstance_2().setmLocation(amaplocation);
				if (bdlocation != null) {
					tvBroadcast.setText(bdlocation.getStreet());
				}
			}

			if (ampLocFirst) {
				ampLocFirst = false;
				gpsThread = new Thread(newgpsrunable);
				gpsThread.start();
				
			}

		}
	}

	private synchronized void removeallview() {
		// Removing a list from itself empties it. This clears all pages and all tracked POIs.
		poilistViews.removeAll(poilistViews);
		poiListMDLs.removeAll(poiListMDLs);
		updateviewpage();
		if (llShow.getVisibility() == View.VISIBLE) {
			llShow.setVisibility(View.GONE);
		}
	}

	MKOfflineMapListener mkListener = new MKOfflineMapListener() {
		@Override
		public void onGetOfflineMapState(int type, int state) {
		}
	};

	/**
	 * what 1 shows the GPS no-signal toast; any other value shows nothing.
	 */
	Handler gpshiddenHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				showalarm("gps", true);
			} else {
				showalarm("gps", false);
			}
		}
	};

	/**
	 * Runs once on gpsThread: it asks for POIs within radius "5000" of the stored AMap fix, then
	 * starts the JNI loop.
	 */
	private Runnable newgpsrunable = new Runnable() {
		@Override
		public void run() {
			if (isFirst) {
				isFirst = false;
				AMapLocation aLocation = CurrApplication.getInstance_2()
						.getmLocation();
				new fetchNearByPOIConcatFormat()
						.execute(
								new String[] {
										aLocation.getLatitude() + "",
										aLocation.getLongitude() + "",
										"5000" });
				jniThread = new Thread(runjnirunable);
				jniThread.start();
			}
		}
	};

	/**
	 * Only fixes whose AMap error code is 0 are passed on; failed fixes are dropped.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null && amapLocation != null) {
			if (amapLocation.getAMapException().getErrorCode() == 0) {
				afterLocation(amapLocation);
			}
		}
	}

	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

	/**
	 * 激活定位
	 */
	public void activate() {
		// Asks for AMap updates from the "lbs" provider with 3000 ms as the minimum interval and
		// 10 as the minimum distance, reported to onLocationChanged.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.requestLocationData(
					"lbs", 3000, 10, this);
		}
	}

	/**
	 * 停止定位
	 */
	public void deactivate() {
		// Updates are removed before the manager is destroyed. Nulling the field lets activate
		// create a new manager later.
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	/**
	 * Receives Baidu fixes, about every 1000 ms as set in baiduLocInit, and moves the position
	 * marker, speed text and street text.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mapView == null)
				return;
			// A latitude or longitude of 0 is replaced by the default constants, so the marker
			// appears at the default centre instead of at 0.
			if(location.getLatitude() == 0 || location.getLongitude() == 0){
				location.setLatitude(com.belrero.syjjxcy.common.Constants.SHENYANG_LAT);
				location.setLongitude(com.belrero.syjjxcy.common.Constants.SHENYANG_LNG);
			}
			tvBroadcast.setText(location.getStreet());
			bdlocation = location;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(location.getDirection())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Speed is rounded to a whole number for the button text, so 42.6 shows as "43".
			btnSpeed.setText(Math.round(location.getSpeed()) + "");
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
			// Before the first AMap fix, a fix in COMPASS mode blocks traffic requests for five
			// seconds, during which getLines sends nothing. Example: a fix at t=0 sets canGetRoad
			// false, and the posted runnable sets it true at t=5 s.
			if(ampLocFirst && mBaiduMap.getLocationConfigeration().locationMode == LocationMode.COMPASS
					&& canGetRoad){
				canGetRoad = false;
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						canGetRoad = true;
					}
				}, 5000);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Recentres on the given fix and returns to COMPASS mode, so the map follows the user again.
	 * The location must be non-null, since its coordinates are read directly.
	 */
	public void changeLoc(BDLocation location) {
		LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						LocationMode.COMPASS, true, null));
	}

	private LocationManagerProxy mAMapLocationManager;

	/**
	 * Every two seconds it sends the stored AMap longitude, latitude and bearing (truncated to
	 * int) to the native matcher. A result of -1 asks for a new nearby list if no fetch is in
	 * progress, a positive result is a POI id to fetch, and 0 does nothing.
	 */
	private Runnable runjnirunable = new Runnable() {
		@Override
		public void run() {
			while (isRun) {
				try {
					AMapLocation aLocation = CurrApplication.getInstance_2()
							.getmLocation();
					if (aLocation != null) {
						int result = helloJni.inputXY(aLocation.getLongitude(),
								aLocation.getLatitude(),(int) aLocation.getBearing());
						if (result == -1) {
							if (iscomplete)
								new fetchNearByPOIConcatFormat()
										.execute(new String[] {
												aLocation.getLatitude() + "",
												aLocation.getLongitude() + "",
												"5000" });
							
						} else if(result > 0){
							loadpoi(result + "");
						}
					}
					Thread.sleep((2 * 1000));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Only posts message 0 to hideshowcon with a five-second delay. CarShowHandler starts it on a
	 * new thread each time it handles a message.
	 */
	class HideShow implements Runnable {
		@Override
		public void run() {
			hideshowcon.sendEmptyMessageDelayed(0, 5000);
		}
	}

	/**
	 * Ignores msg.what. If the panel is visible, it hides it and clears all pages and tracked
	 * POIs, and it hides the limit sign, five seconds after any CarShowHandler message.
	 */
	Handler hideshowcon = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (llShow.getVisibility() == View.VISIBLE) {
				llShow.setVisibility(View.GONE);
				removeallview();
			}
			if (rlLimit.getVisibility() == View.VISIBLE) {
				rlLimit.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * btnLocation sets isFirstLoc, so the next Baidu fix recentres too. The zoom buttons call
	 * getLines with the bounds from before the zoom, and the status-change listener asks again
	 * once the animation ends.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CurrApplication.getInstance_2().getmLocation();
			if (v.getId() == R.id.btnLocation) {
				isFirstLoc = true;
				changeLoc(bdlocation);
				getLines();
			} else if (v.getId() == R.id.btnzdown) {
				getLines();
				if (mBaiduMap.getMapStatus().zoom == ZOOM_LEVEL_MIN) {
					showShortToast("已缩小到最小级别");
				} else {
					mBaiduMap
							.animateMapStatus(MapStatusUpdateFactory.zoomOut());
				}
			} else if (v.getId() == R.id.btnzup) {
				getLines();
				if (mBaiduMap.getMapStatus().zoom == ZOOM_LEVEL_MAX) {
					showShortToast("已放大到最大级别");
				} else {
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
				}
			} else if (v.getId() == R.id.btnBack) {
				Back();
			} else if (v.getId() == R.id.btnNavi) {
				Intent intent = new Intent(NaviActivity.this,
						NaviSearchActivity.class);
				startActivity(intent);
			} else if (v.getId() == R.id.llShow) {
				llShow.setVisibility(View.GONE);
			} else if (v.getId() == R.id.imgdelete) {
				removeallview();
			}
		}
	};

	/********************* Sound Play ****************************/
	public void TTSPlay(String message) {
		// Speech is produced only when the stored sound setting is on, which init sets to true.
		if (SharedPreferencesUtil.getsoundseting(this)) {
			synthetizeInSilence(message);
		}
	}

	private void synthetizeInSilence(String source) {
		// Uses the cloud engine with voice "xiaoyan", speed 50 and volume 80. The listener's
		// callbacks all do nothing.
		SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(this, null);
		mTts.setParameter("voice_name", "xiaoyan");
		mTts.setParameter("speed", "50");
		mTts.setParameter("volume", "80");
		mTts.setParameter("engine_type", "cloud");
		mTts.startSpeaking(source, mSynListener);
	}

	private SynthesizerListener mSynListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info) {
		}

		@Override
		public void onSpeakPaused() {

		}

		@Override
		public void onSpeakResumed() {

		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {

		}

		@Override
		public void onCompleted(SpeechError error) {
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle extras) {
		}
	};

	/**
	 * Linear search of the tracked POIs by id. inputPoiToList uses it so the same POI is not
	 * announced twice while it is tracked.
	 */
	private boolean cheeckdistinct(int poiid) {
		boolean isexists = false;
		for (int i = 0; i < poiListMDLs.size(); i++) {
			PoiListMDL poiListMDL = poiListMDLs.get(i);
			if (poiid == poiListMDL.getCarerMDL().getid()) {
				isexists = true;
				break;
			}
		}
		return isexists;
	}

	private synchronized void additem(PoiListMDL item) {
		poiListMDLs.add(item);
	}

	/**
	 * Runs on the AsyncTask worker thread of fetchPOIInfoByPOIId. With no latLng it falls back to
	 * the stored AMap fix. The starting distance becomes lastdistinct for isdeletepoi. Example: a
	 * speed POI with msg "60" is spoken with 60 in the sentence.
	 */
	private void inputPoiToList(CarerMDL carermdl, LatLng latLng) {
		if (!cheeckdistinct(carermdl.getid())) {
			PoiListMDL poiListMDL = new PoiListMDL();
			poiListMDL.setCarerMDL(carermdl);
			poiListMDL.setShowtime(0);
			if (latLng == null) {
				AMapLocation aLocation = (CurrApplication.getInstance_2())
						.getmLocation();
				latLng = new LatLng(aLocation.getLatitude(),
						aLocation.getLongitude());
			}
			int dis = (int) DistanceUtil
					.getDistance(
							latLng,
							new LatLng(carermdl.getlatitude(), carermdl
									.getlongitude()));
			poiListMDL.setLastdistinct(dis);
			additem(poiListMDL);
			switch (carermdl.getcmd()) {
			case com.belrero.syjjxcy.common.Constants.Car_TRAFFIC_MESSAGE:
				TTSPlay("前方路况," + carermdl.getmsg());
				break;
			case com.belrero.syjjxcy.common.Constants.Car_EYE_SPEED:
				TTSPlay("前方限速" + carermdl.getmsg() + "公里,请注意行驶");
				break;
			case com.belrero.syjjxcy.common.Constants.Car_CCTV:
				TTSPlay(carermdl.getmsg());
				break;
			case com.belrero.syjjxcy.common.Constants.Car_VMS:
				TTSPlay(carermdl.getmsg());
				break;
			default:
				break;
			}
			Log.e("--------marker tts", "------------");
			currpoiid = carermdl.getid();
			ShowCarer(carermdl);
		}
	}

	/**
	 * inputPoiToList runs off the main thread, so the display work is posted to CarShowHandler,
	 * which runs on the main thread.
	 */
	private void ShowCarer(CarerMDL car) {
		if (car != null) {
			android.os.Message message = CarShowHandler.obtainMessage();
			message.obj = car;
			CarShowHandler.sendMessage(message);
		}
	}

	/**
	 * Chooses icons and pages by command. For speed POIs msg is parsed as an int, so a non-numeric
	 * msg throws a NumberFormatException here. Command 701 writes a pipe-separated reply with the
	 * IMEI and Tagert through tcp when tcp is set, and keeps the POI in carmdl.
	 */
	Handler CarShowHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			CarerMDL carmsg = (CarerMDL) msg.obj;
			switch (carmsg.getcmd()) {
			case com.belrero.syjjxcy.common.Constants.Car_EYE_SPEED:
				SetSpeedIcon(Integer.parseInt(carmsg.getmsg()));
				showpoiwithviewpage(carmsg);
				break;
			case com.belrero.syjjxcy.common.Constants.Car_CCTV:
				bf = BitmapDescriptorFactory
						.fromResource(R.drawable.simple_pic_cctv);
				showpoiwithviewpage(carmsg);
				break;
			case com.belrero.syjjxcy.common.Constants.Car_VMS:
				bf = BitmapDescriptorFactory
						.fromResource(R.drawable.ic_map_vms);
				showpoiwithviewpage(carmsg);
				break;
			case 500:
				Tagert = carmsg.getid();
				break;
			case 499:
				Tagert = -1;
				break;
			case 701:
				String rebacktcpnav = "02|u-carapp|"
						+ CurrApplication.getInstance_2().getImei() + "|"
						+ Tagert + "|001|received|03";
				if (tcp != null) {
					tcp.write(rebacktcpnav.getBytes());
				}
				carmdl = carmsg;
				break;
			default:
				break;
			}
			// Each handled message, of any command, schedules hideshowcon to clear the panel five
			// seconds later.
			new Thread(new HideShow()).start();
		}
	};

	Handler CarHideHandler = new Handler();
	/**
	 * Hides the panel, removes the event markers and hides the limit sign.
	 */
	Runnable CarHideRunnable = new Runnable() {

		@Override
		public void run() {
			llShow.setVisibility(View.GONE);
			for (Marker marker : markerEvents) {
				marker.remove();
			}
			markerEvents.clear();
			findViewById(R.id.rlLimit).setVisibility(View.GONE);
		}
	};

	/**
	 * Hides the panel and clears the event markers before adding a CCTV or message-board page
	 * through addView. llShow was set GONE just above, so for a speed POI the large sign shows
	 * whenever imageid is nonzero.
	 */
	private void showpoiwithviewpage(CarerMDL car) {
		findViewById(R.id.rlLimit).setVisibility(View.GONE);
		llShow.setVisibility(View.GONE);
		for (Marker marker : markerEvents) {
			marker.remove();
		}
		markerEvents.clear();
		if (car.getcmd() == com.belrero.syjjxcy.common.Constants.Car_CCTV) {
			CCTVWidget cctvview = new CCTVWidget(NaviActivity.this,
					car.getmsg(), car.geturl());
			cctvview.setTag(car);
			addView(cctvview);
		} else if (car.getcmd() == com.belrero.syjjxcy.common.Constants.Car_VMS) {
			VMSWidget vmsview = new VMSWidget(NaviActivity.this, car, vpPager);
			vmsview.setTag(car);
			addView(vmsview);
		} else if (car.getcmd() == com.belrero.syjjxcy.common.Constants.Car_EYE_SPEED && llShow.getVisibility() == View.GONE && imageid != 0) {
			findViewById(R.id.rlLimit).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.imgLimit)).setImageDrawable(getResources().getDrawable(imageid));
		}
	}

	/**
	 * Only limits from 40 to 120 in steps of 10 have icons. Any other value leaves bf and imageid
	 * as the last call set them, and at first imageid is 0, so no sign shows.
	 */
	private void SetSpeedIcon(int speed) {
		if (speed == 40) {
			bf = BitmapDescriptorFactory
					.fromResource(R.drawable.limit_40km);
			imageid = R.drawable.navi_info_speed_40;
		} else if (speed == 50) {
			bf = BitmapDescriptorFactory
					.fromResource(R.drawable.limit_50km);
			imageid = R.drawable.navi_info_speed_50;
		} else if (speed == 60) {
			bf = BitmapDescriptorFactory
					.fromResource(R.drawable.limit_60km);
			imageid = R.drawable.navi_info_speed_60;
		} else if (speed == 70) {
			bf = BitmapDescriptorFactory
					.fromResource(R.drawable.limit_70km);
			imageid = R.drawable.navi_info_speed_70;
		} else if (speed == 80) {
			bf = BitmapDescriptorFactory
					.fromResource(R.drawable.limit_80km);
			imageid = R.drawable.navi_info_speed_80;
		} else if (speed == 90) {
			bf = BitmapDescriptorFactory
					.fromResource(R.drawable.limit_90km);
			imageid = R.drawable.navi_info_speed_90;
		} else if (speed == 100) {
			bf = BitmapDescriptorFactory
					.fromResource(R.drawable.limit_100km);
			imageid = R.drawable.navi_info_speed_100;
		} else if (speed == 110) {
			bf = BitmapDescriptorFactory
					.fromResource(R.drawable.limit_110km);
			imageid = R.drawable.navi_info_speed_110;
		} else if (speed == 120) {
			bf = BitmapDescriptorFactory
					.fromResource(R.drawable.limit_120km);
			imageid = R.drawable.navi_info_speed_120;
		}
	}

	/**
	 * Params are minX, minY, maxX, maxY and zoom, in the order getTd passes them. A successful
	 * result replaces lineList and redraws all traffic lines.
	 */
	class GetTrafficData extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return new EventWS(NaviActivity.this).getTrafficData(params[0],
					params[1], params[2], params[3], params[4]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				Log.e("------------------", "获取到数据");
				if (JUtil.GetJsonStatu(result)) {
					if (lineList != null && lineList.size() > 0) {
						lineList.clear();
					}
					lineList = JUtil.fromJson(result,
							new TypeToken<List<RoadConditionLineMDL>>() {
							}.getType());
					if (lineList != null) {
						if (lineList.size() > 0) {
							if (getTdTask != null) {
								drawLine();
							}
							Log.e("------------------", "开始划线");
						}
					}
				}
			}
		}

	}

	/**
	 * 划线拥堵数据
	 */
	private void drawLine() {
		// Removes the previous traffic polylines first so refreshes do not stack lines. Then it
		// draws one line per record.
		if (olLine.size() > 0) {
			for (int i = 0; i < olLine.size(); i++) {
				olLine.get(i).remove();
			}
			olLine.clear();
		}
		for (int i = 0; i < lineList.size(); i++) {
			addLine(lineList.get(i));
		}
	}

	/**
	 * Colour comes from level C: "1", "2" and "3" each map to an opaque ARGB colour. Any other
	 * level leaves 0, which is fully transparent. L holds "lon:lat" pairs separated by ";". The
	 * width is W plus 3, so "2" gives 5.
	 */
	private void addLine(final RoadConditionLineMDL mdl) {
		// 设置颜色属性
		int color = 0;
		if (mdl.getC().equals("1")) {
			color = 0xff19ba00;
		} else if (mdl.getC().equals("2")) {
			color = 0xffff9e00;
		} else if (mdl.getC().equals("3")) {
			color = 0xfff76963;
		}
		List<LatLng> points = new ArrayList<LatLng>();
		String[] pointStrings = mdl.getL().split(";");
		for (int i = 0; i < pointStrings.length; i++) {
			String[] temps = pointStrings[i].split(":");
			// Entries without a ":" are skipped. The first value is the longitude and the second
			// the latitude, the reverse of LatLng's argument order.
			if (temps.length > 1) {
				LatLng point = new LatLng(Double.parseDouble(temps[1]),
						Double.parseDouble(temps[0]));
				// Keeps only points whose two coordinates are both above 10 and below 1000. For
				// example "123.4:41.8" is kept, and "0:0" is dropped.
				if (point.latitude > 10
						&& point.longitude > 10
						&& point.latitude < 1000 && point.longitude < 1000) {
					points.add(point);
				}
			}
		}
		addLineToMap(points, color, Integer.parseInt(mdl.getW()) + 3, true, false);
	}
	
	/**
	 * Adds a polyline only for 2 to 9999 points and returns null otherwise. Traffic lines take
	 * their visibility from the toggle and are tracked in olLine. Other lines are only returned,
	 * and the caller keeps them.
	 */
	private Polyline addLineToMap(List<LatLng> points, int color, int size, boolean isTraffic, boolean isDottedLine) {
		Polyline polyline;
		if (points.size() >= 2 && points.size() < 10000) {
			// 添加路线（多段）
			OverlayOptions ooPolyline = new PolylineOptions().color(color)
					.points(points).width(size)
					.dottedLine(isDottedLine);
					
			polyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
			polyline.setVisible(true);
			if (isTraffic) {
				if (isCheck) {
					polyline.setVisible(true);
				} else {
					polyline.setVisible(false);
				}
				olLine.add(polyline);
			}
		} else {
			polyline = null;
		}
		return polyline;
	}
	
	Dialog cctvDialog;
	/**
	 * The CCTV item last tapped. GetNewUrl reads its poiid in the background and updates its image
	 * paths.
	 */
	private Vms oldVms;
	PoiWS ws;
	/**
	 * Mirrors btnTraffic; addLineToMap reads it to decide whether new traffic lines start visible.
	 */
	private boolean isCheck = true;
	List<Marker> cctvMarker = new ArrayList<Marker>(), eventMarker = new ArrayList<Marker>(),
			boardMarker = new ArrayList<Marker>(), reportMarker = new ArrayList<Marker>(),
			conMarker = new ArrayList<Marker>();
	/**
	 * Construction polylines from drawConstruc. They are hidden and shown, not removed, when the
	 * construction toggle changes.
	 */
	List<Polyline> lineMarker = new ArrayList<Polyline>();
	/**
	 * btnMenu toggles the popup on any change. The traffic toggle shows existing lines or fetches
	 * them if none exist, and hides them when off. The layer toggles load on check and remove on
	 * uncheck. For the construction layer, removeMarker(null) only hides its overlays so loadCon
	 * can show them again. The pay, team, park, hospital, kao and che toggles have no action.
	 */
	CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (buttonView.getId() == R.id.btnMenu) {
				toggleMenu();
			} else if (buttonView.getId() == R.id.btnTraffic) {
				isCheck = isChecked;
				if (isCheck) {
					canGetRoad = true;
					if(olLine != null && olLine.size() > 0){
						for (int i = 0; i < olLine.size(); i++) {
							olLine.get(i).setVisible(true);
						}
					} else {
						getLines();
					}
				} else {
					if(olLine != null && olLine.size() > 0){
						for (int i = 0; i < olLine.size(); i++) {
							olLine.get(i).setVisible(false);
						}
					}
				}
			} else if (buttonView.getId() == R.id.btn_mapmenu_cctv) {
				if (isChecked) {
					loadCCTV();
				} else {
					removeMarker(cctvMarker);
				}
			} else if (buttonView.getId() == R.id.btn_mapmenu_event) {
				if (isChecked) {
					loadEvent();
				} else {
					removeMarker(eventMarker);
				}
			} else if (buttonView.getId() == R.id.btn_mapmenu_con) {
				if (isChecked) {
					loadCon();
				} else {
					removeMarker(null);
				}
			} else if (buttonView.getId() == R.id.btn_mapmenu_vms) {
				if (isChecked) {
					loadBoard();
				} else {
					removeMarker(boardMarker);
				}
			} else if (buttonView.getId() == R.id.btn_mapmenu_pay
					|| buttonView.getId() == R.id.btn_mapmenu_team
					|| buttonView.getId() == R.id.btn_mapmenu_park) {

			} else if (buttonView.getId() == R.id.btn_mapmenu_report) {
				if (isChecked) {
					loadReport();
				} else {
					removeMarker(reportMarker);
				}
			} else if (buttonView.getId() == R.id.btnHospital) {

			} else if (buttonView.getId() == R.id.btn_mapmenu_kao) {

			} else if (buttonView.getId() == R.id.btn_mapmenu_che) {

			}
		}
	};

	/**
	 * After the first load, the cached cctvList is reused without a network call. A running task
	 * is cancelled before a new one starts.
	 */
	private void loadCCTV() {
		if (cctvList == null) {
			if (cctvTask != null
					&& cctvTask.getStatus() == AsyncTask.Status.RUNNING) {
				cctvTask.cancel(true);
			}
			cctvTask = new LoadCCTVTask();
			cctvTask.execute("");
		} else {
			setCCTVMarker();
		}
	}

	/**
	 * Replaces any existing CCTV markers. Items whose coordinates are both 0, which the load task
	 * sets when a coordinate is missing, get no marker. The first item recentres the map only if
	 * it has coordinates. The title "10" routes taps to the layer branch of onMarkerClick.
	 */
	private void setCCTVMarker() {
		if (cctvMarker.size() > 0) {
			removeMarker(cctvMarker);
		}
		if (cctvList.size() > 0) {
			for (int i = 0; i < cctvList.size(); i++) {
				Vms vms = cctvList.get(i);
				float lon = ObjectHelper.Convert2Float(vms.getLongitude());
				float lat = ObjectHelper.Convert2Float(vms.getLatitude());
				if(lon != 0 || lat != 0){
					LatLng point = new LatLng(lat, lon);
					
					Bundle mBundle = new Bundle();
					mBundle.putInt(KEY_TYPE, TYPE_CCTV);// 图标类型
					mBundle.putString(KEY_ID, cctvList.get(i).getPoiid());
					
					Marker marker = addMarker(bdCctv, point);
					marker.setExtraInfo(mBundle);
					marker.setTitle("10");
					cctvMarker.add(marker);
					
					if (i == 0) {
						LatLng point1 = new LatLng(lat, lon);
						MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point1);
						mBaiduMap.animateMapStatus(u);
					}
				}
			}
		} else {
			showShortToast("暂无实景图片数据");
		}
	}

	/**
	 * null stands for the construction layer: its markers and lines are hidden but kept. Any other
	 * list has its markers removed from the map and is then cleared. An empty list returns at
	 * once.
	 */
	private void removeMarker(List<Marker> list) {
		if(list == null){
			if (conMarker != null && conMarker.size() > 0) {
				for (int i = 0; i < conMarker.size(); i++) {
					conMarker.get(i).setVisible(false);
				}
			}
			
			if (lineMarker != null && lineMarker.size() > 0) {
				for (int i = 0; i < lineMarker.size(); i++) {
					lineMarker.get(i).setVisible(false);
				}
			}
		} else {
			if(list.size() == 0) return;
			for (int i = 0; i < list.size(); i++) {
				list.get(i).remove();
			}
			list.clear();
		}
	}

	/**
	 * 根据图钉位置生成相应的图钉
	 * 
	 * @param icon
	 *            图钉图片
	 * @param point
	 *            图钉位置
	 */
	private Marker addMarker(BitmapDescriptor icon, LatLng point) {
		// The marker carries no title or extras until the caller sets them.
		OverlayOptions option = new MarkerOptions().icon(icon).position(point);
		Marker marker = (Marker) (mBaiduMap.addOverlay(option));
		return marker;
	}

	@Override
	public boolean onMarkerClick(final Marker marker) {
		// Layer markers have the title "10" and carry KEY_TYPE and KEY_ID. Other markers, from
		// ShowAllPoi, take the second branch and are read by their "id" extra.
		if (marker.getTitle() != null && marker.getTitle().equals("10")) {
			Bundle extraInfo = marker.getExtraInfo();
			int type = extraInfo.getInt(KEY_TYPE);
			switch (type) {
			case TYPE_CCTV:
				try {
					// Exceptions, such as a tapped id that is no longer in the list, are swallowed
					// in every case, so the tap just does nothing. A CCTV tap fetches the latest
					// image address before the dialog opens.
					oldVms = getCCTVById(extraInfo.getString(KEY_ID));
					new GetNewUrl().execute("");
				} catch (Exception e) {
				}
				break;
			case TYPE_EVENT:
				try {
					TextView tvName = (TextView) payView
							.findViewById(R.id.tvName);
					Message event = getEventById(extraInfo.getString(KEY_ID));

					// Events and construction items show only a name, so the shared view's address
					// line is hidden.
					payView.findViewById(R.id.tvAddress).setVisibility(View.GONE);
					tvName.setText(event.getMessagebody());

					InfoWindow mInfoWindow = new InfoWindow(payView,
							marker.getPosition(), 0);
					mBaiduMap.showInfoWindow(mInfoWindow);
				} catch (Exception e) {
				}
				break;
			case TYPE_CONSTRUCTURE:
				try {
					TextView tvName = (TextView) payView
							.findViewById(R.id.tvName);
					Message constructure = getConById(extraInfo
							.getString(KEY_ID));
					payView.findViewById(R.id.tvAddress).setVisibility(View.GONE);
					tvName.setText(constructure.getMessagebody());

					InfoWindow mInfoWindow = new InfoWindow(payView,
							marker.getPosition(), 0);
					mBaiduMap.showInfoWindow(mInfoWindow);
				} catch (Exception e) {
				}
				break;
			case TYPE_BOARD:
				try {
					Vms vms = getBoardById(extraInfo.getString(KEY_ID));

					if (vms != null) {
						// The road name is cleared before the dialog gets this board.
						vms.setRoadname("");
						cctvDialog = new RoadMapDialog(NaviActivity.this,
								R.style.roadmapdialog, 1, vms);
						cctvDialog.show();
					}

				} catch (Exception e) {
				}
				break;
			case TYPE_REPORT:
				try {
					Report pay = getReportById(extraInfo.getString(KEY_ID));
					TextView tvName = (TextView) payView
							.findViewById(R.id.tvName);

					TextView tvAddress = (TextView) payView
							.findViewById(R.id.tvAddress);
					tvAddress.setVisibility(View.VISIBLE);
					tvName.setVisibility(View.VISIBLE);

					// The subtype code is turned into a label through keys and values. An unknown
					// code gives an empty name.
					String payName = getEventStringByValue(pay.getEventsubtype());
					tvName.setText(payName);
					tvAddress.setText("地址：" + pay.getOccplace());

					InfoWindow mInfoWindow = new InfoWindow(payView,
							marker.getPosition(), 0);
					mBaiduMap.showInfoWindow(mInfoWindow);
				} catch (Exception e) {
				}
				break;
			}
		} else {
			Bundle bundle = marker.getExtraInfo();
			if (bundle != null) {
				String str = bundle.getString("id");
				if (marker != null && str != null) {
					currpoiid = Integer.parseInt(str);
					loadpoi(str);
				}
			}
		}
		return true;
	}

	/** 查询CCTV */
	class LoadCCTVTask extends AsyncTask<String, String, List<Vms>> {
		/**
		 * Swaps the CCTV toggle for its progress bar until the result arrives.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			btn_mapmenu_cctv.setVisibility(View.INVISIBLE);
			progressBar1.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<Vms> doInBackground(String... params) {
			// Loads the favourites list and the full camera list, converts every coordinate to
			// Baidu coordinates, and marks each camera "1" or "0" in islike depending on whether a
			// favourite has the same poiid. It writes cctvList directly from the worker thread,
			// and onPostExecute reads that field, not the result parameter.
			String totaldeviceid = CommonMethod
					.getAppSysDeviceUID(NaviActivity.this);
			/** 实景图片收藏 */
			JSONObject likedcamera = ws.fetchCameraLiked(totaldeviceid);

			/** 实景图片 */
			JSONObject cameraObject = ws.fetchAllCamera();

			List<Vms> data = null;
			if (JsonUtil.GetJsonStatu(likedcamera))
				data = JsonTransfer.fromJson(likedcamera,
						new TypeToken<List<Vms>>() {
						}.getType());
			if (JsonUtil.GetJsonStatu(cameraObject)) {
				List<Vms> cctvList = JsonTransfer.fromJson(cameraObject,
						new TypeToken<List<Vms>>() {
						}.getType());
				NaviActivity.this.cctvList = cctvList;

				if (NaviActivity.this.cctvList != null
						&& NaviActivity.this.cctvList.size() > 0) {
					for (int i = 0; i < NaviActivity.this.cctvList.size(); i++) {
						LatLng gps;
						// A missing coordinate gives (0, 0), which setCCTVMarker skips.
						if(NaviActivity.this.cctvList.get(i).getLatitude() != null && NaviActivity.this.cctvList.get(i).getLongitude() != null){
							gps = gpsToBaidu(NaviActivity.this.cctvList.get(i).getLatitude(),
									NaviActivity.this.cctvList.get(i).getLongitude());
						} else {
							gps = new LatLng(0, 0);
						}
						NaviActivity.this.cctvList.get(i).setLatitude(gps.latitude + "");
						NaviActivity.this.cctvList.get(i).setLongitude(gps.longitude + "");
					}
				}

				if (data != null && data.size() > 0) {

					for (int i = 0; i < data.size(); i++) {
						LatLng gps;
						if(data.get(i).getLatitude() != null && data.get(i).getLongitude() != null){
							gps = gpsToBaidu(data.get(i).getLatitude(), data.get(i).getLongitude());
						} else {
							gps = new LatLng(0, 0);
						}
						data.get(i).setLatitude(gps.latitude + "");
						data.get(i).setLongitude(gps.longitude + "");
					}
					
					// Favourite ids are compared with equals here, so the case must match. The
					// board task compares ignoring case.
					for (Vms t : NaviActivity.this.cctvList) {
						String islike = "0";
						for (Vms tc : data) {
							if (tc.getPoiid().equals(t.getPoiid())) {
								islike = "1";
								break;
							}
						}
						t.setIslike(islike);
					}
				}
			}
			return NaviActivity.this.cctvList;
		}

		@Override
		protected void onPostExecute(List<Vms> result) {
			super.onPostExecute(result);
			btn_mapmenu_cctv.setVisibility(View.VISIBLE);
			progressBar1.setVisibility(View.GONE);
			// A null cctvList means the camera list call failed, which is reported as a network
			// problem.
			if (cctvList != null) {
				setCCTVMarker();
				System.out.println(cctvMarker.size() + "  --- >>>> CCTV Marker------>>>>>>");
			} else {
				showLongToast("请检查网络");
			}
		}
	}

	/**
	 * Same pattern as loadCCTV: fetch once, then draw from the cached eventList.
	 */
	private void loadEvent() {
		if (eventList == null) {
			if (eventTask != null
					&& eventTask.getStatus() == AsyncTask.Status.RUNNING) {
				eventTask.cancel(true);
			}
			eventTask = new LoadEventTask();
			eventTask.execute("");
		} else {
			setEventMarker();
		}
	}

	/** 事件查询 */
	class LoadEventTask extends AsyncTask<String, String, JSONObject> {

		/**
		 * Fetches the event list. onPostExecute converts coordinates and draws the markers.
		 */
		@Override
		protected JSONObject doInBackground(String... params) {
			return new MessageWS(NaviActivity.this).fetchEvents();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			btn_mapmenu_event.setVisibility(View.INVISIBLE);
			progressBar2.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			btn_mapmenu_event.setVisibility(View.VISIBLE);
			progressBar2.setVisibility(View.GONE);
			if (JsonUtil.GetJsonStatu(result)) {
				eventList = JsonTransfer.fromJson(result,
						new TypeToken<List<Message>>() {
						}.getType());
				for (int i = 0; i < eventList.size(); i++) {
					LatLng gps;
					if(eventList.get(i).getLatitude() != null && eventList.get(i).getLongitude() != null){
						gps = gpsToBaidu(eventList.get(i).getLatitude(), eventList.get(i).getLongitude());
					} else {
						gps = new LatLng(0, 0);
					}
					eventList.get(i).setLatitude(gps.latitude + "");
					eventList.get(i).setLongitude(gps.longitude + "");
				}
				setEventMarker();
			} else {
				// A null result means no response, shown as a timeout. Otherwise the server's
				// "msg" field is shown.
				if (result == null) {
					showLongToast("连接超时，请重试");
				} else {
					showLongToast(JsonUtil.GetString(result, "msg"));
				}
			}
		}
	}
	
	/**
	 * Replaces existing event markers. Unlike the CCTV layer, it draws a marker even for
	 * coordinates of (0, 0). The first item recentres the map.
	 */
	private void setEventMarker() {
		if (eventMarker.size() > 0) {
			removeMarker(eventMarker);
		}
		if (eventList.size() > 0) {
			for (int i = 0; i < eventList.size(); i++) {
				Message vms = eventList.get(i);
				double lon = ObjectHelper.Convert2Double(vms.getLongitude());
				double lat = ObjectHelper.Convert2Double(vms.getLatitude());
				LatLng point = new LatLng(lat, lon);

				Bundle mBundle = new Bundle();
				mBundle.putInt(KEY_TYPE, TYPE_EVENT);// 图标类型
				mBundle.putString(KEY_ID, eventList.get(i).getMessagepid());
				Marker marker = addMarker(bdEvent, point);
				marker.setExtraInfo(mBundle);
				marker.setTitle("10");
				eventMarker.add(marker);

				// 设置地图中心点
				if (i == 0) {
					LatLng point1 = new LatLng(lat, lon);
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point1);
					mBaiduMap.animateMapStatus(u);
				}
			}
		} else {
			showShortToast("暂无事件数据");
		}
	}

	/**
	 * Case-insensitive match on poiid. Returns null when no item matches.
	 */
	private Vms getCCTVById(String id) {
		Vms cctv = null;
		for (int i = 0; i < cctvList.size(); i++) {
			Vms temp = cctvList.get(i);
			if (temp.getPoiid().equalsIgnoreCase(id)) {
				cctv = temp;
				break;
			}
		}
		return cctv;
	}

	private Message getEventById(String id) {
		Message vms = null;
		for (int i = 0; i < eventList.size(); i++) {
			Message temp = eventList.get(i);
			if (temp.getMessagepid().equalsIgnoreCase(id)) {
				vms = temp;
				break;
			}
		}

		return vms;
	}

	private Message getConById(String id) {
		Message vms = null;
		for (int i = 0; i < conList.size(); i++) {
			Message temp = conList.get(i);
			if (temp.getMessagepid().equalsIgnoreCase(id)) {
				vms = temp;
				break;
			}
		}
		return vms;
	}

	/**
	 * 载入情报板数据
	 */
	private void loadBoard() {
		// Fetches once and then redraws from the cached boardList.
		if (boardList == null) {
			if (boardTask != null
					&& boardTask.getStatus() == AsyncTask.Status.RUNNING) {
				boardTask.cancel(true);
			}
			boardTask = new LoadBoardTask();
			boardTask.execute("");
		} else {
			setBoardMarker();
		}
	}
	
	/**
	 * Same rules as setEventMarker, with the board icon and TYPE_BOARD.
	 */
	private void setBoardMarker() {
		if(boardMarker.size() > 0){
			removeMarker(boardMarker);
		}
		if(boardList.size() > 0){
			for (int i = 0; i < boardList.size(); i++) {
				Vms vms = boardList.get(i);
				double lon = ObjectHelper.Convert2Double(vms.getLongitude());
				double lat = ObjectHelper.Convert2Double(vms.getLatitude());
				LatLng point = new LatLng(lat, lon);

				Bundle mBundle = new Bundle();
				mBundle.putInt(KEY_TYPE, TYPE_BOARD);// 图标类型
				mBundle.putString(KEY_ID, boardList.get(i).getPoiid());
				Marker marker = addMarker(bdVms, point);
				marker.setExtraInfo(mBundle);
				marker.setTitle("10");
				boardMarker.add(marker);

				// 设置地图中心点
				if (i == 0) {
					LatLng point1 = new LatLng(lat, lon);
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLng(point1);
					mBaiduMap.animateMapStatus(u);
				}
			}
		} else {
			showShortToast("暂无诱导板数据");
		}
	}

	/** 查询VMS */
	class LoadBoardTask extends AsyncTask<String, String, List<Vms>> {
		/**
		 * Swaps the board toggle for its progress bar until the result arrives.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			btn_mapmenu_vms.setVisibility(View.INVISIBLE);
			progressBar4.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<Vms> doInBackground(String... params) {
			String totaldeviceid = CommonMethod
					.getAppSysDeviceUID(NaviActivity.this);
			JSONObject likeObject = ws.fetchBoardLiked(totaldeviceid);
			List<Vms> data = null;
			if (JsonUtil.GetJsonStatu(likeObject))
				data = JsonTransfer.fromJson(likeObject,
						new TypeToken<List<Vms>>() {
						}.getType());
			JSONObject object = ws.fetchAllBoard();
			if (JsonUtil.GetJsonStatu(object)) {
				boardList = JsonTransfer.fromJson(object,
						new TypeToken<List<Vms>>() {
						}.getType());
				
				for (int i = 0; i < boardList.size(); i++) {
					LatLng gps;
					if(boardList.get(i).getLatitude() != null && boardList.get(i).getLongitude() != null){
						gps = gpsToBaidu(boardList.get(i).getLatitude(), boardList.get(i).getLongitude());
					} else {
						gps = new LatLng(0, 0);
					}
					boardList.get(i).setLatitude(gps.latitude + "");
					boardList.get(i).setLongitude(gps.longitude + "");
				}
				
				if (data != null) {
					
					for (int i = 0; i < data.size(); i++) {
						LatLng gps;
						if(data.get(i).getLatitude() != null && data.get(i).getLongitude() != null){
							gps = gpsToBaidu(data.get(i).getLatitude(), data.get(i).getLongitude());
						} else {
							gps = new LatLng(0, 0);
						}
						data.get(i).setLatitude(gps.latitude + "");
						data.get(i).setLongitude(gps.longitude + "");
					}
					
					for (Vms tAll : boardList) {
						String islike = "0";
						for (Vms tLike : data) {
							if (tLike.getPoiid().equalsIgnoreCase(tAll.getPoiid())) {
								islike = "1";
								break;
							}
						}
						tAll.setIslike(islike);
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
			if (boardList != null) {
				System.out.println("VMS情报板数量 --- 》》》 "+boardList.size());
				setBoardMarker();
				System.out.println("VMS情报板标记数量 --- 》》》 " + boardMarker.size());
			} else {
				showLongToast("请检查网络");
			}
		}
	}

	/**
	 * Case-insensitive match on poiid. Returns null when no item matches.
	 */
	private Vms getBoardById(String id) {
		Vms vms = null;
		for (int i = 0; i < boardList.size(); i++) {
			Vms temp = boardList.get(i);
			if (temp.getPoiid().equalsIgnoreCase(id)) {
				vms = temp;
				break;
			}
		}
		return vms;
	}

	/**
	 * 载入用户上报数据
	 */
	private void loadReport() {
		// Fetches once and then redraws from the cached reportList.
		if (reportList == null) {
			if (reportTask != null
					&& reportTask.getStatus() == AsyncTask.Status.RUNNING) {
				reportTask.cancel(true);
			}
			reportTask = new loadReportTask();
			reportTask.execute("");
		} else {
			setReportMarker();
		}
	}

	/**
	 * A null reportList shows the no-data toast. Otherwise each report becomes a TYPE_REPORT
	 * marker, and the first recentres the map.
	 */
	private void setReportMarker() {
		if (reportMarker.size() > 0) {
			reportMarker.clear();
		}
		if (reportList != null) {
			for (int i = 0; i < reportList.size(); i++) {
				Report vms = reportList.get(i);
				double lon = ObjectHelper.Convert2Double(vms.getLongitude());
				double lat = ObjectHelper.Convert2Double(vms.getLatitude());
				LatLng point = new LatLng(lat, lon);

				Bundle mBundle = new Bundle();
				mBundle.putInt(KEY_TYPE, TYPE_REPORT);// 图标类型
				mBundle.putString(KEY_ID, reportList.get(i).getReportid());
				Marker marker = addMarker(bdReport, point);
				marker.setExtraInfo(mBundle);
				marker.setTitle("10");
				reportMarker.add(marker);
				if (i == 0) {
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
					mBaiduMap.animateMapStatus(u);
				}
			}
		} else {
			showShortToast("暂无用户报料数据");
		}
	}

	/** 查询Report */
	class loadReportTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = ws.fetchUserReport();
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject ret) {
			progressBar7.setVisibility(View.GONE);
			btn_mapmenu_report.setVisibility(View.VISIBLE);
			// The response is parsed without a status check; the conversion's output goes straight
			// into reportList.
			reportList = JsonTransfer.fromJson(ret, new TypeToken<List<Report>>(){}.getType());
			setReportMarker();
		}

		@Override
		protected void onPreExecute() {
			progressBar7.setVisibility(View.VISIBLE);
			btn_mapmenu_report.setVisibility(View.INVISIBLE);
			super.onPreExecute();
		}
	}

	private Report getReportById(String id) {
		Report vms = null;
		for (int i = 0; i < reportList.size(); i++) {
			Report temp = reportList.get(i);
			if (temp.getReportid().equalsIgnoreCase(id)) {
				vms = temp;
				break;
			}
		}

		return vms;
	}

	/**
	 * Linear search of values. For example "303" matches index 2 and returns keys[2]. An unknown
	 * code returns "".
	 */
	private String getEventStringByValue(String value) {
		String retString = "";
		for (int i = 0; i < values.length; i++) {
			if (values[i].equalsIgnoreCase(value)) {
				retString = keys[i];
				break;
			}
		}
		return retString;
	}

	/**
	 * 获取路况
	 * 
	 * @param mapMinX
	 *            : 地图左下点X坐标
	 * @param mapMinY
	 *            : 地图左下点Y坐标
	 * @param mapMaxX
	 *            : 地图右上点X坐标
	 * @param mapMaxY
	 *            : 地图右上点Y坐标
	 * @param mapZoomLevel
	 *            : 地图等级
	 */
	private void getTd(String mapMinX, String mapMinY, String mapMaxX,
			String mapMaxY, String mapZoomLevel) {
		// A running request is cancelled first. A cancelled AsyncTask does not run onPostExecute,
		// so only the newest viewport's response draws lines.
		if (getTdTask != null
				&& getTdTask.getStatus() == AsyncTask.Status.RUNNING) {
			getTdTask.cancel(true);
		}
		getTdTask = new GetTrafficData();
		getTdTask.execute(mapMinX, mapMinY, mapMaxX, mapMaxY, mapZoomLevel);
	}

	/**
	 * Construction shapes from every successful fetch are appended here, and drawConstruc draws
	 * the whole list.
	 */
	List<TempMDL> tempList = new ArrayList<TempMDL>();

	/**
	 * 施工数据
	 */
	private void loadCon() {
		// Fetches only while no construction markers or lines exist. Once any exist, the hidden
		// overlays are shown again instead.
		if (conMarker.size() == 0 && lineMarker.size() == 0) {
			if (conTask != null
					&& conTask.getStatus() == AsyncTask.Status.RUNNING) {
				conTask.cancel(true);
			}
			new GetConstruc().execute("");
		} else {
			setConMarker();
		}
	}
	
	/**
	 * 显示施工数据
	 */
	private void setConMarker() {
		if (conMarker != null && conMarker.size() > 0) {
			for (int i = 0; i < conMarker.size(); i++) {
				conMarker.get(i).setVisible(true);
			}
		}
		
		if (lineMarker != null && lineMarker.size() > 0) {
			for (int i = 0; i < lineMarker.size(); i++) {
				lineMarker.get(i).setVisible(true);
			}
		}
	}

	/**
	 * One construction shape: shapeType is "point" or "line", shapeData is a comma-separated list
	 * of numbers, and the insert-point string holds the points that get a no-entry icon.
	 */
	class TempMDL {
		/** 图形类型 */
		private String shapeType;
		/** 图形数据 */
		private String shapeData;
		private String shapeData_constructionInsertPoint;

		public String getShapeData_constructionInsertPoint() {
			return shapeData_constructionInsertPoint;
		}

		public void setShapeData_constructionInsertPoint(
				String shapeData_constructionInsertPoint) {
			this.shapeData_constructionInsertPoint = shapeData_constructionInsertPoint;
		}

		public String getShapeType() {
			return shapeType;
		}

		public void setShapeType(String shapeType) {
			this.shapeType = shapeType;
		}

		public String getShapeData() {
			return shapeData;
		}

		public void setShapeData(String shapeData) {
			this.shapeData = shapeData;
		}
	}

	/** 查询Construc */
	class GetConstruc extends AsyncTask<String, String, JSONObject> {

		/**
		 * Fetches construction shapes. onPostExecute appends them to tempList and draws them.
		 */
		@Override
		protected JSONObject doInBackground(String... params) {

			return new MessageWS(NaviActivity.this).fetchTraffPlan();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			btn_mapmenu_con.setVisibility(View.INVISIBLE);
			progressBar3.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			btn_mapmenu_con.setVisibility(View.VISIBLE);
			progressBar3.setVisibility(View.GONE);
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					List<TempMDL> datas = JUtil.fromJson(
							result, new TypeToken<List<TempMDL>>() {
							}.getType());
					if (datas != null) {
						if (datas.size() > 0) {
							tempList.addAll(datas);
							drawConstruc();
						}
					}
				} else {
					DialogHelper
							.showTost(NaviActivity.this,
									JUtil.GetErrorString(result, "msg"));
				}

			} else {
				DialogHelper.showTost(NaviActivity.this, "网络错误，请重试");
			}

		}
	}

	private void drawConstruc() {
		for (int i = 0; i < tempList.size(); i++) {
			int pos = 0;
			// A point is "lat,lng". pos is declared inside the loop, so it is 0 for every shape,
			// and each point shape recentres the map.
			if (tempList.get(i).getShapeType().equals("point")) {
				String[] temp = tempList.get(i).getShapeData().split(",");
				if (temp.length == 2) {
					LatLng point = new LatLng(Double.parseDouble(temp[0]),
							Double.parseDouble(temp[1]));
					point = JUtil.convertGPSToBaidu(point);
					conMarker.add(addMarker(bdConstructure, point));
					if (pos == 0) {
						MapStatusUpdate u = MapStatusUpdateFactory
								.newLatLng(point);
						mBaiduMap.animateMapStatus(u);
					}
					pos += 1;
				}
			} else if (tempList.get(i).getShapeType().equals("line")) {

				// Line data lists longitude first: odd indexes are latitudes and even indexes
				// longitudes. For example "123.4,41.8,123.5,41.9" gives the points (41.8, 123.4)
				// and (41.9, 123.5). Insert points use the same layout.
				String[] temp = tempList.get(i).getShapeData().split(",");
				String[] showData = tempList.get(i)
						.getShapeData_constructionInsertPoint().split(",");
				if (temp.length >= 2) {
					List<String> lat = new ArrayList<String>();
					List<String> lng = new ArrayList<String>();
					List<String> lat1 = new ArrayList<String>();
					List<String> lng1 = new ArrayList<String>();
					for (int j = 0; j < temp.length; j++) {
						if (j % 2 != 0) {
							lat.add(temp[j]);
						} else {
							lng.add(temp[j]);
						}
					}

					for (int j = 0; j < showData.length; j++) {
						if (j % 2 != 0) {
							lat1.add(showData[j]);
						} else {
							lng1.add(showData[j]);
						}
					}

					// This local list hides the tempList field inside this block. The loop over
					// the shapes still uses the field.
					List<LatLng> tempList = new ArrayList<LatLng>();
					for (int j = 0; j < lat1.size(); j++) {
						LatLng point = new LatLng(
								Double.parseDouble(lat1.get(j)),
								Double.parseDouble(lng1.get(j)));
						point = JUtil.convertGPSToBaidu(point);
						// Each insert point becomes a no-entry marker, converted from GPS to Baidu
						// coordinates like the line points.
						conMarker.add(addMarker(no_entry, point));
					}

					for (int j = 0; j < lat.size(); j++) {
						LatLng point = new LatLng(
								Double.parseDouble(lat.get(j)),
								Double.parseDouble(lng.get(j)));
						point = JUtil.convertGPSToBaidu(point);
						tempList.add(point);
					}

					// Each construction line is drawn twice, as a dashed red line of width 9 and a
					// solid grey line of width 13. Both go into lineMarker, except the null that
					// addLineToMap returns for too few points.
					Polyline dashed = addLineToMap(tempList, 0xfff76963, 9, false, true);
					Polyline solid = addLineToMap(tempList, 0xffb5b6b5, 13, false, false);
					if (dashed != null) {
						lineMarker.add(dashed);
					}
					if (solid != null) {
						lineMarker.add(solid);
					}
					
					
				}
			}
		}
	}

	/**
	 * Runs after a CCTV marker tap: the progress dialog shows while the latest image address for
	 * oldVms is fetched. On success the dialog opens, with the new paths from the first entry when
	 * there is one, or with the old ones otherwise.
	 */
	class GetNewUrl extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return ws.fetchLatestURLByID(oldVms.getPoiid());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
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
						cctvDialog = new RoadMapDialog(NaviActivity.this,
								R.style.MyDialog1, 1, oldVms);
						cctvDialog.show();
					}
				} else {
					DialogHelper.showTost(NaviActivity.this,
							JsonUtil.GetString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(NaviActivity.this, "网络错误，请重试");
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("获取最新监控图片", NaviActivity.this);
		}
	}

	/**
	 * Params are lat, lng and radius as strings. The worker reloads allpoilist and rebuilds the
	 * native POI table. onPostExecute clears iscomplete's block and, for a non-empty list,
	 * replaces the map's POI markers.
	 */
	class fetchNearByPOIConcatFormat extends
			AsyncTask<String, Void, List<CarerMDL>> {

		@Override
		protected void onPostExecute(List<CarerMDL> datas) {
			super.onPostExecute(datas);
			iscomplete = true;
			if (datas != null && datas.size() > 0) {
				ShowAllPoi(datas);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			iscomplete = false;
		}

		@Override
		protected List<CarerMDL> doInBackground(String... params) {
			String lat = params[0];
			String lng = params[1];
			String dist = params[2];
			JSONObject result = new CarService(NaviActivity.this)
					.fetchNearByPOIConcatFormat(lat, lng, dist);
			// Cleared before the request, so a failed call returns an empty list and ShowAllPoi is
			// skipped.
			allpoilist.clear();
			if (result != null) {
				boolean gs = JsonUtil.GetJsonStatu(result);
				if (gs) {
					allpoilist = JUtil.fromJson(
							result, new TypeToken<List<CarerMDL>>() {
							}.getType());
					if (allpoilist != null && allpoilist.size() > 0) {
						// The native table is reset with longitude first, then latitude and the
						// POI count. Each POI is then added with its id, longitude, latitude,
						// direction and dist.
						helloJni.clearPoi(Double.parseDouble(lng),
								Double.parseDouble(lat), allpoilist.size());

						if (istest && FileUtil.hasSD()) {
							MyLog.d(
									"clearPoi",
									("helloJni.clearPoi("
											+ Double.parseDouble(lng)
											+ ","
											+ Double.parseDouble(lat)
											+ ","
											+ allpoilist.size() + ")"));
						}

						for (CarerMDL carerMDL : allpoilist) {
							// Itype is parsed into cmd here, because the display and removal code
							// switches on cmd. A non-numeric Itype throws.
							carerMDL.setcmd(Integer.parseInt(carerMDL
									.getItype()));
							helloJni.addPoi(carerMDL.getid(),
									carerMDL.getlongitude(),
									carerMDL.getlatitude(),
									carerMDL.getdirection(),
									carerMDL.getdist());
							if (istest && FileUtil.hasSD()) {
								MyLog.d("addPoi",
										"helloJni.addPoi("
												+ carerMDL.getid()
												+ ","
												+ carerMDL.getlongitude()
												+ ","
												+ carerMDL.getlatitude()
												+ ","
												+ carerMDL.getdirection()
												+ ","
												+ carerMDL.getdist()
												+ ")");
							}
						}
					}
				}
			}
			return allpoilist;
		}
	}

	/**
	 * Does all its work in doInBackground, including inputPoiToList, and returns null, so
	 * onPostExecute has nothing to do.
	 */
	class fetchPOIInfoByPOIId extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String poiid = params[0];
			JSONObject result = new CarService(NaviActivity.this)
					.fetchPOIInfoByPOIId(poiid);
			if (JsonUtil.GetJsonStatu(result)) {
				CarerMDL bcarMdl = JUtil.fromJsonwithtagdata(result,
						CarerMDL.class);
				if (bcarMdl != null && bdlocation != null) {
					bcarMdl.setcmd(Integer.parseInt(bcarMdl.getItype()));
					// Distances are measured from the last Baidu fix; a POI that arrives before
					// the first Baidu fix is skipped.
					LatLng lt = new LatLng(bdlocation.getLatitude(), bdlocation.getLongitude());
					inputPoiToList(bcarMdl, lt);
				}
			}
			return null;
		}
	}

	/**
	 * Clears the panel, the limit sign and the previous POI markers, then adds one marker per POI.
	 * Speed POIs use the icon for their limit, CCTV POIs the camera icon, and all other POIs a
	 * hidden marker. An empty title sends taps to onMarkerClick's id branch.
	 */
	private void ShowAllPoi(List<CarerMDL> lists) {

		findViewById(R.id.rlLimit).setVisibility(View.GONE);
		llShow.setVisibility(View.GONE);
		for (Marker marker : allMarkers) {
			marker.remove();
		}
		allMarkers.clear();
		for (int i = 0; i < lists.size(); i++) {
			CarerMDL carerMDL = lists.get(i);
			Marker makerMarker = null;
			BitmapDescriptor bicon = null;
			boolean isvisable = true;
			switch (carerMDL.getcmd()) {
			case com.belrero.syjjxcy.common.Constants.Car_EYE_SPEED:
				// Limits outside 40 to 120 in steps of 10 leave bicon null.
				int speed = Integer.parseInt(carerMDL.getmsg());
				if (speed == 40) {
					bicon = BitmapDescriptorFactory
							.fromResource(R.drawable.limit_40km);
				} else if (speed == 50) {
					bicon = BitmapDescriptorFactory
							.fromResource(R.drawable.limit_50km);
				} else if (speed == 60) {
					bicon = BitmapDescriptorFactory
							.fromResource(R.drawable.limit_60km);
				} else if (speed == 70) {
					bicon = BitmapDescriptorFactory
							.fromResource(R.drawable.limit_70km);
				} else if (speed == 80) {
					bicon = BitmapDescriptorFactory
							.fromResource(R.drawable.limit_80km);
				} else if (speed == 90) {
					bicon = BitmapDescriptorFactory
							.fromResource(R.drawable.limit_90km);
				} else if (speed == 100) {
					bicon = BitmapDescriptorFactory
							.fromResource(R.drawable.limit_100km);
				} else if (speed == 110) {
					bicon = BitmapDescriptorFactory
							.fromResource(R.drawable.limit_110km);
				} else if (speed == 120) {
					bicon = BitmapDescriptorFactory
							.fromResource(R.drawable.limit_120km);
				}
				break;
			case com.belrero.syjjxcy.common.Constants.Car_CCTV:
				bicon = BitmapDescriptorFactory
						.fromResource(R.drawable.simple_pic_cctv);
				break;
			default:
				isvisable = false;
				bicon = BitmapDescriptorFactory
						.fromResource(R.drawable.ic_map_vms);
				break;
			}

			Bundle bundle = new Bundle();
			bundle.putString("id", carerMDL.getid() + "");

			// Returns at once if the map is gone, leaving the rest of the list without markers.
			if (mBaiduMap == null)
				return;
			makerMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions()
					.icon(bicon)
					.position(
							new LatLng(carerMDL.getlatitude(), carerMDL
									.getlongitude())).title("")
					.extraInfo(bundle).draggable(true));
			if (isvisable) {
				makerMarker.setVisible(true);
			} else {
				makerMarker.setVisible(false);
			}

			allMarkers.add(makerMarker);
		}
	}

}
