package com.belrero.syjjxcy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
	@BeforeClass
	public static void server() throws Exception {
		Host.backend();
	}

	static Activity home() {
		Host.device();
		Activity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
		while (!(a instanceof TabActivity)) {
			Activity n = Host.next(a, 10000);
			assertNotNull(n);
			a = n;
			if (a.findViewById(R.id.btn_agree) != null) {
				a.findViewById(R.id.btn_agree).performClick();
			}
		}
		Activity h = Host.tab((TabActivity) a);
		Host.settle(1000);
		return h;
	}

	static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	static void gcj(double lat, double lng, float bearing) {
		com.baidu.mapapi.model.LatLng w = com.baidu.mapapi.utils.CoordinateConverter.gcj02ToWgs84(lat, lng);
		fix(w.latitude, w.longitude, bearing);
	}

	static void fix(double lat, double lng, float bearing) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		for (String p : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location l = new Location(p);
			l.setLatitude(lat);
			l.setLongitude(lng);
			l.setBearing(bearing);
			l.setTime(System.currentTimeMillis());
			shadowOf(lm).simulateLocation(l);
		}
	}

	/** Real time for the app's own threads (the alert loop polls every 2 s) with the main looper kept running. */
	static void real(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			Host.settle(100);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	static void dump(Object o) {
		for (String f : new String[] { "allpoilist", "poiListMDLs", "allMarkers", "poilistViews", "bdlocation", "iscomplete", "ampLocFirst", "jniThread", "isRun", "isFirst" }) {
			try {
				java.lang.reflect.Field fl = NaviActivity.class.getDeclaredField(f);
				fl.setAccessible(true);
				Object v = fl.get(o);
				if (f.equals("allpoilist"))
					for (Object c : (java.util.List<?>) v)
						System.out.println(new com.google.gson.Gson().toJson(c));
				System.out.println(f + " = " + v);
			} catch (Exception e) {
				System.out.println(f + " " + e);
			}
		}
		android.location.Location l = com.belrero.syjjxcy.common.CurrApplication.getInstance_2().getmLocation();
		System.out.println("jni " + new com.example.hellojni.HelloJni().inputXY(l.getLongitude(), l.getLatitude(), 0));
		System.out.println("loc " + com.belrero.syjjxcy.common.CurrApplication.getInstance_2().getmLocation());
	}

	static Activity click(Activity a, int id) {
		a.findViewById(id).performClick();
		Activity n = Host.next(a, 3000);
		Host.print(n == null ? a : n);
		return n;
	}

	static void item(android.widget.ListView lv, int pos) {
		lv.measure(0, 0);
		lv.layout(0, 0, 480, 4000);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	static android.content.Intent in(Class<?> c) {
		return new android.content.Intent(RuntimeEnvironment.getApplication(), c);
	}

	static void tryOpen(android.content.Intent i) {
		try {
			Activity a = Host.open(i);
			Host.settle(2000);
			Host.print(a);
			System.out.println("   toast " + ShadowToast.getTextOfLatestToast());
		} catch (Throwable t) {
			System.out.println("FAIL " + i.getComponent().getShortClassName() + " " + t);
			t.printStackTrace(System.out);
		}
	}

	@Test
	public void probeAll() {
		gcj(41.7990, 123.4300, 0);
		Host.device();
		tryOpen(in(SimpleMapActivity.class));
		tryOpen(in(DownLoadCenterActivity.class));
		tryOpen(in(RoadMapActivity.class));
		tryOpen(in(GenalMapActivity.class).putExtra("lat", "41.8").putExtra("lon", "123.43").putExtra("name", "N").putExtra("address", "A").putExtra("phone", "123").putExtra("maker", "M002"));
		tryOpen(in(MapChooseLocationActivity.class).putExtra("from", "BaoLiaoActivity"));
		com.belrero.syjjxcy.model.BianMinInfoMDL m = new com.belrero.syjjxcy.model.BianMinInfoMDL();
		m.setLatitude("41.8"); m.setLongitude("123.43"); m.setName("点"); m.setAddress("地址");
		com.belrero.syjjxcy.common.GxyxyApplication.appBianMinInfoMDL = m;
		tryOpen(in(AddressActivity.class).putExtra("title", "查看地图"));
		tryOpen(in(DetachmentActivity.class).putExtra("name", "城区交警大队"));
		com.belrero.syjjxcy.model.Message msg = new com.belrero.syjjxcy.model.Message();
		msg.setLatitude("41.8"); msg.setLongitude("123.43"); msg.setMessagebody("事故");
		android.os.Bundle b = new android.os.Bundle(); b.putSerializable("data", msg);
		tryOpen(in(TrafficDetailActivity.class).putExtra("data", b));
		tryOpen(in(NearParkActivity.class).putExtra("lat", "41.8").putExtra("lng", "123.43"));
	}

	@Test
	public void probe19() {
		gcj(41.7990, 123.4300, 0);
		Host.device();
		Activity navi = Host.open(new android.content.Intent(RuntimeEnvironment.getApplication(), NaviActivity.class));
		Activity search = click(navi, R.id.btnNavi);
		Activity type = click(search, R.id.btn_jgbm);
		Host.settle(2000);
		Host.print(type);
		item((android.widget.ListView) type.findViewById(R.id.lv_listview), 0);
		Activity res = Host.next(type, 3000);
		Host.settle(3000);
		Host.print(res);
		android.widget.ListView lv = (android.widget.ListView) res.findViewById(R.id.listView);
		lv.measure(0, 0);
		lv.layout(0, 0, 480, 4000);
		System.out.println("rows " + lv.getChildCount() + " " + lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		row.findViewById(R.id.btnNavi).performClick();
		Activity bn = Host.next(res, 3000);
		Host.print(bn);
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(navi);
	}

	@Test
	public void probe() {
		gcj(41.7950, 123.4300, 0);
		Activity home = home();
		touch(home.findViewById(R.id.ll_navi));
		Activity navi = Host.next(home, 3000);
		assertTrue(navi instanceof NaviActivity);
		Host.print(navi);
		Host.settle(5000);
		Host.print(navi);
		real(5000);
		dump(navi);
		gcj(41.8010, 123.4305, 0);
		real(5000);
		Host.print(navi);
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		dump(navi);
	}
}
