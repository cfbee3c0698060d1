/*
 * Home screen that shows a page of feature buttons and the local weather, and starts several
 * background requests. onCreate binds the views, then starts device registration, location, an
 * update check and an announcement fetch. The single-argument location callback stores the
 * position and launches LoadWeather, whose result fills the weather text and picks an icon in
 * setMainWeather. onClick opens a separate activity for each button by comparing the clicked view
 * with each button field. onResume and onPause pair the analytics and event-view calls, and
 * onResume also starts a background login when the application holds no user and getUserinfo
 * returns values.
 */
package com.belrero.syjjxcy;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.belrero.adapter.BasePageAdapter;
import com.belrero.cxy.sql.AppConfigDAL;
import com.belrero.net.RequestParams;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.CommonMethod;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.UserInfoMDL;
import com.belrero.syjjxcy.model.Weather;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.CommonWS;
import com.belrero.syjjxcy.webserver.PoiWS;
import com.belrero.syjjxcy.webserver.UserWS;
import com.belrero.syjjxcy.widget.MainEventView;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
@SuppressLint("HandlerLeak") 
public class MainBakActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	/**
	 * Same object as this; onClick passes it to ActivityUtil.openActivity as the launching
	 * context.
	 */
	final MainBakActivity mActivity = this;
	private TextView weather;
	private TextView temperature;
	// 天气数据
	private Weather weatherInfo;
	// 天气图标
	private ImageView weatherImg;
	private ProgressBar loadingWeather;
	/**
	 * Written by the single-argument location callback and read by LoadWeather on a background
	 * thread, so it must be set before that task starts.
	 */
	private BDLocation bdLocation;
	// 按钮左右切换
	private List<View> btnList = new ArrayList<View>();
	/**
	 * createMainBtn adds a single inflated page to btnList, and that list is handed to the pager's
	 * adapter.
	 */
	private ViewPager vpMainBtn;
	/**
	 * Page indicator dots; createMainBtn hides both, and onPageSelected only recolours them for
	 * positions 0 and 1.
	 */
	private ImageView ivFlag1, ivFlag2;

	/**
	 * All of these are found inside the one inflated button page; onClick tells them apart by
	 * comparing the clicked view with each field.
	 */
	private Button btnMap, btnCCTV, btnVideo, btnYoudaoping;
	private Button btnJiantu, btnNavi, btnKuaipei, btnBaoliao;
	private Button btnPark;
	private Button btnWeifa, btnBianmin, btnJiaofa;

	private LinearLayout llLogo;
	
	/**
	 * Its loading is started in onResume and stopped in onPause.
	 */
	MainEventView mainEventView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the layout must be set before init looks up views, and init must run
		// before startLocation, because the location callback shows loadingWeather and LoadWeather
		// writes into the views init found.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainbak);
		// 初始化
		init();
		// 注册设备
		register();

		// 取网络端数据前，先定位当前位置，在onLocation回调里进行后续操作
		startLocation();
		checkUpdate();
		//获取公告信息
		new GetAnnouncement().execute("");
		weatherImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityUtil.openActivity(MainBakActivity.this, WeatherActivity.class);
			}
		});
	}
	
	@Override
	protected void onLocation(BDLocation location, int locType) {
		super.onLocation(location, locType);
		// Only location type 12 leads here; the Baidu point is converted to GPS and back to Baidu,
		// and each step is printed without changing any state.
		if(locType == 12){
			System.out.println("定位到的百度地址为：lat = " + location.getLatitude() + " lon = "+ location.getLongitude());
			LatLng gpsPoint = JUtil.convertBaiduToGPS(new LatLng(location.getLatitude(), location.getLongitude()));
			System.out.println("装换后的gps坐标为：lat = " + gpsPoint.latitude + " lon = "+ gpsPoint.longitude);
			LatLng baiduPoint = JUtil.convertGPSToBaidu(new LatLng(gpsPoint.latitude, gpsPoint.longitude));
			System.out.println("装换后的百度坐标为：lat = " + baiduPoint.latitude + " lon = "+ baiduPoint.longitude);
		}
	}

	/**
	 * createMainBtn must run before the setOnClickListener calls below, because it is what assigns
	 * the button fields, which are null until then.
	 */
	private void init() {
		weatherImg = (ImageView) findViewById(R.id.weather_img);
		weather = (TextView) findViewById(R.id.weather_info);
		temperature = (TextView) findViewById(R.id.temperature);
		loadingWeather = (ProgressBar) findViewById(R.id.loading_weather);
		
		mainEventView = (MainEventView) findViewById(R.id.mainEventView);
		
		// 创建主按钮，添加到vpMainBtn中
		vpMainBtn = (ViewPager) findViewById(R.id.vp_main_btn);
		// 标志点
		ivFlag1 = (ImageView) findViewById(R.id.iv_flag1);
		ivFlag2 = (ImageView) findViewById(R.id.iv_flag2);

		createMainBtn();

		// 主按钮点击监听
		btnMap.setOnClickListener(this);
		btnCCTV.setOnClickListener(this);
		btnVideo.setOnClickListener(this);
		btnYoudaoping.setOnClickListener(this);
		btnJiantu.setOnClickListener(this);
		btnNavi.setOnClickListener(this);
		btnPark.setOnClickListener(this);
		btnKuaipei.setOnClickListener(this);
		btnBaoliao.setOnClickListener(this);
		btnWeifa.setOnClickListener(this);
		btnBianmin.setOnClickListener(this);
		btnJiaofa.setOnClickListener(this);

		// viewpager切换
		vpMainBtn.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Greens the dot for the selected page and greys the other; any other position leaves
			// both dots as they are.
			public void onPageSelected(int position) {
				if (position == 0) {
					ivFlag2.setImageResource(R.drawable.bg_button_gray_pressed);
					ivFlag1.setImageResource(R.drawable.bg_button_green_pressed);
				}
				if (position == 1) {
					ivFlag1.setImageResource(R.drawable.bg_button_gray_pressed);
					ivFlag2.setImageResource(R.drawable.bg_button_green_pressed);
				}

			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// 主界面logo
		llLogo = (LinearLayout) findViewById(R.id.ll_logo);
		llLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}
	

	/*
	 * 创建主按钮页面
	 */
	private void createMainBtn() {
		// Inflated without a parent, so the page's root layout parameters are not applied at this
		// point.
		View view1 = LayoutInflater.from(this).inflate(
				R.layout.item_main_btn_one, null);
		btnList.add(view1);
		// 创建主按钮
		btnMap = (Button) view1.findViewById(R.id.btnMap);
		btnCCTV = (Button) view1.findViewById(R.id.btnCCTV);
		btnVideo = (Button) view1.findViewById(R.id.btnVideo);
		btnYoudaoping = (Button) view1.findViewById(R.id.btnYoudaoping);
		btnJiantu = (Button) view1.findViewById(R.id.btnJiantu);
		btnNavi = (Button) view1.findViewById(R.id.btnJiashi);
		btnPark = (Button) view1.findViewById(R.id.btnPark);
		btnKuaipei = (Button) view1.findViewById(R.id.btnKuaipei);
		btnBaoliao = (Button) view1.findViewById(R.id.btnbaoliao);

		// Building the adapter here does not affect the lookups below, which still search the same
		// inflated page.
		BasePageAdapter adapter = new BasePageAdapter(this, btnList);
		btnWeifa = (Button) view1.findViewById(R.id.btnWeifa);
		btnBianmin = (Button) view1.findViewById(R.id.btnJiaoguan);
		btnJiaofa = (Button) view1.findViewById(R.id.btnJiaofa);
		vpMainBtn.setAdapter(adapter);

		// Only one page exists, so the indicator dots are hidden.
		ivFlag1.setVisibility(View.GONE);
		ivFlag2.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Which screen opens depends on the id each field was bound to in createMainBtn; for
		// example btnNavi holds R.id.btnJiashi, so that button opens NaviActivity. A view that
		// matches no field does nothing.
		if (v.equals(btnMap)) {
			ActivityUtil.openActivity(mActivity, RoadMapActivity.class);
		} else if (v.equals(btnCCTV)) {
			ActivityUtil.openActivity(mActivity, CCTVActivity.class);
		} else if (v.equals(btnVideo)) {
			ActivityUtil.openActivity(mActivity, VideoActivity.class);
		} else if (v.equals(btnYoudaoping)) {
			ActivityUtil.openActivity(mActivity, VmsActivity.class);
		} else if (v.equals(btnJiantu)) {
			ActivityUtil.openActivity(mActivity, SimpleMapActivity.class);
		} else if (v.equals(btnNavi)) {
			ActivityUtil.openActivity(mActivity, NaviActivity.class);
		} else if (v.equals(btnPark)) {
			ActivityUtil.openActivity(mActivity, ParkMapActivity.class);
		} else if (v.equals(btnKuaipei)) {
			ActivityUtil.openActivity(mActivity, KuaipeiActivity.class);
		} else if (v.equals(btnBaoliao)) {
			ActivityUtil.openActivity(mActivity, BaoLiaoActivity.class);
		} else if (v.equals(btnWeifa)) {
			ActivityUtil.openActivity(mActivity, WeifaActivity.class);
		} else if (v.equals(btnBianmin)) {
			ActivityUtil.openActivity(mActivity, JiaoguanBianminActivity.class);
		} else if (v.equals(btnJiaofa)) {
			ActivityUtil.openActivity(mActivity, JiaoguanJiaofeiActivity.class);
		} 
	}

	/*
	 * 定位回调
	 */
	@Override
	protected void onLocation(BDLocation location) {
		super.onLocation(location);
		// Stored before the task starts, since doInBackground reads this field rather than a task
		// argument.
		bdLocation = location;
		loadingWeather.setVisibility(View.VISIBLE);
		// Runs on a new cached thread pool instead of the default serial executor, so the request
		// does not wait behind tasks started with execute, such as GetAnnouncement.
		new LoadWeather().executeOnExecutor(Executors.newCachedThreadPool());
	}

	class LoadWeather extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... args) {
			// Coordinates are sent as decimal strings from String.valueOf; a latitude of 39.9 is
			// sent as "39.9".
			RequestParams params = new RequestParams();
			params.put("latitude", new StringBuilder(String.valueOf(bdLocation
					.getLatitude())).toString());
			params.put("longitude", new StringBuilder(String.valueOf(bdLocation
					.getLongitude())).toString());
			return new PoiWS(MainBakActivity.this).fetchWeatherInfo(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The spinner is hidden for every outcome before the result is checked.
			loadingWeather.setVisibility(View.GONE);
			if (result != null) {
				// A successful status leads to parsing data.weatherinfo, a failed status shows the
				// server's msg text, and a null result shows a generic network error toast.
				if (JUtil.GetJsonStatu(result)) {
					try {
						// weatherInfo is replaced before parsing, so if a key is missing the
						// JSONException skips setMainWeather, the old text stays on screen and
						// weatherInfo holds a Weather with no fields set.
						weatherInfo = new Weather();
						JSONObject jsonObject = result.getJSONObject("data")
								.getJSONObject("weatherinfo");
						String city = jsonObject.getString("city");
						String temp1 = jsonObject.getString("temp1");
						String temp2 = jsonObject.getString("temp2");
						String weather = jsonObject.getString("weather");
						weatherInfo
								.setCity(city == null ? "" : city);
						weatherInfo.setTemp1(temp1 == null ? "" : temp1);
						weatherInfo.setTemp2(temp2 == null ? "" : temp2);
						weatherInfo.setWeather(weather == null ? "" : weather);
						setMainWeather();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					DialogHelper.showTost(MainBakActivity.this,
							JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(MainBakActivity.this, "网络错误，请重试");
			}
		}
	}

	/*
	 * 根据天气更换天气背景图标
	 */
	private void setMainWeather() {
		// Missing or empty weather text leaves every view untouched. Otherwise the text and
		// temperature range are shown; temp1 "10" and temp2 "20" display as "10~20".
		if (weatherInfo != null) {
			if (weatherInfo.getWeather() != null && !weatherInfo.getWeather().equals("")) {
				weather.setText(weatherInfo.getWeather());
				temperature.setText(weatherInfo.getTemp1() + "~"
							+ weatherInfo.getTemp2());
				// The first three checks need an exact match and the rest a substring, tried in
				// order, so longer names come first: "大暴雨" before "暴雨" and "雷阵雨" before "阵雨". For
				// example "晴转多云" fails the exact "多云" check and gets the "晴" icon, while "多云转阴"
				// matches nothing and gets weather_normal.
				if (weatherInfo.getWeather().equals("多云")) {
					weatherImg.setBackgroundResource(R.drawable.weather_duoyun);
				} else if (weatherInfo.getWeather().equals("阴")) {
					weatherImg.setBackgroundResource(R.drawable.weather_yin);
				} else if (weatherInfo.getWeather().equals("雨夹雪")) {
					weatherImg.setBackgroundResource(R.drawable.weather_yujiaxue);
				} else if (weatherInfo.getWeather().contains("大暴雨")) {
					weatherImg.setBackgroundResource(R.drawable.weather_dabaoyu);
				} else if (weatherInfo.getWeather().contains("暴雨")) {
					weatherImg.setBackgroundResource(R.drawable.weather_baoyu);
				} else if (weatherInfo.getWeather().contains("大雾")) {
					weatherImg.setBackgroundResource(R.drawable.weather_dawu);
				} else if (weatherInfo.getWeather().contains("大雪")) {
					weatherImg.setBackgroundResource(R.drawable.weather_daxue);
				} else if (weatherInfo.getWeather().contains("大雨")) {
					weatherImg.setBackgroundResource(R.drawable.weather_dayu);
				} else if (weatherInfo.getWeather().contains("雷阵雨")) {
					weatherImg.setBackgroundResource(R.drawable.weather_leizhenyu);
				} else if (weatherInfo.getWeather().contains("小雪")) {
					weatherImg.setBackgroundResource(R.drawable.weather_xiaoxue);
				} else if (weatherInfo.getWeather().contains("小雨")) {
					weatherImg.setBackgroundResource(R.drawable.weather_xiaoyu);
				} else if (weatherInfo.getWeather().contains("阵雨")) {
					weatherImg.setBackgroundResource(R.drawable.weather_zhenyu);
				} else if (weatherInfo.getWeather().contains("中雨")) {
					weatherImg.setBackgroundResource(R.drawable.weather_zhongyu);
				} else if (weatherInfo.getWeather().contains("晴")) {
					weatherImg.setBackgroundResource(R.drawable.weather_qingtian);
				} else {
					weatherImg.setBackgroundResource(R.drawable.weather_normal);
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	private void checkUpdate() {
		CommonMethod.checkUpdate(this, false);
	}


	@Override
	protected void onResume() {
		// The analytics resume call pairs with MobclickAgent.onPause, and loadData with stopTask,
		// so the event view's work is restarted on each resume and stopped on each pause.
		MobclickAgent.onResume(this);
		mainEventView.loadData();
		super.onResume();
		// Background login starts only when the application holds no user and getUserinfo returns
		// non-null; the first two entries are passed to UserWS.login.
		if (GxyxyApplication.userinfo == null) {
			String[] userinfo = getUserinfo();
			if (userinfo != null) {
				new AuthLogin().execute(userinfo);
			}
		}
	}

	@Override
	protected void onPause() {
		mainEventView.stopTask();
		MobclickAgent.onPause(this);
		super.onPause();
	}


	// 设备注册
	private void register() {
		// Uses its own cached thread pool, like LoadWeather, rather than the serial default
		// executor.
		new RegisterTask().executeOnExecutor(Executors.newCachedThreadPool());
	}

	// 设备注册
	class RegisterTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... args) {
			CommonWS ws = new CommonWS(MainBakActivity.this);
			JSONObject result = ws
					.androidDeviceRegister(SystemUtil
							.getDeviceId(MainBakActivity.this));
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// The UID comes from data.totaldeviceid; a null result, a parse error or an empty
			// string all leave nothing to store, and the method ends without saving.
			String deviceuid = null;
			if (result != null) {
				try {
					deviceuid = result.getJSONObject("data").getString(
							"totaldeviceid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (deviceuid != null && !deviceuid.equals("")) {
				AppConfigDAL appdal = new AppConfigDAL(MainBakActivity.this);
				// Saved in the app config store under the key DeviceUID.
				appdal.insert("DeviceUID", deviceuid);
				super.onPostExecute(result);
			}
		}
	}
	
	class AuthLogin extends AsyncTask<String, String, JSONObject> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			UserWS ws = new UserWS(MainBakActivity.this);
			// Arguments are the two values passed from onResume plus the device UID from
			// CommonMethod; this request runs off the main thread.
			JSONObject result = ws.login(args[0], args[1],
					CommonMethod.getAppSysDeviceUID(MainBakActivity.this));
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if(result != null){
				if(JUtil.GetJsonStatu(result)){
					// The whole response is mapped to UserInfoMDL with Gson through JUtil and
					// stored in the application-wide field that onResume checks, so later resumes
					// skip the login while it stays set.
					UserInfoMDL userinfo = (UserInfoMDL) JUtil.fromJson(result,
							new TypeToken<UserInfoMDL>() {
							}.getType());
					GxyxyApplication.userinfo = userinfo;
					DialogHelper.showTost(MainBakActivity.this, "登录成功！");
				}else{
					// Unlike LoadWeather, the error text here is read from the data key.
					DialogHelper.showTost(MainBakActivity.this, JUtil.GetErrorString(result, "data"));
				}
			}else{
				DialogHelper.showTost(MainBakActivity.this, "网络错误，请重试");
			}
		}
	}
	
	// 获取公告信息
	class GetAnnouncement extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... arg0) {
			// Started with execute in onCreate, so it runs on the default serial executor.
			return new CommonWS(MainBakActivity.this).getAnnouncement();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Only a successful status with a non-empty data string opens a dialog; a null result,
			// a failed status or a parse error shows nothing at all.
			if(result != null){
				if(JUtil.GetJsonStatu(result)){
					try {
						String text = result.getString("data");
						if(text != null && !text.equals(""))
							DialogHelper.showDialog(MainBakActivity.this, text);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
