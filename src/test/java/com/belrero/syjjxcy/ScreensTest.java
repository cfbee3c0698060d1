/*
 * Opens every activity the package declares, one after another under Robolectric, and collects
 * every failure instead of stopping at the first. Before the loop it logs in through the login
 * screen and gives the device a position fix. For each screen, intent builds the extras and sets
 * the statics its usual caller would leave, taking rows from the backend and parsing them with the
 * app's own JSON helper. After setup, unseen walks the visible view tree and records any tappable
 * control with no size or with neither text nor picture. Thrown errors and uncaught errors from
 * other threads go into one list printed by the final assertion, and clear resets the statics
 * afterwards.
 */
package com.belrero.syjjxcy;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.baidu.navisdk.BaiduNaviManager;
import com.belrero.syjjxcy.common.CarWeifaCommon;
import com.belrero.syjjxcy.common.CurrApplication;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.AppointmentResultMDL;
import com.belrero.syjjxcy.model.BaoliaoFeedbackMDL;
import com.belrero.syjjxcy.model.BianMinInfoMDL;
import com.belrero.syjjxcy.model.CarWeifaMDL;
import com.belrero.syjjxcy.model.KuaichuMDL;
import com.belrero.syjjxcy.model.KuaipeiListMDL;
import com.belrero.syjjxcy.model.Message;
import com.belrero.syjjxcy.model.RenZhengInfoMDL;
import com.belrero.syjjxcy.model.TuocheInfoMDL;
import com.belrero.syjjxcy.model.WeifaInfoMDL;
import com.belrero.syjjxcy.model.ZzMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import backend.Backend;
import host.Host;

