package com.belrero.syjjxcy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowInstrumentation;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import host.DeviceGeocoder;
import host.DeviceSpeechRecognizer;
import host.Host;

/** Live traffic map, place search and navigation, offline map, traffic diagram, other map screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { DeviceGeocoder.class, DeviceSpeechRecognizer.class })
public class MapTest {
	@BeforeClass
	public static void server() throws Exception {
		Host.backend();
	}

	static Activity home() {
		return Host.tab(Host.tabs(false));
	}

	/** A GPS fix at a point given in the frame the alert POIs use (GCJ-02, what the app's second location SDK reports). */
	static void drive(double lat, double lng, float bearing) {
		// The map asks for a fix at most every 3 s.
		Host.settle(3100);
		LatLng w = CoordinateConverter.gcj02ToWgs84(lat, lng);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		for (String p : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location l = new Location(p);
			l.setLatitude(w.latitude);
			l.setLongitude(w.longitude);
			l.setBearing(bearing);
			l.setTime(System.currentTimeMillis());
			l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(lm).simulateLocation(l);
		}
	}

	interface Check {
		boolean ok();
	}

	/** Runs the looper with real time for the app's own threads (the alert loop polls every 2 s) until c holds. */
	static boolean until(Check c, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			Host.settle(100);
			if (c.ok()) {
				return true;
			}
			SystemClock.sleep(50);
		}
		return c.ok();
	}

	static Activity click(Activity a, int id) {
		a.findViewById(id).performClick();
		return Host.next(a, 3000);
	}

	/** A view in any window on screen (pop-up menus and windows included). */
	static View onScreen(int id) {
		WindowManagerGlobal g = WindowManagerGlobal.getInstance();
		for (String n : g.getViewRootNames()) {
			View v = g.getRootView(n).findViewById(id);
			if (v != null && v.isShown()) {
				return v;
			}
		}
		return null;
	}

	static View row(Activity a, int listId, int pos) {
		ListView lv = (ListView) a.findViewById(listId);
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
		lv.layout(0, 0, 480, 4000);
		View v = lv.getChildAt(pos - lv.getFirstVisiblePosition());
		return v;
	}

	static void tapRow(Activity a, int listId, int pos) {
		ListView lv = (ListView) a.findViewById(listId);
		View v = row(a, listId, pos);
		lv.performItemClick(v, pos, lv.getItemIdAtPosition(pos));
	}

	/** The distance the first row of a search result shows. */
	static String distance(Activity result) {
		return ((TextView) row(result, R.id.listView, 0).findViewById(R.id.tvDistance)).getText().toString();
	}

	static java.util.List<Marker> markers(View mapView) {
		java.util.List<Marker> out = new java.util.ArrayList<Marker>();
		android.view.ViewGroup g = (android.view.ViewGroup) mapView;
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			if (c.getTag() instanceof Marker && c.getVisibility() == View.VISIBLE) {
				out.add((Marker) c.getTag());
			}
		}
		return out;
	}

	static void tapMarker(View mapView, Marker m) {
		android.view.ViewGroup g = (android.view.ViewGroup) mapView;
		for (int i = 0; i < g.getChildCount(); i++) {
			if (g.getChildAt(i).getTag() == m) {
				g.getChildAt(i).performClick();
			}
		}
	}

	static String texts(Activity a) {
		return String.join("|", Host.texts(a));
	}

	static String dialogTexts(Dialog d) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		collect(d.getWindow().getDecorView(), out);
		return String.join("|", out);
	}

	private static void collect(View v, java.util.List<String> out) {
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				collect(((android.view.ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The map screen's alert loop and location threads run until the screen is destroyed. */
	static void close(Activity a) {
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(a);
	}

	static JsonObject row(Backend b, String table, String key, String value) {
		for (JsonElement e : b.table(table)) {
			if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void liveMapShowsLayersAlertsAndUploadsLocation() throws Exception {
		final Backend b = Host.backend();
		// Staff set the location upload to run while the map is open (state 2), every second.
		JsonObject sys = row(b, "settings", "key", "sysParams").getAsJsonObject("value");
		String state = sys.get("uploadUserLocationState").getAsString();
		String every = sys.get("uploadLocationDuration").getAsString();
		sys.addProperty("uploadUserLocationState", "2");
		sys.addProperty("uploadLocationDuration", "1");
		final int uploads = b.table("locations").size();
		JsonObject far = new JsonObject();
		JsonObject mine = new JsonObject();
		Activity navi = null;
		try {
			drive(41.7950, 123.4300, 0);
			Activity home = home();
			Host.settle(1000);
			long t = SystemClock.uptimeMillis();
			View btn = home.findViewById(R.id.ll_navi);
			btn.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
			btn.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
			navi = Host.next(home, 3000);
			assertTrue(navi instanceof NaviActivity);
			assertTrue(texts(navi).contains("出行导航"));

			// Without the offline city map the screen offers it.
			Dialog offer = ShadowDialog.getLatestDialog();
			assertTrue(dialogTexts(offer), dialogTexts(offer).matches("(?s).*是否下载沈阳市离线地图\\([1-9][0-9]*\\.[0-9]M\\)\\?.*"));
			offer.findViewById(R.id.tv_cancel).performClick();

			// Opening the map started the location upload.
			assertTrue(until(() -> b.table("locations").size() > uploads, 6000));
			JsonObject up = b.table("locations").get(uploads).getAsJsonObject();
			LatLng w = CoordinateConverter.gcj02ToWgs84(41.7950, 123.4300);
			assertEquals(w.latitude, up.get("lat").getAsDouble(), 0.0005);
			assertEquals(w.longitude, up.get("lng").getAsDouble(), 0.0005);

			// The nearby alert POIs are drawn; only speed limits and cameras show.
			final View map = navi.findViewById(R.id.mMapView);
			assertTrue(until(() -> markers(map).size() == 2, 5000));

			// Layer menu: cameras on adds every camera; a camera's marker opens its latest picture.
			((android.widget.ToggleButton) navi.findViewById(R.id.btnMenu)).setChecked(true);
			onScreen(R.id.btn_mapmenu_cctv).performClick();
			final int cams = b.table("cameras").size();
			assertTrue(until(() -> markers(map).size() == 2 + cams, 3000));
			Marker cam = null;
			for (Marker m : markers(map)) {
				if ("10".equals(m.getTitle())) {
					cam = m;
				}
			}
			tapMarker(map, cam);
			final String camName = row(b, "cameras", "poiid", cam.getExtraInfo().getString("id")).get("poiname").getAsString();
			assertTrue(until(() -> ShadowDialog.getLatestDialog().isShowing()
					&& dialogTexts(ShadowDialog.getLatestDialog()).contains(camName), 3000));
			ShadowDialog.getLatestDialog().dismiss();
			onScreen(R.id.btn_mapmenu_cctv).performClick();
			assertEquals(2, markers(map).size());

			// Reports layer: a tap on a report published today shows its place.
			mine.addProperty("reportid", "91");
			mine.addProperty("eventsubtype", "301");
			mine.addProperty("occplace", "北陵大街与黄河大街交叉口");
			mine.addProperty("latitude", "41.8000");
			mine.addProperty("longitude", "123.4320");
			mine.addProperty("status", "10604");
			mine.addProperty("created", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
			b.table("reports").add(mine);
			onScreen(R.id.btn_mapmenu_report).performClick();
			assertTrue(until(() -> markers(map).size() == 3, 3000));
			tapMarker(map, markers(map).get(2));
			assertTrue(texts(navi).contains("地址：北陵大街与黄河大街交叉口"));
			onScreen(R.id.btn_mapmenu_report).performClick();
			assertEquals(2, markers(map).size());

			// Driving up to the crossing camera: its panel shows (and the alert is spoken).
			final View panel = navi.findViewById(R.id.llShow);
			assertFalse(panel.isShown());
			drive(41.8010, 123.4305, 0);
			assertTrue(until(() -> panel.isShown(), 6000));
			assertTrue(texts(navi).contains("中山路与人民路交叉口"));

			// Driving out of the fetched area fetches again around the new point: a speed limit
			// staff put there is drawn and, once reached, its sign shows.
			far.addProperty("id", "90");
			far.addProperty("itype", "502");
			far.addProperty("name", "限速80");
			far.addProperty("msg", "80");
			far.addProperty("latitude", "41.8700");
			far.addProperty("longitude", "123.4300");
			far.addProperty("direction", "0");
			far.addProperty("dist", "500");
			b.table("alertPois").add(far);
			drive(41.8670, 123.4300, 0);
			final View limit = navi.findViewById(R.id.rlLimit);
			assertTrue(until(() -> limit.isShown(), 9000));
			assertEquals(1, markers(map).size());
		} finally {
			b.table("alertPois").remove(far);
			b.table("reports").remove(mine);
			sys.addProperty("uploadUserLocationState", state);
			sys.addProperty("uploadLocationDuration", every);
			if (navi != null) {
				close(navi);
			}
		}
	}

	@Test
	public void searchByCategorySaveAndNavigate() {
		drive(41.7990, 123.4300, 0);
		Host.device();
		Activity navi = Host.open(new Intent(RuntimeEnvironment.getApplication(), NaviActivity.class));
		try {
			Activity search = click(navi, R.id.btnNavi);
			assertTrue(search instanceof NaviSearchActivity);
			// A typed search needs a keyword.
			search.findViewById(R.id.iv_search).performClick();
			assertEquals("请输入搜索关键字！", ((TextView) search.findViewById(R.id.et_search)).getError().toString());

			// A typed address is what the device's geocoder finds, listed with its distance.
			Address place = new Address(java.util.Locale.CHINA);
			place.setFeatureName("人民路12号");
			place.setAddressLine(0, "辽宁省沈阳市和平区人民路12号");
			place.setLatitude(41.7985);
			place.setLongitude(123.4200);
			DeviceGeocoder.places.add(place);
			((TextView) search.findViewById(R.id.et_search)).setText("人民路12号");
			final Activity found = click(search, R.id.iv_search);
			assertTrue(found instanceof NaviSearchResultActivity);
			assertTrue(until(() -> texts(found).contains("人民路12号|辽宁省沈阳市和平区人民路12号"), 3000));
			assertTrue(distance(found).matches("0\\.[0-9]+km"));
			DeviceGeocoder.places.clear();

			// A spoken place name fills the search field.
			DeviceSpeechRecognizer.said = "人民路12号";
			search.findViewById(R.id.btn_speak).performClick();
			final TextView field = (TextView) search.findViewById(R.id.et_search);
			assertTrue(until(() -> field.getText().toString().equals("人民路12号"), 2000));

			Activity types = click(search, R.id.btn_jgbm);
			assertTrue(until(() -> texts(types).contains("交警大队|交警中队"), 3000));
			tapRow(types, R.id.lv_listview, 0);
			final Activity result = Host.next(types, 3000);
			assertTrue(until(() -> texts(result).contains("城区交警大队"), 3000));
			assertTrue(texts(result).startsWith("返回|交警大队|城区交警大队|中山路88号"));
			assertTrue(distance(result), distance(result).matches("[0-9]+\\.[0-9]{2}km"));

			// Keep it as home.
			((android.widget.ToggleButton) row(result, R.id.listView, 0).findViewById(R.id.tgFav)).setChecked(true);
			onScreen(R.id.favor_home).performClick();
			assertEquals("the choice closes the popup", null, onScreen(R.id.favor_home));
			assertTrue(((android.widget.ToggleButton) row(result, R.id.listView, 0).findViewById(R.id.tgFav)).isChecked());

			// Navigate straight from the list.
			row(result, R.id.listView, 0).findViewById(R.id.btnNavi).performClick();
			Activity guide = Host.next(result, 3000);
			assertTrue(guide instanceof BNavigatorActivity);
			assertTrue(texts(guide).contains("直线距离"));

			// Or see it on the map with the car parks around it, and navigate to one of them.
			row(result, R.id.listView, 0).findViewById(R.id.btnMap).performClick();
			final Activity detail = Host.next(result, 3000);
			assertTrue(texts(detail).contains("目的地：城区交警大队"));
			final View map = detail.findViewById(R.id.bmapView);
			assertTrue(until(() -> markers(map).size() > 1, 3000));
			tapMarker(map, markers(map).get(1));
			assertTrue(texts(detail).contains("地址："));
			Activity toPark = click(detail, R.id.btn_navi);
			assertTrue(toPark instanceof BNavigatorActivity);
			final Activity parks = click(detail, R.id.btnBaseRight);
			assertTrue(until(() -> texts(parks).contains("停车场"), 3000));

			// Home lists the saved place; taking it off empties the list.
			final Activity home = click(search, R.id.btnHome);
			assertTrue(texts(home).contains("城区交警大队"));
			((android.widget.ToggleButton) row(home, R.id.listView, 0).findViewById(R.id.tgFav)).setChecked(false);
			assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
			assertEquals(0, ((ListView) home.findViewById(R.id.listView)).getAdapter().getCount());
			assertTrue(home.findViewById(R.id.tvBaseNoData).isShown());
		} finally {
			close(navi);
		}
	}

	@Test
	public void offlineCityMapDownloadsAndDeletes() {
		Host.device();
		Activity about = Host.open(new Intent(RuntimeEnvironment.getApplication(), AboutBakActivity.class));
		final Activity center = click(about, R.id.ll_offline);
		assertTrue(center instanceof DownLoadCenterActivity);
		// The city and the size of its package, as the map server lists them.
		assertEquals("沈阳市", ((TextView) center.findViewById(R.id.tv_name)).getText().toString());
		assertTrue(((TextView) center.findViewById(R.id.tv_size)).getText().toString().matches("[1-9][0-9]*\\.[0-9]M"));
		final TextView status = (TextView) center.findViewById(R.id.tv_status);
		if (status.getText().toString().equals("已下载")) {
			center.findViewById(R.id.btn_do).performClick();
		}
		assertEquals("未下载", status.getText().toString());
		assertEquals("下载", ((TextView) center.findViewById(R.id.btn_do)).getText().toString());
		center.findViewById(R.id.btn_do).performClick();
		Host.settle(500);
		assertEquals("下载中", status.getText().toString());
		assertTrue(until(() -> status.getText().toString().equals("已下载"), 3000));
		assertEquals("100%", ((TextView) center.findViewById(R.id.tv_progress)).getText().toString());
		assertEquals("删除", ((TextView) center.findViewById(R.id.btn_do)).getText().toString());
		center.findViewById(R.id.btn_do).performClick();
		assertEquals("未下载", status.getText().toString());
		assertEquals("0%", ((TextView) center.findViewById(R.id.tv_progress)).getText().toString());
	}

	@Test
	public void simplifiedTrafficDiagramsListAndFailWhenNoneAreKept() throws Exception {
		Backend b = Host.backend();
		Host.device();
		RuntimeEnvironment.getApplication().getSharedPreferences("mainbtnbak", Context.MODE_PRIVATE).edit()
				.putBoolean("路况简图", true).putInt("路况简图true", 1).commit();
		Activity main = Host.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		android.view.ViewGroup strip = (android.view.ViewGroup) main.findViewById(R.id.ll_btn);
		assertEquals("路况简图", ((TextView) strip.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
		strip.getChildAt(0).performClick();
		final Activity diagrams = Host.next(main, 3000);
		assertTrue(diagrams instanceof SimpleMapActivity);
		assertTrue(until(() -> texts(diagrams).contains("中山路沿线简图"), 3000));
		final Activity turned = Robolectric.buildActivity(SimpleMapActivity.class, diagrams.getIntent()).setup().recreate().get();
		assertTrue(until(() -> texts(turned).contains("中山路沿线简图"), 3000));

		// With no diagram kept on the server the screen says so.
		java.util.List<JsonElement> kept = new java.util.ArrayList<JsonElement>();
		for (JsonElement e : b.table("simpleImages")) {
			if (!"overview".equals(e.getAsJsonObject().has("kind") ? e.getAsJsonObject().get("kind").getAsString() : "")) {
				kept.add(e);
			}
		}
		for (JsonElement e : kept) {
			b.table("simpleImages").remove(e);
		}
		try {
			final Activity empty = Host.open(new Intent(RuntimeEnvironment.getApplication(), SimpleMapActivity.class));
			Host.settle(1000);
			assertFalse(texts(empty).contains("中山路沿线简图"));
			assertTrue(texts(empty).contains("暂无数据"));
		} finally {
			for (JsonElement e : kept) {
				b.table("simpleImages").add(e);
			}
		}
	}

	// ---- other map screens ----

	@Test
	public void squadsOfABrigadeOpenOnTheMap() {
		Host.device();
		final Activity squads = Host.open(new Intent(RuntimeEnvironment.getApplication(), DetachmentActivity.class)
				.putExtra("name", "城区交警大队"));
		assertTrue(until(() -> texts(squads).contains("城区交警大队一中队"), 3000));
		// Turned, the screen is made anew and lists the same squads.
		final Activity turned = Robolectric.buildActivity(DetachmentActivity.class, squads.getIntent()).setup().recreate().get();
		assertTrue(until(() -> texts(turned).contains("城区交警大队一中队"), 3000));
		View first = null;
		for (View v : squads.getWindow().getDecorView().getTouchables()) {
			if (v.getId() == R.id.btnToMap && first == null) {
				first = v;
			}
		}
		first.performClick();
		Activity map = Host.next(squads, 3000);
		assertTrue(map instanceof GenalMapActivity);
		View mv = map.findViewById(R.id.bmapview);
		tapMarker(mv, markers(mv).get(0));
		assertTrue(texts(map).contains("城区交警大队一中队"));
		assertTrue(texts(map).contains("地址：人民路12号"));

		// A brigade the server does not know.
		Activity none = Host.open(new Intent(RuntimeEnvironment.getApplication(), DetachmentActivity.class)
				.putExtra("name", "无此大队"));
		Host.settle(1000);
		assertEquals("大队不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(texts(none).contains("中队"));
	}
}
