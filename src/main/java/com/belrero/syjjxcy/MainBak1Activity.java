/*
 * Runs a home screen that shows weather, eight touch buttons, a user avatar and an event view, and
 * starts background tasks for device registration, announcements, weather and liked cameras.
 * onCreate wires the views in init before anything else, then starts location, the update check
 * and those tasks; onResume tries auto-login from stored credentials and binds
 * UploadLocationService when the app-wide service field is unset. The service listener and the
 * AuthLogin task share the flags getSys, flowShow, canLogin and authLogining, so the flow-activity
 * dialog check runs at most once per activity, only after system parameters have arrived and any
 * auto-login has finished. Results go into GxyxyApplication static fields (service, userinfo,
 * list).
 */
package com.belrero.syjjxcy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.belrero.cxy.sql.AppConfigDAL;
import com.belrero.entity.CCTV;
import com.belrero.net.RequestParams;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.CommonMethod;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.UserInfoMDL;
import com.belrero.syjjxcy.model.Vms;
import com.belrero.syjjxcy.model.Weather;
import com.belrero.syjjxcy.service.UploadLocationService;
import com.belrero.syjjxcy.util.CircleBitmapDisplayer;
import com.belrero.syjjxcy.util.DataTransferUtil;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.ActivityWs;
import com.belrero.syjjxcy.webserver.CommonWS;
import com.belrero.syjjxcy.webserver.PoiWS;
import com.belrero.syjjxcy.webserver.UserWS;
import com.belrero.syjjxcy.widget.MainEventView1;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DensityHelper;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.util.SystemUtil;

import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home activity; the inner AsyncTask classes are non-static, so each one holds this activity and
 * writes its fields and views directly from onPostExecute.
 */
@SuppressLint("HandlerLeak")
public class MainBak1Activity extends BaseActivity {
	private static final String TAG = MainBak1Activity.class.getSimpleName();

	/**
	 * Gets each location fix in onLocation, reloads on every onResume and has its task stopped in
	 * onPause.
	 */
	MainEventView1 mainEventView;
	private TextView weather;
	private TextView temperature;
	private ImageView weatherImg;
	/**
	 * Kept so that register() can cancel a task that is still running before starting a new one.
	 */
	RegisterTask registerTask;
	private LinearLayout llWeather;

	// 流量相关
	private ImageView ivFlow;
	/**
	 * Set true on the first call to judgeFlowDialog and never reset, which is what limits the
	 * dialog check to once per activity instance, even when no dialog ends up shown.
	 */
	private boolean flowShow = false;
	/**
	 * Set once the service reports its parameter fetch, whether it succeeded or not; AuthLogin
	 * reads it to decide whether it may run the dialog check itself.
	 */
	private boolean getSys = false;

	private ImageView isRenzheng;
	/**
	 * True from AuthLogin.onPreExecute until its onPostExecute, so the service listener can tell
	 * that an auto-login is still in flight.
	 */
	private boolean authLogining;

