package com.belrero.syjjxcy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import host.Host;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReportTest.Geo.class)
public class ReportTest {
	static final String PLACE = "青年大街100号";

	/** The device's geocoder service: every point lies on PLACE. */
	@Implements(Geocoder.class)
	public static class Geo {
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(Locale.CHINA);
			a.setAddressLine(0, PLACE);
			a.setLatitude(lat);
			a.setLongitude(lng);
			List<Address> l = new ArrayList<Address>();
			l.add(a);
			return l;
		}
	}

	static Backend b;

	@BeforeClass
	public static void server() throws Exception {
		b = Host.backend();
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
		Host.settle(500);
		return h;
	}

	/** The home candy buttons navigate on the finger's lift. */
	static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	static void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		shadowOf(lm).simulateLocation(l);
	}

	/** A gallery pick: the chooser's second line, answered with a picture file. */
	static void pickPhoto(Activity a, View add) throws Exception {
		add.performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(1);
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
		File f = File.createTempFile("pic", ".jpg");
		Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(f);
		bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	@Test
	public void reportIncident() throws Exception {
		fix(41.80, 123.43);
		Activity home = home();
		touch(home.findViewById(R.id.ll_baoliao));
		Activity a = Host.next(home, 2000);
		assertTrue(a instanceof BaoLiaoActivity);
		Host.settle(500);
		Host.print(a);
		GridView g = (GridView) a.findViewById(R.id.GridView);
		g.performItemClick(null, 1, 1);
		((EditText) a.findViewById(R.id.etDes)).setText("两车追尾");
		pickPhoto(a, a.findViewById(R.id.ivAdd1));
		a.findViewById(R.id.btnSend).performClick();
		Host.settle(2000);
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		JsonArray t = b.table("reports");
		System.out.println(t.get(t.size() - 1));
	}

	static TabActivity tabs() {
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
		return (TabActivity) a;
	}

	@Test
	public void explore2() throws Exception {
		fix(41.80, 123.43);
		Activity home = home();
		touch(home.findViewById(R.id.ll_baoliao));
		Activity a = Host.next(home, 2000);
		Host.settle(300);
		a.findViewById(R.id.map_click).performClick();
		Activity m = Host.next(a, 2000);
		Host.settle(500);
		Host.print(m);
		System.out.println("geo " + Geocoder.isPresent() + " " + new Geocoder(m).getFromLocation(41.8, 123.43, 1) + " ctx " + com.baidu.mapapi.SDKInitializer.getContext());
		com.baidu.mapapi.search.geocode.GeoCoder g = com.baidu.mapapi.search.geocode.GeoCoder.newInstance();
		g.setOnGetGeoCodeResultListener(new com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener() {
			public void onGetGeoCodeResult(com.baidu.mapapi.search.geocode.GeoCodeResult r) {}
			public void onGetReverseGeoCodeResult(com.baidu.mapapi.search.geocode.ReverseGeoCodeResult r) { System.out.println("rev " + r.getAddress() + " " + r.error); }
		});
		g.reverseGeoCode(new com.baidu.mapapi.search.geocode.ReverseGeoCodeOption().location(new com.baidu.mapapi.model.LatLng(41.8, 123.43)));
		Host.settle(200);
		java.lang.reflect.Field lf = MapChooseLocationActivity.class.getDeclaredField("latLng");
		lf.setAccessible(true);
		System.out.println("before " + m.isFinishing() + " latLng " + lf.get(m) + " from " + m.getIntent().getStringExtra("from"));
		java.lang.reflect.Field sf = MapChooseLocationActivity.class.getDeclaredField("mSearch");
		sf.setAccessible(true);
		((com.baidu.mapapi.search.geocode.GeoCoder) sf.get(m)).setOnGetGeoCodeResultListener(new com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener() {
			public void onGetGeoCodeResult(com.baidu.mapapi.search.geocode.GeoCodeResult r) {}
			public void onGetReverseGeoCodeResult(com.baidu.mapapi.search.geocode.ReverseGeoCodeResult r) { System.out.println("rev2 " + r.getAddress() + " " + r.error); }
		});
		m.findViewById(R.id.choose).performClick();
		Host.settle(500);
		System.out.println("finishing " + m.isFinishing() + " addr " + com.belrero.syjjxcy.common.GxyxyApplication.baoliaoAddress);
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
		Host.print(a);
		System.out.println("des " + ((EditText) a.findViewById(R.id.etDes)).getText());
		a.findViewById(R.id.ivSpeak).performClick();
		Host.settle(300);
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.btnBaseRight).performClick();
		Activity f = Host.next(a, 2000);
		Host.settle(2000);
		Host.print(f);
		android.widget.ListView lv = (android.widget.ListView) f.findViewById(android.R.id.list);
		System.out.println("rows " + lv.getAdapter().getCount());
		lv.performItemClick(null, 1, 1);
		Activity d = Host.next(f, 2000);
		Host.print(d);
		TabActivity t = (TabActivity) home.getParent();
		System.out.println("parent " + t);
	}

	@Test
	public void explore() throws Exception {
		fix(41.80, 123.43);
		long t0 = System.currentTimeMillis();
		Activity home = home();
		System.out.println("home in " + (System.currentTimeMillis() - t0));
		touch(home.findViewById(R.id.ll_video));
		Activity cv = Host.next(home, 2000);
		Host.print(cv);
		Activity cb = Host.tab((TabActivity) cv);
		Host.settle(3000);
		Host.print(cb);
		android.widget.GridView gv = (android.widget.GridView) cb.findViewById(R.id.gv_cctv);
		System.out.println("grid " + gv.getAdapter().getCount());
		gv.performItemClick(null, 0, 0);
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		System.out.println("dialog " + d);
		d.findViewById(R.id.btnLike).performClick();
		Host.settle(1000);
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		cv.findViewById(R.id.btnBaseRight).performClick();
		Activity like = Host.next(cv, 2000);
		Host.settle(1000);
		Host.print(like);
		android.widget.ListView lv = (android.widget.ListView) cb.findViewById(R.id.lvRoads);
		System.out.println("roads " + lv.getAdapter().getCount());
		lv.performItemClick(null, 2, 2);
		Host.settle(1000);
		Host.print(cb);
		lv.performItemClick(null, 1, 1);
		Host.settle(1000);
		Host.print(cb);
		cv.findViewById(R.id.tv_vid).performClick();
		Activity vb = Host.tab((TabActivity) cv);
		Host.settle(2000);
		Host.print(vb);
		android.widget.GridView vg = (android.widget.GridView) vb.findViewById(R.id.gvVideos);
		System.out.println("videos " + vg.getAdapter().getCount());
		vg.performItemClick(null, 0, 0);
		Activity vd = Host.next(vb, 2000);
		Host.print(vd);
		System.out.println(vd.getIntent().getStringExtra("url"));
	}
}