/** Every activity the manifest declares opens from the intent (and state) its caller gives it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Started once for the class; intent and row read its seed tables.
	 */
	static Backend b;

	@BeforeClass
	public static void server() throws Exception {
		b = Host.backend();
	}

	@After
	public void clear() {
		// login, intent and located leave statics behind, so they are reset after the test.
		GxyxyApplication.userinfo = null;
		GxyxyApplication.sys = null;
		GxyxyApplication.service = null;
		GxyxyApplication.appBianMinInfoMDL = null;
		KuaichuMainActivity.kuaichuMDL = null;
		KuaichuMainActivity.isFlowIng = false;
		UserRenzhengNoticeActivity.renzhenInfo = null;
		CurrApplication.getInstance_2().setmLocation(null);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void everyDeclaredActivityOpens() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Host.device();
		// Logged in first, so screens that need a user find GxyxyApplication.userinfo set.
		login();
		// The device has a position fix, for the screens that locate themselves.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(41.8012);
		here.setLongitude(123.4305);
		here.setTime(System.currentTimeMillis());
		// The same fix is set for both GPS and network, so a screen asking either provider gets
		// it.
		for (String p : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(p, here);
		}
		// Read from the package manager, so a newly declared activity is covered with no change
		// here.
		ActivityInfo[] declared = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		final List<String> failed = Collections.synchronizedList(new ArrayList<String>());
		// A one-element array lets the handler lambda, which may only capture effectively final
		// locals, see the screen being opened.
		final String[] current = new String[1];
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// A crash on any background thread is charged to the screen being opened at that moment.
		// The synchronized list accepts adds from those threads.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> failed.add(current[0] + " (" + t.getName() + "): " + root(e)));
		try {
			for (ActivityInfo info : declared) {
				current[0] = info.name;
				try {
					Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(info.name);
					// setup() runs create, start, postCreate, resume and visible, so views have
					// laid-out sizes for unseen; the 300 ms settle lets first loads run.
					Activity a = Robolectric.buildActivity(c, intent(c)).setup().get();
					Host.settle(300);
					unseen(a.getWindow().getDecorView(), c.getSimpleName(), failed);
				} catch (Throwable t) {
					// Catching Throwable keeps a missing class or an Error in one screen from
					// stopping the loop.
					failed.add(info.name + ": " + root(t));
				}
			}
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		// The message gives the declared count and every failure on its own line.
		assertTrue(declared.length + " declared; failed:\n" + String.join("\n", failed), failed.isEmpty());
	}

	/**
	 * A shown control that the code listens on must be there to tap: not 0 px in either dimension, and a
	 * Button or TextView must show a word or a picture.
	 */
	static void unseen(View v, String screen, List<String> out) throws Exception {
		// isShown is false for anything under a hidden ancestor, so hidden subtrees are skipped
		// entirely.
		if (!v.isShown()) {
			return;
		}
		if (v.hasOnClickListeners() || touchListener(v) != null) {
			// Uses the resource entry name when the view has an id, otherwise its class name.
			String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName();
			if (v.getWidth() == 0 || v.getHeight() == 0) {
				out.add(screen + ": " + name + " is " + v.getWidth() + "x" + v.getHeight());
			} else if (v instanceof TextView) {
				TextView t = (TextView) v;
				// A picture: a drawable beside the text, or an image (not a plain colour or shape) behind it.
				Drawable bg = v.getBackground();
				// A drawable on any of the four sides counts. For the background, getCurrent
				// resolves a state list to its current drawable before the BitmapDrawable test.
				boolean picture = Arrays.stream(t.getCompoundDrawables()).anyMatch(d -> d != null)
						|| (bg != null && bg.getCurrent() instanceof BitmapDrawable);
				// A non-empty hint counts as a word, so an empty field with a hint passes.
				if (t.getText().toString().trim().isEmpty() && (t.getHint() == null || t.getHint().length() == 0) && !picture) {
					out.add(screen + ": " + name + " shows neither a word nor a picture");
				}
			}
		}
		// Children are walked whether or not the parent itself was flagged.
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int k = 0; k < g.getChildCount(); k++) {
				unseen(g.getChildAt(k), screen, out);
			}
		}
	}

	static Object touchListener(View v) throws Exception {
		// View keeps its listeners in a private ListenerInfo, which stays null until a listener is
		// set, so null here means no touch listener.
		Field info = View.class.getDeclaredField("mListenerInfo");
		info.setAccessible(true);
		Object li = info.get(v);
		if (li == null) {
			return null;
		}
		Field touch = li.getClass().getDeclaredField("mOnTouchListener");
		touch.setAccessible(true);
		return touch.get(li);
	}

	/** The intent each screen's caller starts it with, after setting the state the caller leaves for it. */
	static Intent intent(Class<? extends Activity> c) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		// Any screen not named below opens with a bare intent.
		switch (c.getSimpleName()) {
		case "AddressActivity":
			GxyxyApplication.appBianMinInfoMDL = row("pois", BianMinInfoMDL.class);
			return i.putExtra("title", "查看地图");
		case "BNavigatorActivity":
			// The navigator launch hands its config Bundle to onJumpToNavigator; it is captured
			// through a one-element array and becomes the screen's extras.
			final Bundle[] route = new Bundle[1];
			BaiduNaviManager.getInstance().launchNavigator(null, 41.80, 123.43, "城中区", 41.81, 123.44, "中山路88号",
					2, true, 1, new BaiduNaviManager.OnStartNavigationListener() {
						public void onJumpToNavigator(Bundle config) {
							route[0] = config;
						}

						public void onJumpToDownloader() {
						}
					});
			return i.putExtras(route[0]);
		case "BaoliaoFeedbackDetailActivity":
			return i.putExtra("bu", bundle("data", row("reports", BaoliaoFeedbackMDL.class)));
		case "BreakLawInfoActivity":
			return i.putExtra("data", new ArrayList<>(Arrays.asList(json(TuocheInfoMDL.class,
					"{carnum:'辽A20002',carnumtype:'小型汽车',unlawact:'机动车违反规定停放',place:'人民路东段',"
							+ "logdate:'2026-09-02 12:20:00',parkadd:'第一停车场（解放路18号）',depname:'城区交警大队'}"))));
		case "CarWeifaDetailActivity":
			CarWeifaCommon.getInstance().setCarMDL(row("carViolations", CarWeifaMDL.class));
			return i;
		case "JiaoguanAppointmentDetailActivity":
			return i.putExtra("result", json(AppointmentResultMDL.class, "{yylsh:'2026121600001',yymm:'123456',status:'0',"
					+ "hphm:'辽A10001',hpzl:'02',hpys:'2',qdlx:'0',clxz:'01',stationName:'第一机动车检测站',created:'2026-12-15 09:00:00'}"));
		case "JiaoguanDriverLicenseSubmitActivity":
			return i.putExtras(strings("name", "车主甲", "sex", "男", "readyCartype", "C1", "credentialnum", "000000198801010011",
					"homeaddress", "中山路1号", "contactaddress", "中山路1号", "contactphone", "13900000001", "picReturncode", "123456"));
		case "SeletYuyueTimeAndJiancezhanActivity":
		case "SelectPeriodByStationActivity":
		case "JiaoguanJidongcheMakeAppointment":
			return i.putExtras(strings("hphm", "辽A10001", "hpys", "2", "hpzl", "02", "clxz", "01", "qdlx", "0",
					"contactPhone", "13900000001", "sbdh", "0101", "yysj", "2026-12-16", "stationid", "1",
					"periodid", "101", "period", "08:30-10:00"));
		case "JiaoguanRepairLicenseApplyActivity":
		case "JiaoguanLicenseRepairSubmitActivity":
			return i.putExtras(strings("name", "车主甲", "status", "正常", "docnum", "210100000001", "drivernum",
					"000000198801010011", "intent", "llrepairlicense", "getmethod", "邮寄", "lostday", "2026-12-01"));
		case "KuaichuInfoDetailActivity":
		case "KuaichuInfoConfirmActivity":
		case "KuaichuHelpForJiaojingResultActivity":
			// These screens read KuaichuMainActivity.kuaichuMDL, so the main screen is opened
			// first while it is still null.
			if (KuaichuMainActivity.kuaichuMDL == null) {
				Host.open(new Intent(RuntimeEnvironment.getApplication(), KuaichuMainActivity.class));
			}
			return i;
		case "KuaichuHistoryDetailActivity":
		case "KuaichuHistoryPhotoActivity":
			return i.putExtra("bundle", bundle("data", json(KuaichuMDL.class, "{reportNo:'KC20261201001',name1:'车主甲',"
					+ "name2:'车主乙',phone1:'13900000001',phone2:'13900000002',hphm1:'辽A10001',hphm2:'辽A20002',"
					+ "duty1:'全责',duty2:'无责',accidentAddress:'中山路与人民路交叉口',picAll:'/files/a.jpg'}")));
		case "KuaipeiRecordDetailActivity":
			return i.putExtra("kid", json(KuaipeiListMDL.class, "{yylsh:'KP001',yymm:'1234',accidentAddress:'中山路',"
					+ "name1:'车主甲',name2:'车主乙',phone1:'13900000001',phone2:'13900000002',status:'1',created:'2026-12-01 08:00:00'}"));
		case "NaviMapDetailActivity":
			// The map extra is built from the first backend POI, with longitude as coor_x and
			// latitude as coor_y. pointtype is also put in as a plain string extra.
			JsonObject poi = b.table("pois").get(0).getAsJsonObject();
			HashMap<String, String> map = new HashMap<>();
			map.put("name", poi.get("name").getAsString());
			map.put("address", poi.get("address").getAsString());
			map.put("coor_x", poi.get("longitude").getAsString());
			map.put("coor_y", poi.get("latitude").getAsString());
			map.put("type", NaviSearchActivity.Type_MyOther);
			map.put("id", poi.get("id").getAsString());
			map.put("pointtype", poi.get("poitype").getAsString());
			Bundle m = bundle("map", map);
			m.putString("pointtype", map.get("pointtype"));
			return i.putExtras(m);
		case "NaviSearchFavActivity":
			// The search screens read the stored fix, so one is requested if missing.
			located();
			return i.putExtras(strings("type", NaviSearchActivity.Type_Home, "favType", "家"));
		case "NaviSearchResultActivity":
			located();
			return i.putExtras(strings("keyword", "停车场", "type", NaviSearchActivity.Type_Other, "pointtips", "停车场"));
		case "NetDetailActivity":
			Activity guide = Host.open(new Intent(RuntimeEnvironment.getApplication(), NetBakActivity.class));
			// tv_jsz is clicked repeatedly, settling 100 ms between tries, for up to 30 s of wall
			// time until it starts an activity. That started intent is used as it is; if none
			// comes, the bare intent is returned.
			for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end;) {
				guide.findViewById(R.id.tv_jsz).performClick();
				Intent next = Shadows.shadowOf(guide).getNextStartedActivity();
				if (next != null) {
					return next;
				}
				Host.settle(100);
			}
			return i;
		case "NetWebViewActivity":
			// A level-2 leaf sent in a one-element list, together with the TYPE_JSZ type and its
			// own title.
			ZzMDL leaf = json(ZzMDL.class, "{id:'21',parentId:'2',level:'2',title:'驾驶证换证',content:'<p>换证须知</p>'}");
			return i.putExtra("bundle", bundle("data", new ArrayList<>(Arrays.asList(leaf))))
					.putExtra("type", NetBakActivity.TYPE_JSZ).putExtra("title", leaf.getTitle());
		case "TrafficDetailActivity":
			return i.putExtra("data", bundle("data", row("trafficMsgs", Message.class)));
		case "UserRenzhengPhotoActivity":
		case "UserRenzhengValidationActivity":
		case "UserRenzhengBindCarActivity":
			// The authentication screens read this shared info, filled here with a name, an id
			// card, hasCard 2 and an address.
			UserRenzhengNoticeActivity.renzhenInfo = new RenZhengInfoMDL();
			UserRenzhengNoticeActivity.renzhenInfo.setName("车主甲");
			UserRenzhengNoticeActivity.renzhenInfo.setIdcard("000000198801010011");
			UserRenzhengNoticeActivity.renzhenInfo.setHasCard("2");
			UserRenzhengNoticeActivity.renzhenInfo.setCardAddress("本市");
			return i;
		case "VideoDetailActivity":
			// The video row's url is a path, joined to the backend's base URL.
			return i.putExtra("url", b.baseUrl() + b.table("videos").get(0).getAsJsonObject().get("url").getAsString());
		case "WeifaSearchActivity":
			return i.putExtra("type", "3").putExtra("datas", new ArrayList<>(Arrays.asList(row("carViolations", WeifaInfoMDL.class))))
					.putExtra("allFen", "6").putExtra("plate", "辽A10001");
		case "WeifaSearchDetailActivity":
			WeifaInfoMDL w = row("carViolations", WeifaInfoMDL.class);
			return i.putExtra("id", w.getId()).putExtra("plate", "辽A10001").putExtras(bundle("data", w));
		default:
			return i;
		}
	}

	/** Logs the seed account in through the login screen, as a user does once. */
	static void login() {
		Activity login = Host.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditText) login.findViewById(R.id.et_username)).setText("13800000000");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// Polls up to 150 times with 100 ms settles, about 15 s, until userinfo is set; the
		// assertion fails otherwise.
		for (int t = 0; t < 150 && GxyxyApplication.userinfo == null; t++) {
			Host.settle(100);
		}
		assertNotNull(GxyxyApplication.userinfo);
	}

	/** The device's fix, as the navigation screen keeps it for the search screens. */
	static void located() {
		// A fix is requested only when none is stored. The listener keeps the first AMapLocation
		// it receives, and 200 ms is given for it to arrive.
		if (CurrApplication.getInstance_2().getmLocation() == null) {
			LocationManagerProxy.getInstance(RuntimeEnvironment.getApplication()).requestLocationData("lbs", 0, 0,
					new AMapLocationListener() {
						public void onLocationChanged(AMapLocation l) {
							CurrApplication.getInstance_2().setmLocation(l);
						}

						public void onLocationChanged(Location l) {
						}
					});
			Host.settle(200);
		}
	}

	/** A backend row or a literal, parsed as the app parses the server's data. */
	static <T> T row(String table, Class<T> c) throws Exception {
		// The table's first row, turned back into JSON text.
		return json(c, b.table(table).get(0).toString());
	}

	static <T> T json(Class<T> c, String s) throws Exception {
		// The object is wrapped under a data key before JUtil.fromJson turns it into c.
		return JUtil.fromJson(new JSONObject().put("data", new JSONObject(s)), c);
	}

	static Bundle bundle(String key, Serializable value) {
		Bundle bu = new Bundle();
		bu.putSerializable(key, value);
		return bu;
	}

	static Bundle strings(String... kv) {
		Bundle bu = new Bundle();
		// Arguments are read as key, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int k = 0; k < kv.length; k += 2) {
			bu.putString(kv[k], kv[k + 1]);
		}
		return bu;
	}

	/** The root cause and the app's frame it came from. */
	static String root(Throwable t) {
		// Follows causes to the innermost one, then reports the first stack frame in com.belrero,
		// or just the exception if there is none.
		while (t.getCause() != null) {
			t = t.getCause();
		}
		for (StackTraceElement e : t.getStackTrace()) {
			if (e.getClassName().startsWith("com.belrero")) {
				return t + " at " + e;
			}
		}
		return t.toString();
	}
}
