/*
 * Base activity that wraps each screen in a shared frame. initFrame sets base_activity_frame once
 * and wires the back and right title buttons, and the content setters add the page view at index 0
 * of the content FrameLayout, beneath any children the frame already holds. The title,
 * right-button and loading/empty helpers do nothing until that frame exists. Location is one-shot:
 * startLocation records a type and a waiting flag, and the Baidu listener delivers the first
 * non-null fix on the UI thread to one onLocation hook, then stops the client. The saved account
 * and password hash live in shared preferences, and two helpers convert between coordinate
 * systems.
 */
package com.belrero.syjjxcy.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.belrero.syjjxcy.LoginActivity;
import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.model.Gps;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.util.ObjectHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * Base of the app's screens: the common title bar (back button, title, right button) over the
 * page content, page loading/empty states, one-shot location, login helpers and navigation.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * π scaled by 3000/180, used in the small correction terms of bd09_To_Gcj02.
	 */
	private static final double X_PI = 3.14159265358979324 * 3000.0 / 180.0;
	// startLocation() without a type delivers to onLocation(BDLocation)
	private static final int LOCATION_NO_TYPE = Integer.MIN_VALUE;
	private static final String KEY_ACCOUNT = "username";
	private static final String KEY_PASSWORD = "password";

	/**
	 * Image options for portraits: a placeholder while loading, a fallback image on failure,
	 * memory and disk caching, and RGB_565, which uses 2 bytes per pixel instead of the 4 of
	 * ARGB_8888.
	 */
	public DisplayImageOptions portraitOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading)
			.showImageOnFail(R.drawable.img_load_fail)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	private View rlBaseTitle;
	private Button btnBaseLeft, btnBaseRight;
	private TextView tvBaseTitle;
	private FrameLayout flBaseContent;
	private View llBaseLoading, tvBaseNoData;

	private LocationClient locationClient;
	/**
	 * Type of the pending request; LOCATION_NO_TYPE sends the result to the one-argument
	 * onLocation.
	 */
	private int locationType = LOCATION_NO_TYPE;
	/**
	 * True from startLocation until a fix is delivered or stopLocation runs; callbacks that arrive
	 * while it is false are dropped.
	 */
	private boolean waitingLocation;

	/**
	 * 设置页面内容，显示在标题栏下
	 */
	public void setBaseContentLayout(int layoutRes) {
		initFrame();
		// Inflated against the content frame without attaching, so the layout's own width and
		// height become FrameLayout params; index 0 places it below the frame's other children.
		View content = LayoutInflater.from(this).inflate(layoutRes, flBaseContent, false);
		flBaseContent.addView(content, 0);
	}

	public void setBaseContentLayout(View view) {
		initFrame();
		flBaseContent.addView(view, 0, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 设置页面内容，不显示标题栏
	 */
	public void setBaseContentLayoutWithoutTitle(int layoutRes) {
		// The frame has to exist first, because hideTitleLayout does nothing while rlBaseTitle is
		// null.
		setBaseContentLayout(layoutRes);
		hideTitleLayout();
	}

	/**
	 * flBaseContent doubles as the built-once flag: only the first call sets the content view and
	 * wires the buttons.
	 */
	private void initFrame() {
		if (flBaseContent != null) {
			return;
		}
		setContentView(R.layout.base_activity_frame);
		rlBaseTitle = findViewById(R.id.rlBaseTitle);
		btnBaseLeft = (Button) findViewById(R.id.btnBaseLeft);
		btnBaseRight = (Button) findViewById(R.id.btnBaseRight);
		tvBaseTitle = (TextView) findViewById(R.id.tvBaseTitle);
		flBaseContent = (FrameLayout) findViewById(R.id.flBaseContent);
		llBaseLoading = findViewById(R.id.llBaseLoading);
		tvBaseNoData = findViewById(R.id.tvBaseNoData);
		// Copies the title set so far; onTitleChanged keeps it in step afterwards.
		tvBaseTitle.setText(getTitle());
		btnBaseLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Back();
			}
		});
		btnBaseRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightClick(v);
			}
		});
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// A setTitle before the frame exists only changes the activity title, which initFrame
		// copies later.
		if (tvBaseTitle != null) {
			tvBaseTitle.setText(title);
		}
	}

	public void hideTitleLayout() {
		if (rlBaseTitle != null) {
			rlBaseTitle.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏返回按钮
	 */
	public void HideLeftBtn() {
		if (btnBaseLeft != null) {
			// INVISIBLE, unlike GONE, keeps the button's space in the layout.
			btnBaseLeft.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 右侧文字按钮；null隐藏按钮
	 */
	public void setRightBtn(String text) {
		// Does nothing before the frame exists; unlike setRightBtn(String, boolean), this variant
		// does not build the frame.
		if (btnBaseRight == null) {
			return;
		}
		if (text == null) {
			btnBaseRight.setVisibility(View.GONE);
			return;
		}
		showRightBtn(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The transparent background replaces any drawable or frame that an earlier call set.
		btnBaseRight.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * 右侧文字按钮，framed为true时带边框
	 */
	public void setRightBtn(String text, boolean framed) {
		// may come before the page content is set: the title bar is built first
		initFrame();
		setRightBtn(text);
		// setRightBtn(text) has already hidden the button for null text, and unframed text keeps
		// its transparent background.
		if (btnBaseRight == null || text == null || !framed) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable frame = new GradientDrawable();
		frame.setColor(Color.TRANSPARENT);
		// The stroke is one dp rounded to pixels, with at least 1 px, e.g. density 1.5 gives 2 px
		// and density 0.4 rounds to 0, so it becomes 1 px; the corners are 4 dp, i.e. 6 px at
		// density 1.5.
		frame.setStroke(Math.max(1, Math.round(density)), Color.WHITE);
		frame.setCornerRadius(4 * density);
		btnBaseRight.setBackgroundDrawable(frame);
	}

	/**
	 * 右侧图标按钮
	 */
	public void setRightBtn(String text, int drawableRes) {
		if (btnBaseRight == null) {
			return;
		}
		showRightBtn(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		btnBaseRight.setBackgroundResource(drawableRes);
	}

	/**
	 * 右侧图标按钮，宽高单位dp
	 */
	public void setRightBtn(String text, int drawableRes, int widthDp, int heightDp) {
		if (btnBaseRight == null) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		// Converts dp to pixels, e.g. 24 dp at density 2.0 gives 48 px.
		showRightBtn(text, Math.round(widthDp * density), Math.round(heightDp * density));
		btnBaseRight.setBackgroundResource(drawableRes);
	}

	/**
	 * Expects btnBaseRight to exist, which every caller checks; it edits the existing layout
	 * params so the parent's params class is kept.
	 */
	private void showRightBtn(String text, int width, int height) {
		btnBaseRight.setText(text == null ? "" : text);
		ViewGroup.LayoutParams params = btnBaseRight.getLayoutParams();
		params.width = width;
		params.height = height;
		btnBaseRight.setLayoutParams(params);
		btnBaseRight.setVisibility(View.VISIBLE);
	}

	/**
	 * 右侧按钮点击
	 */
	protected void onRightClick(View v) {
	}

	/**
	 * 标题栏返回
	 */
	public void Back() {
		finish();
	}

	// A null text (a reply's missing "msg") shows an empty toast, as older systems did, instead of failing.
	public void showShortToast(String text) {
		Toast.makeText(this, text == null ? "" : text, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String text) {
		Toast.makeText(this, text == null ? "" : text, Toast.LENGTH_LONG).show();
	}

	public void showIOSProgressDialog(String msg) {
		DialogHelper.showIOSProgressDialog(msg, this);
	}

	public void closeIOSProgressDialog() {
		DialogHelper.closeIOSProgressDialog();
	}

	/**
	 * 页面加载中
	 */
	public void setPageLoading() {
		if (llBaseLoading != null) {
			// Hides the empty text so only one page state shows at a time.
			tvBaseNoData.setVisibility(View.GONE);
			llBaseLoading.setVisibility(View.VISIBLE);
		}
	}

	public void setPageEndLoading() {
		if (llBaseLoading != null) {
			llBaseLoading.setVisibility(View.GONE);
		}
	}

	/**
	 * 页面无数据
	 */
	public void setPageLoadNoData() {
		if (tvBaseNoData != null) {
			// Hides the loading view so the empty text replaces it.
			llBaseLoading.setVisibility(View.GONE);
			tvBaseNoData.setVisibility(View.VISIBLE);
		}
	}

	public void openActivity(Class<?> cls) {
		ActivityUtil.openActivity(this, cls);
	}

	public void openActivity(Class<?> cls, Bundle extras) {
		ActivityUtil.openActivity(this, cls, extras);
	}

	/**
	 * 打开登录页，登录成功后进入target
	 */
	public void goLogin(Class<?> target) {
		Intent intent = new Intent(this, LoginActivity.class);
		// Passes the target by its fully qualified class name under the "className" extra.
		intent.putExtra("className", target.getName());
		startActivity(intent);
		ActivityUtil.pendingTransition_start(this);
	}

	private SharedPreferences userPrefs() {
		// Prefers the app-wide preferences object when GxyxyApplication has set it, otherwise the
		// private "userinfo" file.
		if (GxyxyApplication.shared != null) {
			return GxyxyApplication.shared;
		}
		return getSharedPreferences("userinfo", Context.MODE_PRIVATE);
	}

	/**
	 * 保存的账号和密码MD5，未保存时返回null
	 */
	public String[] getUserinfo() {
		SharedPreferences prefs = userPrefs();
		String account = prefs.getString(KEY_ACCOUNT, "");
		String password = prefs.getString(KEY_PASSWORD, "");
		// Both values must be non-empty: an account saved without a password, or the reverse,
		// counts as not saved.
		if (account.length() == 0 || password.length() == 0) {
			return null;
		}
		return new String[] { account, password };
	}

	/**
	 * 保存账号和密码MD5，传空串即清除
	 */
	public void upDataUserinfo(String account, String passwordMD5) {
		// commit writes at once on the calling thread; saving empty strings makes getUserinfo
		// return null from then on.
		userPrefs().edit().putString(KEY_ACCOUNT, account)
				.putString(KEY_PASSWORD, passwordMD5).commit();
	}

	/**
	 * 定位一次，结果交给onLocation(BDLocation)
	 */
	public void startLocation() {
		startLocation(LOCATION_NO_TYPE);
	}

	/**
	 * 定位一次，结果连同type交给onLocation(BDLocation, int)
	 */
	public void startLocation(int type) {
		// A second call before a fix arrives replaces the type, so only the latest request gets
		// the result.
		locationType = type;
		waitingLocation = true;
		// The client is built and configured once and reused by later requests; "bd09ll" asks for
		// Baidu latitude/longitude, and address lookup is requested with full detail.
		if (locationClient == null) {
			locationClient = new LocationClient(getApplicationContext());
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			option.setIsNeedAddress(true);
			option.setAddrType("all");
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			locationClient.setLocOption(option);
			locationClient.registerLocationListener(locationListener);
		}
		// Skips start when an earlier request left the client running.
		if (!locationClient.isStarted()) {
			locationClient.start();
		}
	}

	public void stopLocation() {
		// Clearing the flag first makes a callback already queued on the UI thread return without
		// delivering.
		waitingLocation = false;
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
		}
	}

	private BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			// A null fix is ignored and the client keeps running until a real one comes.
			if (location == null) {
				return;
			}
			// The flag is checked inside the posted Runnable, so a stop or an earlier delivery
			// that happens before it runs is respected.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!waitingLocation || isFinishing()) {
						return;
					}
					// Stopping before delivery makes this a single fix and lets the hook call
					// startLocation again for a new one.
					stopLocation();
					if (locationType == LOCATION_NO_TYPE) {
						onLocation(location);
					} else {
						onLocation(location, locationType);
					}
				}
			});
		}
	};

	/**
	 * 定位结果（百度坐标）
	 */
	protected void onLocation(BDLocation location) {
	}

	protected void onLocation(BDLocation location, int type) {
	}

	@Override
	protected void onDestroy() {
		// Stops the client so no fix reaches a destroyed screen.
		stopLocation();
		super.onDestroy();
	}

	/**
	 * 服务器GPS坐标转百度坐标
	 */
	public LatLng gpsToBaidu(String lat, String lng) {
		// Both strings are parsed with ObjectHelper.Convert2Double before JUtil converts the
		// point.
		return JUtil.convertGPSToBaidu(new LatLng(ObjectHelper.Convert2Double(lat),
				ObjectHelper.Convert2Double(lng)));
	}

	/**
	 * 百度坐标(BD-09)转火星坐标(GCJ-02)
	 */
	public static Gps bd09_To_Gcj02(double lat, double lng) {
		// Removes the fixed BD-09 shift (0.0065 east, 0.006 north), then undoes the small radial
		// and angular corrections in polar form; z·sin θ is the latitude part and z·cos θ the
		// longitude part passed to Gps.
		double x = lng - 0.0065;
		double y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return new Gps(z * Math.sin(theta), z * Math.cos(theta));
	}

	/**
	 * Delegates to JUtil.fromJson, with T taken from the caller's assignment, e.g. a Type from a
	 * Gson TypeToken.
	 */
	protected <T> T fromJson(JSONObject json, Type type) {
		return JUtil.fromJson(json, type);
	}
}