	/**
	 * Reset to false on each onResume and set true only when stored credentials exist and
	 * auto-login starts; tells the listener to leave the dialog check to AuthLogin.
	 */
	private boolean canLogin;
	/**
	 * Once bound, publishes the service in the application-wide field and hands it this activity's
	 * listener; disconnect does nothing, so the static field keeps the old reference.
	 */
	private ServiceConnection connupload = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			GxyxyApplication.service = ((UploadLocationService.MyBinder) service)
					.getService();
			GxyxyApplication.service.setContext(getApplicationContext(),
					uploadListener);
			Log.e("-----", "绑定service");
		}
	};

	/**
	 * Called by the upload service when its system parameter request ends; state says whether
	 * parameters were obtained.
	 */
	private UploadLocationService.UploadListener uploadListener = new UploadLocationService.UploadListener() {

						@Override
						public void getParamsCallBack(boolean state) {
							// Recorded before the state test, so AuthLogin sees parameters as
							// fetched even when the fetch failed.
							getSys = true;
							if (state) {
								// Upload starts only when the service reports state 1 and is not
								// already running, so repeated callbacks do not start it twice.
								if (GxyxyApplication.service.getState() == 1) {
									if (GxyxyApplication.service.isStart() == false) {
										GxyxyApplication.service.startUpload();
									}
								}
								Log.e(TAG, "获取到系统参数");
								// 获取到系统参数
								if (canLogin) {
									// While auto-login is running the check is skipped here;
									// AuthLogin.onPostExecute then runs it, because getSys is
									// already true by that point.
									if (!authLogining) {
										if (!flowShow) {
											judgeFlowDialog();
										}
									}
								} else {
									if (!flowShow) {
										judgeFlowDialog();
									}
								}

								// 该活动是否在进行，是的话显示进入图标，否则隐藏
								if (GxyxyApplication.sys != null
										&& GxyxyApplication.sys
												.getDataUsageActivityOn()
												.equals("1")) {
									ivFlow.setVisibility(View.VISIBLE);
								} else {
									ivFlow.setVisibility(View.GONE);
								}
							}
						}
					};

	private RelativeLayout rlUser;
	private ImageView ivUser;

	// 糖果
	private LinearLayout llMainBtn;
	private RelativeLayout rlMainBtn;
	private LinearLayout llWeifa;
	private LinearLayout llCctv;
	private LinearLayout llVideo;
	private LinearLayout llBaoliao;
	private LinearLayout llKuaichu;
	private LinearLayout llBobao;
	private LinearLayout llPark;
	private LinearLayout llNavi;

	// 当前位置
	private BDLocation bdLocation;
	private Weather weatherInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainbak1);

		// Must run first, because the listener, location callback and tasks below all touch the
		// views it looks up.
		init();
		// When the service was already bound by an earlier activity, only the listener is
		// redirected here; otherwise onResume binds it.
		if (GxyxyApplication.service != null) {
			GxyxyApplication.service.setContext(getApplicationContext(),
					uploadListener);
		}
		register();
		// The fix arrives later through the onLocation override below.
		startLocation();
		checkUpdate();// 更新
		new GetAnnouncement().execute("");

		weatherImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtil.openActivity(MainBak1Activity.this,
						WeatherActivity.class);
			}
		});

		// LoadWeather2 needs no coordinates, so it can start before any location fix exists.
		new LoadWeather2().execute();
		new loadDataTask().execute("");

	}

	/**
	 * Marks the check as done before testing anything, then shows the identity dialog when no user
	 * is logged in or the identity status is not "1", and the get-flow dialog otherwise; nothing
	 * is shown unless the system flag equals "1".
	 */
	private void judgeFlowDialog() {
		flowShow = true;

		if (GxyxyApplication.sys != null
				&& GxyxyApplication.sys.getDataUsageActivityOn().equals("1")) {
			// 根据用户信息判断弹窗
			if (GxyxyApplication.sys != null
					&& GxyxyApplication.sys.getDataUsageActivityOn().equals(
							"1")) {
				Log.e(TAG, "弹窗");
				if (GxyxyApplication.userinfo == null) {
					// 未认证
					showRenzhengDialog();
				} else {
					// 判断身份认证
					if (GxyxyApplication.userinfo.getIdentityStatus() != null
							&& GxyxyApplication.userinfo.getIdentityStatus()
									.equals("1")) {
						// 身份已认证
						showGetFlowDialog();
					} else {
						// 未认证
						showRenzhengDialog();
					}
				}
			}
		}

	}

	/**
	 * Dialog for identity-verified users: the detail button opens the activity page without the
	 * verify button, and the get button decides where to go from the user's record.
	 */
	private void showGetFlowDialog() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog1);

		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_flow_main_renzheng, null);
		Button btnShowDetail = (Button) view
				.findViewById(R.id.btn_show_detail);
		Button btnGetFlow = (Button) view.findViewById(R.id.btn_get_flow);
		btnShowDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDetailDialog(false);
			}
		});

		btnGetFlow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Already received ("1") opens FlowGotActivity; a null or empty phone opens
				// ChangePhoneActivity; otherwise SubmitRequest claims the flow. Assumes userinfo
				// is non-null, which holds because this dialog is only built for a logged-in user.
				if (GxyxyApplication.userinfo.getDataUsageActivityHasGet()
						.equals("1")) {
					// 已领取
					openActivity(FlowGotActivity.class);
				} else {
					// 没有领取
					if (GxyxyApplication.userinfo.getPhone() == null
							|| GxyxyApplication.userinfo.getPhone().equals("")) {
						// 未绑定手机号
						openActivity(ChangePhoneActivity.class);
					} else {
						// 已经绑定手机号
						new SubmitRequest().execute("");
					}
				}
				// Runs after every branch, so the dialog closes whichever screen or request was
				// started.
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Dialog for users who are not logged in or not verified; it slides in at the top, and its one
	 * button swaps it for the detail dialog with the verify button shown.
	 */
	private void showRenzhengDialog() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog1);

		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_flow_main_un_renzheng, null);
		Button btnShowDetail = (Button) view
				.findViewById(R.id.btn_show_detail);

		btnShowDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDetailDialog(true);

				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.TOP);
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		dialog.show();
	}

	/**
	 * Shows the activity introduction page from the configured web service host in a WebView;
	 * showRenzheng decides whether the verify button is offered.
	 */
	private void showDetailDialog(boolean showRenzheng) {

		String url = "http://" + com.belrero.syjjxcy.common.Constants.WebServiceIP + "/activityPage/activityIntro.html";

		final Dialog dialog = new Dialog(this, R.style.MyDialog1);

		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_flow_detail, null);
		WebView wvContent = (WebView) view.findViewById(R.id.wv_content);
		Button btnRenzheng = (Button) view.findViewById(R.id.btn_renzheng);
		if (showRenzheng) {
			btnRenzheng.setVisibility(View.VISIBLE);
			Log.e(TAG, "VISIBLE");
		} else {
			btnRenzheng.setVisibility(View.GONE);
			Log.e(TAG, "GONE");
		}

		WebSettings webSettings = wvContent.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// Wide viewport with overview mode fits the page to the dialog width, and since zoom is
		// off this is the only scaling applied.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		// No cache, so each opening fetches the page again.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		wvContent.loadUrl(url);

		// The detail dialog stays open after this button; a logged-out user goes through login
		// with FlowMainActivity as the target, a logged-in one to identity verification.
		btnRenzheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (GxyxyApplication.userinfo == null) {
					goLogin(FlowMainActivity.class);
				} else {
					openActivity(UserRenzhengActivity.class);
				}
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Shows the server's error text from a failed claim, with a button that opens the detail page
	 * (no verify button) and closes this dialog.
	 */
	private void showFailDialog(String errorStr) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog1);

		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_get_flow_fail, null);
		Button btnCheckFlow = (Button) view.findViewById(R.id.btn_check_flow);
		TextView tvErrorStr = (TextView) view.findViewById(R.id.tv_error_text);
		tvErrorStr.setText(errorStr);
		btnCheckFlow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDetailDialog(false);
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		weatherImg = (ImageView) findViewById(R.id.weather_img);
		weather = (TextView) findViewById(R.id.weather_info);
		temperature = (TextView) findViewById(R.id.temperature);
		mainEventView = (MainEventView1) findViewById(R.id.mainEventView);
		llMainBtn = (LinearLayout) findViewById(R.id.ll_main_btn);
		rlMainBtn = (RelativeLayout) findViewById(R.id.rl_mainbtn);
		isRenzheng = (ImageView) findViewById(R.id.iv_isrenzheng);

		// 设置糖果大小
		int width = DensityHelper.getScreenWidth(this);
		// The button area is a square 85% of screen width, for example 1080 px gives 918 by 918.
		width = (int) (width * 0.85);
		rlMainBtn.getLayoutParams().width = width;
		rlMainBtn.getLayoutParams().height = width;

		// 糖果控件
		llWeifa = (LinearLayout) findViewById(R.id.ll_weifa);
		llCctv = (LinearLayout) findViewById(R.id.ll_cctv);
		llVideo = (LinearLayout) findViewById(R.id.ll_video);
		llBaoliao = (LinearLayout) findViewById(R.id.ll_baoliao);
		llKuaichu = (LinearLayout) findViewById(R.id.ll_kuaichu);
		llBobao = (LinearLayout) findViewById(R.id.ll_bobao);
		llPark = (LinearLayout) findViewById(R.id.ll_park);
		llNavi = (LinearLayout) findViewById(R.id.ll_navi);
		rlUser = (RelativeLayout) findViewById(R.id.rl_user);
		ivUser = (ImageView) findViewById(R.id.iv_user);
		ivFlow = (ImageView) findViewById(R.id.iv_flow);
		llWeather = (LinearLayout) findViewById(R.id.ll_weather);

		// Each tag is the key that setCheck and jump match on, so a tag changed here must be
		// changed in both methods too.
		llWeifa.setTag("违法");
		llCctv.setTag("照片");
		llVideo.setTag("视频");
		llBaoliao.setTag("报料");
		llKuaichu.setTag("快处");
		llBobao.setTag("播报");
		llPark.setTag("停车");
		llNavi.setTag("导航");

		// All eight buttons share one touch listener that picks the action from the view tag.
		llWeifa.setOnTouchListener(touchListener);
		llCctv.setOnTouchListener(touchListener);
		llVideo.setOnTouchListener(touchListener);
		llBaoliao.setOnTouchListener(touchListener);
		llKuaichu.setOnTouchListener(touchListener);
		llBobao.setOnTouchListener(touchListener);
		llPark.setOnTouchListener(touchListener);
		llNavi.setOnTouchListener(touchListener);

		llWeifa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogHelper.showTost(MainBak1Activity.this,
						(String) v.getTag());
			}
		});

		llWeather.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtil.openActivity(MainBak1Activity.this,
						WeatherActivity.class);
			}
		});

		// Without a logged-in user the flow screen is reached through login; otherwise it opens
		// directly.
		ivFlow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (GxyxyApplication.userinfo == null) {
					goLogin(FlowMainActivity.class);
				} else {
					openActivity(FlowMainActivity.class);
				}
			}
		});

		rlUser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(UserCenterActivity.class);
			}
		});
	}

	/**
	 * Stores the fix for LoadWeather and pushes its latitude and longitude to the event view
	 * before reloading it.
	 */
	@Override
	protected void onLocation(BDLocation location) {
		super.onLocation(location);
		bdLocation = location;
		mainEventView.setLocation(bdLocation.getLatitude(),
				bdLocation.getLongitude());
		mainEventView.loadData();
	}

	/**
	 * Fills the weather views from weatherInfo, skipping a null object or an empty weather string;
	 * temperature shows as temp1~temp2, e.g. "5" and "12" give "5~12".
	 */
	private void setMainWeather() {
		if (weatherInfo != null) {
			if (weatherInfo.getWeather() != null
					&& !weatherInfo.getWeather().equals("")) {
				weather.setText(weatherInfo.getWeather());
				temperature.setText(weatherInfo.getTemp1() + "~"
						+ weatherInfo.getTemp2());
				// Three exact matches come first, then substring tests in a fixed order where the
				// first hit wins: "小雨转中雨" fails every test before "小雨" and so gets weather_xiaoyu,
				// and anything unmatched gets weather_normal.
				if (weatherInfo.getWeather().equals("多云")) {
					weatherImg.setBackgroundResource(R.drawable.weather_duoyun);
				} else if (weatherInfo.getWeather().equals("阴")) {
					weatherImg.setBackgroundResource(R.drawable.weather_yin);
				} else if (weatherInfo.getWeather().equals("雨夹雪")) {
					weatherImg
							.setBackgroundResource(R.drawable.weather_yujiaxue);
				} else if (weatherInfo.getWeather().contains("暴雨")) {
					weatherImg.setBackgroundResource(R.drawable.weather_baoyu);
				} else if (weatherInfo.getWeather().contains("大暴雨")) {
					weatherImg
							.setBackgroundResource(R.drawable.weather_dabaoyu);
				} else if (weatherInfo.getWeather().contains("大雾")) {
					weatherImg.setBackgroundResource(R.drawable.weather_dawu);
				} else if (weatherInfo.getWeather().contains("大雪")) {
					weatherImg.setBackgroundResource(R.drawable.weather_daxue);
				} else if (weatherInfo.getWeather().contains("大雨")) {
					weatherImg.setBackgroundResource(R.drawable.weather_dayu);
				} else if (weatherInfo.getWeather().contains("雷阵雨")) {
					weatherImg
							.setBackgroundResource(R.drawable.weather_leizhenyu);
				} else if (weatherInfo.getWeather().contains("小雪")) {
					weatherImg.setBackgroundResource(R.drawable.weather_xiaoxue);
				} else if (weatherInfo.getWeather().contains("小雨")) {
					weatherImg.setBackgroundResource(R.drawable.weather_xiaoyu);
				} else if (weatherInfo.getWeather().contains("阵雨")) {
					weatherImg.setBackgroundResource(R.drawable.weather_zhenyu);
				} else if (weatherInfo.getWeather().contains("中雨")) {
					weatherImg
							.setBackgroundResource(R.drawable.weather_zhongyu);
				} else if (weatherInfo.getWeather().contains("晴")) {
					weatherImg
							.setBackgroundResource(R.drawable.weather_qingtian);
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

	/**
	 * Flags are reset first so that a login left over from an earlier resume cannot hold back the
	 * dialog check.
	 */
	@Override
	protected void onResume() {
		canLogin = false;
		authLogining = false;

		MobclickAgent.onResume(this);
		mainEventView.loadData();

		super.onResume();

		// With no user in memory the default avatar is shown and the badge hidden, then auto-login
		// is tried from stored credentials.
		if (GxyxyApplication.userinfo == null) {
			// 请求自动登录
			ivUser.setImageResource(R.drawable.user);
			isRenzheng.setVisibility(View.GONE);
			String[] userInfo = getUserinfo();
			if (userInfo != null) {
				// 自动登录
				canLogin = true;
				new AuthLogin().execute(userInfo);
				Log.e(TAG, "开始自动登录");
			} else {
				// 弹窗
				SharedPreferences preferences = getSharedPreferences(
						"login_status", Context.MODE_PRIVATE);
				// -1 means no time was ever stored, so a first run always shows the login alert.
				if (preferences.getLong("lasttime", -1l) == -1l) {
					alert();
				} else {
					long nowTime = System.currentTimeMillis();
					long lastTime = preferences.getLong("lasttime", nowTime);
					// 7*24*60*60*1000 = 604,800,000 ms; the long suffix makes the product a long,
					// and the alert comes back once a week has passed since the user chose not to
					// be reminded.
					if (nowTime - lastTime >= 7 * 24 * 60 * 60 * 1000l) {
						alert();
					}

				}
			}
		} else {
			// 已登录

			// 根据身份认证状态显示标识
			if (GxyxyApplication.userinfo != null
					&& GxyxyApplication.userinfo.getIdentityStatus() != null
					&& GxyxyApplication.userinfo.getIdentityStatus()
							.equals("1")) {
				isRenzheng.setVisibility(View.GONE);
			} else {
				isRenzheng.setVisibility(View.VISIBLE);
			}

			setPhoto();
		}

		// Binds through the application context so the binding is not tied to this activity; the
		// static field is filled later in onServiceConnected, so a resume before that can bind
		// again.
		if (GxyxyApplication.service == null) {

			Intent serviceIntent = new Intent();
			serviceIntent.setClass(this, UploadLocationService.class);

			if (getApplicationContext().bindService(serviceIntent, connupload,
					BIND_AUTO_CREATE)) {
				Log.e("----", "绑定成功");
			} else {
				Log.e("----", "绑定失败");
			}
		}
	}

	/**
	 * Callers ensure userinfo is non-null; a non-empty icon URL is loaded as a circle with memory
	 * and disk caching and a no-photo placeholder, and a null or empty URL shows the not-logged-in
	 * icon.
	 */
	private void setPhoto() {
		if (GxyxyApplication.userinfo.getUserIcon() != null
				&& !GxyxyApplication.userinfo.getUserIcon().equals("")) {
			ImageLoader.getInstance()
					.displayImage(
							GxyxyApplication.userinfo.getUserIcon(),
							ivUser,
							new DisplayImageOptions.Builder()
									.cacheInMemory(true)
									.cacheOnDisk(true)
									.displayer(new CircleBitmapDisplayer(this))
									.showImageOnLoading(
											R.drawable.icon_nophoto)
									.showImageForEmptyUri(
											R.drawable.icon_nophoto)
									.showImageOnFail(R.drawable.icon_nophoto)
									.cacheInMemory(true).build());
		} else {
			ivUser.setImageResource(R.drawable.icon_notlogin);
		}
	}

	/**
	 * Login reminder dialog; the checkbox toggles the isCheck field, and agreeing while it is
	 * checked saves the current time so onResume stays quiet for seven days.
	 */
	private void alert() {
		final SharedPreferences preferences = getSharedPreferences(
				"login_status", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		final Dialog dialog = new Dialog(this, R.style.MyDialog1);

		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_login_alert, null);
		final ImageView ivCheck = (ImageView) view.findViewById(R.id.iv_check);
		LinearLayout llCheck = (LinearLayout) view.findViewById(R.id.ll_check);

		TextView tvAgree = (TextView) view.findViewById(R.id.tv_agree);
		TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);

		llCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isCheck is a field and not reset here, so a later alert starts from the last
				// toggle state even though the image starts from the layout default.
				if (isCheck) {
					ivCheck.setImageResource(R.drawable.ic_mycar_uncheck);
					isCheck = false;
				} else {
					ivCheck.setImageResource(R.drawable.ic_mycar_check);
					isCheck = true;
				}
			}
		});

		tvAgree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Agreeing with the box unchecked saves nothing, so the alert shows again on the
				// next onResume.
				if (isCheck) {
					editor.putLong("lasttime", System.currentTimeMillis())
							.commit();
				}
				dialog.dismiss();
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.show();
		// Called after show; outside touches cannot dismiss it, so only the two buttons close it.
		dialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onPause() {
		// The event view's task is stopped before super.onPause, and onResume restarts it with
		// loadData.
		mainEventView.stopTask();
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Weather by coordinates; reads bdLocation in the background, so it needs onLocation to have
	 * run before it is executed.
	 */
	class LoadWeather extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... string) {
			RequestParams params = new RequestParams();
			params.put("latitude", bdLocation.getLatitude() + "");
			params.put("longitude", bdLocation.getLongitude() + "");
			JSONObject result = new PoiWS(MainBak1Activity.this)
					.fetchWeatherInfo(params);
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					// weatherInfo is replaced before parsing, so a missing key throws, is only
					// logged, and leaves an empty Weather with the views unchanged.
					try {
						weatherInfo = new Weather();
						JSONObject info = result.getJSONObject("data")
								.getJSONObject("weatherinfo");

						String city = info.getString("city");
						String temp1 = info.getString("temp1");
						String temp2 = info.getString("temp2");
						String weather = info.getString("weather");

						weatherInfo.setCity(city == null ? "" : city);
						weatherInfo.setTemp1(temp1 == null ? "" : temp1);
						weatherInfo.setTemp2(temp2 == null ? "" : temp2);
						weatherInfo.setWeather(weather == null ? "" : weather);

						setMainWeather();

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					DialogHelper.showTost(MainBak1Activity.this,
							JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(MainBak1Activity.this, "网络错误，请重试");
			}

		}

	}

	/**
	 * Weather without coordinates; reads data.weather and data.temperature, and a null result or
	 * missing key leaves the views unchanged without any message.
	 */
	class LoadWeather2 extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... string) {

			return new PoiWS(MainBak1Activity.this).getWeatherBaiduMeotd();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result == null) {
				return;
			}
			try {
				String weathers = result.getJSONObject("data").getString(
						"weather");
				String temp = result.getJSONObject("data").getString(
						"temperature");

				setMainWeather(temp, weathers);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Same icon mapping as the other setMainWeather, but the temperature text is shown as received
	 * and both values must be non-null.
	 */
	private void setMainWeather(String temp, String weathers) {
		if (temp != null && weathers != null) {
			weather.setText(weathers);
			temperature.setText(temp);
			if (weathers.equals("多云")) {
				weatherImg.setBackgroundResource(R.drawable.weather_duoyun);
			} else if (weathers.equals("阴")) {
				weatherImg.setBackgroundResource(R.drawable.weather_yin);
			} else if (weathers.equals("雨夹雪")) {
				weatherImg.setBackgroundResource(R.drawable.weather_yujiaxue);
			} else if (weathers.contains("暴雨")) {
				weatherImg.setBackgroundResource(R.drawable.weather_baoyu);
			} else if (weathers.contains("大暴雨")) {
				weatherImg.setBackgroundResource(R.drawable.weather_dabaoyu);
			} else if (weathers.contains("大雾")) {
				weatherImg.setBackgroundResource(R.drawable.weather_dawu);
			} else if (weathers.contains("大雪")) {
				weatherImg.setBackgroundResource(R.drawable.weather_daxue);
			} else if (weathers.contains("大雨")) {
				weatherImg.setBackgroundResource(R.drawable.weather_dayu);
			} else if (weathers.contains("雷阵雨")) {
				weatherImg.setBackgroundResource(R.drawable.weather_leizhenyu);
			} else if (weathers.contains("小雪")) {
				weatherImg.setBackgroundResource(R.drawable.weather_xiaoxue);
			} else if (weathers.contains("小雨")) {
				weatherImg.setBackgroundResource(R.drawable.weather_xiaoyu);
			} else if (weathers.contains("阵雨")) {
				weatherImg.setBackgroundResource(R.drawable.weather_zhenyu);
			} else if (weathers.contains("中雨")) {
				weatherImg.setBackgroundResource(R.drawable.weather_zhongyu);
			} else if (weathers.contains("晴")) {
				weatherImg.setBackgroundResource(R.drawable.weather_qingtian);
			} else {
				weatherImg.setBackgroundResource(R.drawable.weather_normal);
			}
		}
	}

	/**
	 * Cancels a running registration, then starts one on a new cached pool so it does not queue
	 * behind the other AsyncTasks, which run one at a time on the default executor.
	 */
	private void register() {
		if (registerTask != null
				&& registerTask.getStatus() == AsyncTask.Status.RUNNING) {
			registerTask.cancel(true);
		}
		registerTask = new RegisterTask();
		registerTask.executeOnExecutor(Executors.newCachedThreadPool(),
				new String[] {});
	}

	/**
	 * Registers the device id with the server and stores the returned data.totaldeviceid under
	 * "DeviceUID" in AppConfigDAL; a null result, a missing key or an empty id stores nothing.
	 */
	class RegisterTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = new CommonWS(MainBak1Activity.this)
					.androidDeviceRegister(SystemUtil
							.getDeviceId(MainBak1Activity.this));
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			String uid = null;
			if (result != null) {
				try {
					uid = result.getJSONObject("data").getString(
							"totaldeviceid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (uid != null && !uid.equals("")) {
				new AppConfigDAL(MainBak1Activity.this).insert("DeviceUID", uid);
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * Shows the pressed background for the touched button; a tag outside the eight leaves the
	 * background unchanged.
	 */
	private void setCheck(String tag) {
		if (tag.equals("违法")) {
			llMainBtn.setBackgroundResource(R.drawable.main_cl_bg_weifa);
		} else if (tag.equals("照片")) {
			llMainBtn.setBackgroundResource(R.drawable.main_cl_bg_cctv);
		} else if (tag.equals("视频")) {
			llMainBtn.setBackgroundResource(R.drawable.main_cl_bg_video);
		} else if (tag.equals("报料")) {
			llMainBtn.setBackgroundResource(R.drawable.main_cl_bg_baoliao);
		} else if (tag.equals("快处")) {
			llMainBtn.setBackgroundResource(R.drawable.main_cl_bg_kuaichu);
		} else if (tag.equals("播报")) {
			llMainBtn.setBackgroundResource(R.drawable.main_cl_bg_bobao);
		} else if (tag.equals("停车")) {
			llMainBtn.setBackgroundResource(R.drawable.main_cl_bg_park);
		} else if (tag.equals("导航")) {
			llMainBtn.setBackgroundResource(R.drawable.main_cl_bg_navi);
		}
	}

	/**
	 * Opens the screen for the tag and, for most buttons, records an analytics event;
	 * KuaichuMainActivity requires login through goLogin.
	 */
	private void jump(String tag) {
		if (tag.equals("违法")) {
			ActivityUtil.openActivity(MainBak1Activity.this,
					WeifaActivity.class);
			MobclickAgent.onEvent(MainBak1Activity.this, "9");
		} else if (tag.equals("照片")) {
			openActivity(NetBakActivity.class);
		} else if (tag.equals("视频")) {
			ActivityUtil.openActivity(MainBak1Activity.this,
					CCTVAndVideoActivity.class);
		} else if (tag.equals("报料")) {
			ActivityUtil.openActivity(MainBak1Activity.this,
					BaoLiaoActivity.class);
			MobclickAgent.onEvent(MainBak1Activity.this, "4");
		} else if (tag.equals("快处")) {
			if (GxyxyApplication.userinfo == null) {
				goLogin(KuaichuMainActivity.class);
			} else {
				openActivity(KuaichuMainActivity.class);
			}
			MobclickAgent.onEvent(MainBak1Activity.this, "5");
		} else if (tag.equals("播报")) {
			// Identity status picks the outcome: no user opens login, "1" opens the card screen,
			// "2" means rejected, null or "-1" means not submitted, and any other value means
			// under review.
			if (GxyxyApplication.userinfo == null) {
				openActivity(LoginActivity.class);
			} else if (GxyxyApplication.userinfo.getIdentityStatus() != null
					&& GxyxyApplication.userinfo.getIdentityStatus()
							.equals("1")) {
				ActivityUtil.openActivity(MainBak1Activity.this,
						MyCardBakActivity.class);
			} else if (GxyxyApplication.userinfo.getIdentityStatus() != null
					&& GxyxyApplication.userinfo.getIdentityStatus()
							.equals("2")) {
				DialogHelper.showTost(MainBak1Activity.this,
						"您的身份认证审核不通过，请到身份认证页面查看原因！");
			} else if (GxyxyApplication.userinfo.getIdentityStatus() == null
					|| GxyxyApplication.userinfo.getIdentityStatus().equals(
							"-1")) {
				DialogHelper.showTost(MainBak1Activity.this, "您尚未提交身份认证信息！");
			} else {
				DialogHelper.showTost(MainBak1Activity.this, "您的身份认证正在审核中！");
			}
		} else if (tag.equals("停车")) {
			ActivityUtil.openActivity(MainBak1Activity.this,
					ParkMapActivity.class);
			MobclickAgent.onEvent(MainBak1Activity.this, "7");
		} else if (tag.equals("导航")) {
			ActivityUtil.openActivity(MainBak1Activity.this,
					NaviActivity.class);
			MobclickAgent.onEvent(MainBak1Activity.this, "8");
		}
	}

	/**
	 * Checkbox state for alert(); shared by every alert this activity shows.
	 */
	boolean isCheck = false;

	/**
	 * Press sets the pressed background and release restores it and navigates; returning true
	 * consumes every event, so the view's own touch handling never sees them.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setCheck((String) v.getTag());
				break;

			case MotionEvent.ACTION_UP:
				llMainBtn.setBackgroundResource(R.drawable.main_cl_bg);
				jump((String) v.getTag());
				break;

			}
			return true;
		}
	};

	/**
	 * Fetches a server announcement and shows its data string in a dialog when the call succeeds
	 * and the string is non-empty.
	 */
	class GetAnnouncement extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return new CommonWS(MainBak1Activity.this).getAnnouncement();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null && JUtil.GetJsonStatu(result)) {

				try {
					String data = result.getString("data");
					if (data != null && !data.equals("")) {

						DialogHelper.showDialog(MainBak1Activity.this, data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Logs in with the stored credentials; params[0] and params[1] come from getUserinfo, so that
	 * array needs at least two entries.
	 */
	class AuthLogin extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			authLogining = true;
		}

		@Override
		protected JSONObject doInBackground(String... params) {

			JSONObject result = new UserWS(MainBak1Activity.this).login(
					params[0], params[1],
					CommonMethod.getAppSysDeviceUID(MainBak1Activity.this));
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			authLogining = false;

			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					UserInfoMDL mUser = (UserInfoMDL) JUtil.fromJson(result,
							new TypeToken<UserInfoMDL>() {
							}.getType());
					// The parsed user becomes the application-wide login that the rest of this
					// screen checks.
					GxyxyApplication.userinfo = mUser;
					DialogHelper.showTost(MainBak1Activity.this, "登录成功！");

					// Runs the dialog check only when it has not run and the service has already
					// reported; if parameters arrive later, the listener runs it because
					// authLogining is false by then.
					if (!flowShow) {
						Log.e(TAG, "登录成功");
						if (getSys) {
							// 可以显示弹窗
							judgeFlowDialog();
						}
					}

					// 根据身份认证状态显示标识
					if (GxyxyApplication.userinfo != null
							&& GxyxyApplication.userinfo
									.getIdentityStatus() != null
							&& GxyxyApplication.userinfo.getIdentityStatus()
									.equals("1")) {
						isRenzheng.setVisibility(View.GONE);
					} else {
						isRenzheng.setVisibility(View.VISIBLE);
					}

					setPhoto();

				} else {
					// Failure text comes from the data key here, unlike the msg key used by the
					// other tasks.
					DialogHelper.showTost(MainBak1Activity.this,
							JUtil.GetErrorString(result, "data"));
				}
			} else {
				DialogHelper.showTost(MainBak1Activity.this, "网络错误，请重试");
			}
		}
	}

	/**
	 * Claims the flow for the logged-in account and device UID behind a progress dialog that
	 * onPostExecute always closes.
	 */
	class SubmitRequest extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("领取流量...", MainBak1Activity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {

			String deviceid = CommonMethod
					.getAppSysDeviceUID(MainBak1Activity.this);
			JSONObject result = new ActivityWs(MainBak1Activity.this)
					.submitRequest(GxyxyApplication.userinfo.getUserAccount(),
							deviceid);
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();

			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					try {
						// The claimed total goes to FlowSuccessActivity as the "num" extra; if the
						// key is missing, a blank placeholder is sent and the success screen still
						// opens.
						String num = result.getJSONObject("data").getString(
								"totalNum");
						Intent intent = new Intent();
						intent.setClass(MainBak1Activity.this,
								FlowSuccessActivity.class);
						intent.putExtra("num", num);
						startActivity(intent);
						ActivityUtil.pendingTransition_start(MainBak1Activity.this);
					} catch (JSONException e) {
						e.printStackTrace();
						Log.e(TAG, "异常，未获取到已领取人数");
						Intent intent = new Intent();
						intent.setClass(MainBak1Activity.this,
								FlowSuccessActivity.class);
						intent.putExtra("num", "   ");
						startActivity(intent);
						ActivityUtil.pendingTransition_start(MainBak1Activity.this);
					}

					// Marked as received locally so that the next tap on the get button opens
					// FlowGotActivity instead of claiming again.
					GxyxyApplication.userinfo.setDataUsageActivityHasGet("1");

				} else {
					showFailDialog(JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(MainBak1Activity.this, "网络错误，请重试");
			}
		}
	}

	/**
	 * Fetches the cameras this device has liked and adds their POI ids to GxyxyApplication.list.
	 */
	class loadDataTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (JsonUtil.GetJsonStatu(result)) {
				List<Vms> baLst = (List<Vms>) JsonTransfer.fromJson(result,
						new TypeToken<List<Vms>>() {
						}.getType());

				// Vms entries are converted to CCTV only to take their POI ids, which are appended
				// to the shared list without clearing it first.
				List<CCTV> cctvList = DataTransferUtil.VmsToCCTV(baLst);
				for (int i = 0; i < cctvList.size(); i++) {
					GxyxyApplication.list.add(cctvList.get(i).getPoiId());
				}
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String totalDeviceid = CommonMethod
					.getAppSysDeviceUID(MainBak1Activity.this);
			JSONObject result = new PoiWS(MainBak1Activity.this)
					.fetchCameraLiked(totalDeviceid);
			return result;
		}

	}
}
