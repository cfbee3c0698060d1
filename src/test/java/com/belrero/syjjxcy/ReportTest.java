package com.belrero.syjjxcy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.shadows.ShadowInstrumentation;

import com.belrero.entity.CCTV;
import com.belrero.syjjxcy.common.CommonMethod;
import com.belrero.syjjxcy.model.VideoMDL;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import host.DeviceGeocoder;
import host.DeviceSpeechRecognizer;
import host.Host;

/** Incident report, shared reports, camera photos, road videos, signal suggestion, device fault, boards. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { DeviceGeocoder.class, DeviceSpeechRecognizer.class })
public class ReportTest {
	static final String PLACE = "青年大街100号";

	static Backend b;

	@BeforeClass
	public static void server() throws Exception {
		b = Host.backend();
	}

	@Before
	public void device() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DeviceGeocoder.place = PLACE;
		DeviceSpeechRecognizer.said = null;
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(41.80);
		l.setLongitude(123.43);
		l.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** The home screen, once it has registered the device. */
	static Activity home() {
		Activity home = Host.tab(Host.tabs(false));
		for (int i = 0; i < 30 && TextUtils.isEmpty(CommonMethod.getAppSysDeviceUID(home)); i++) {
			Host.settle(100);
		}
		return home;
	}

	/** Home's candy button (navigates on the finger's lift), returning the screen it opens. */
	static Activity fromHome(int id) {
		Activity home = home();
		View v = home.findViewById(id);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		Activity a = Host.next(home, 2000);
		Host.settle(500);
		return a;
	}

	static Activity click(Activity a, int id, long ms) {
		a.findViewById(id).performClick();
		Host.settle(ms);
		return a;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void item(Activity a, int id, int position) {
		AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
		v.performItemClick(null, position, position);
		Host.settle(1000);
	}

	static int count(Activity a, int id) {
		return ((AdapterView<?>) a.findViewById(id)).getAdapter().getCount();
	}

	/** The row of a road in the road list. */
	static int road(Activity a, String name) {
		AdapterView<?> v = (AdapterView<?>) a.findViewById(R.id.lvRoads);
		for (int i = 0; i < v.getAdapter().getCount(); i++) {
			if (name.equals(((com.belrero.syjjxcy.model.RoadMDL) v.getAdapter().getItem(i)).getRoadname())) {
				return i;
			}
		}
		throw new AssertionError(name);
	}

	static File picture() throws Exception {
		File f = File.createTempFile("pic", ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	/** An add-photo slot: "从相册中选择" answered with a picture, or "直接拍照" writing one where asked. */
	static void photo(Activity a, int slot, boolean camera) throws Exception {
		a.findViewById(slot).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(camera ? 0 : 1);
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		Intent answer = null;
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
			Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			assertTrue(picture().renameTo(new File(out.getPath())));
		} else {
			assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
			answer = new Intent().setData(Uri.fromFile(picture()));
		}
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, answer);
	}

	/** The map picker opened by id: the first fix marks the spot, "选择" takes its address; then back on a. */
	static void pickOnMap(Activity a, int id) {
		a.findViewById(id).performClick();
		Activity m = Host.next(a, 2000);
		assertTrue(m instanceof MapChooseLocationActivity);
		click(m, R.id.choose, 300);
		assertTrue(m.isFinishing());
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
	}

	static JsonObject last(String table) {
		JsonArray t = b.table(table);
		return t.get(t.size() - 1).getAsJsonObject();
	}

	static String s(JsonObject o, String k) {
		return o.get(k).getAsString();
	}

	/** While r runs the API answers HTTP 500 (a context under the one that serves the calls). */
	static void serverDown(Runnable r) throws Exception {
		Field f = Backend.class.getDeclaredField("server");
		f.setAccessible(true);
		HttpServer server = (HttpServer) f.get(b);
		server.createContext("/UDogAPIServer/", ex -> {
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		try {
			r.run();
		} finally {
			server.removeContext("/UDogAPIServer/");
		}
	}

	@Test
	public void reportIncident() throws Exception {
		Activity a = fromHome(R.id.ll_baoliao);
		assertTrue(a instanceof BaoLiaoActivity);
		item(a, R.id.GridView, 1);
		assertEquals("位置，行驶方向及事故事件的简要说明", ((EditText) a.findViewById(R.id.etDes)).getHint().toString());
		pickOnMap(a, R.id.map_click);
		assertEquals(PLACE, text(a, R.id.etDes));
		// Nothing heard: the speech SDK's no-speech error; then the spoken words are appended.
		click(a, R.id.ivSpeak, 300);
		assertEquals("您好像没有说话哦(错误码:10118)", toast());
		DeviceSpeechRecognizer.said = "两车追尾";
		click(a, R.id.ivSpeak, 300);
		photo(a, R.id.ivAdd1, true);
		photo(a, R.id.ivAdd3, false);
		int n = b.table("reports").size();
		click(a, R.id.btnSend, 2000);
		assertEquals("报料成功！", toast());
		assertEquals(n + 1, b.table("reports").size());
		JsonObject r = last("reports");
		assertEquals("302", s(r, "eventsubtype"));
		assertEquals(PLACE, s(r, "occplace"));
		assertEquals(PLACE + "两车追尾", s(r, "remark"));
		assertEquals("", s(r, "userAccount"));
		assertEquals(41.80, Double.parseDouble(s(r, "latitude")), 1e-4);
		assertEquals(123.43, Double.parseDouble(s(r, "longitude")), 1e-4);
		assertEquals(2, s(r, "imagepath").split(";").length);
		assertEquals("", text(a, R.id.etDes));
		// the cleared form has no type chosen
		photo(a, R.id.ivAdd1, false);
		click(a, R.id.btnSend, 500);
		assertEquals("请选择报料类型", toast());
	}

	@Test
	public void reportChecks() throws Exception {
		DeviceGeocoder.place = null;
		final Activity a = fromHome(R.id.ll_baoliao);
		click(a, R.id.btnSend, 300);
		assertEquals("请至少上传一张照片", toast());
		photo(a, R.id.ivAdd2, false);
		int n = b.table("reports").size();
		// no address for the fix: the server refuses
		click(a, R.id.btnSend, 2000);
		assertEquals("请填写事发地点", toast());
		serverDown(() -> click(a, R.id.btnSend, 2000));
		assertEquals("网络错误，请重试", toast());
		assertEquals(n, b.table("reports").size());
	}

	@Test
	public void sharedReports() throws Exception {
		Activity a = fromHome(R.id.ll_baoliao);
		item(a, R.id.GridView, 4);
		type(a, R.id.etDes, "占一条车道");
		photo(a, R.id.ivAdd1, false);
		photo(a, R.id.ivAdd2, false);
		click(a, R.id.btnSend, 2000);
		assertEquals("报料成功！", toast());
		String[] pics = s(last("reports"), "imagepath").split(";");
		Activity f = Host.next(click(a, R.id.btnBaseRight, 0), 2000);
		assertTrue(f instanceof BaoliaoFeedbackActivity);
		Host.settle(1500);
		List<String> seen = Host.texts(f);
		assertTrue(seen.toString(), seen.contains("未登录用户") && seen.contains(PLACE + "\n占一条车道"));
		// the newest report is the first row under the pull header
		AdapterView<?> lv = (AdapterView<?>) f.findViewById(android.R.id.list);
		View row = lv.getChildAt(1);
		row.findViewById(R.id.iv_show2).performClick();
		Activity p = Host.next(f, 2000);
		assertTrue(p instanceof PhotoDetailActivity);
		assertEquals("2 / 2", p.getTitle().toString());
		assertEquals(pics[1], p.getIntent().getStringArrayListExtra("urlList").get(1));
		lv.performItemClick(row, 1, 1);
		Activity d = Host.next(f, 2000);
		assertTrue(d instanceof BaoliaoFeedbackDetailActivity);
		assertEquals("占一条车道", ((com.belrero.syjjxcy.model.BaoliaoFeedbackMDL) d.getIntent().getBundleExtra("bu")
				.get("data")).getRemark());
		// the report's card on the map opens its photos too
		d.findViewById(R.id.iv_show2).performClick();
		assertTrue(Host.next(d, 2000) instanceof PhotoDetailActivity);
		serverDown(() -> {
			Host.open(new Intent(a, BaoliaoFeedbackActivity.class));
			Host.settle(1000);
		});
		assertEquals("网络错误，请重试", toast());
	}

	@Test
	public void cameraPhotosAndFavourites() throws Exception {
		Activity cv = fromHome(R.id.ll_video);
		assertTrue(cv instanceof CCTVAndVideoActivity);
		Activity c = Host.tab((TabActivity) cv);
		assertTrue(c instanceof CCTVBakActivity);
		Host.settle(2000);
		// the nearby cameras
		assertEquals(5, count(c, R.id.gv_cctv));
		CCTV cam = (CCTV) ((AdapterView<?>) c.findViewById(R.id.gv_cctv)).getItemAtPosition(0);
		assertEquals("nearest first", "中山路与人民路交叉口", cam.getPoiName());
		item(c, R.id.gv_cctv, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(cam.getPoiName(), ((TextView) d.findViewById(R.id.tvTitle)).getText().toString());
		d.findViewById(R.id.btnLike).performClick();
		Host.settle(1000);
		assertEquals("收藏成功", toast());
		assertEquals("camera", s(last("likes"), "kind"));
		assertEquals(cam.getPoiId(), s(last("likes"), "id"));
		d.findViewById(R.id.btnRefresh).performClick();
		Host.settle(1000);
		assertEquals(View.VISIBLE, d.findViewById(R.id.pager).getVisibility());
		Activity like = Host.next(click(cv, R.id.btnBaseRight, 0), 2000);
		assertTrue(like instanceof LikeCCTVActivity);
		Host.settle(1000);
		assertEquals(1, count(like, R.id.gv_cctv));
		assertTrue(Host.texts(like).contains(cam.getPoiName()));
	}

	@Test
	public void cameraSearchRoadsAndMap() throws Exception {
		Activity cv = fromHome(R.id.ll_video);
		final Activity c = Host.tab((TabActivity) cv);
		Host.settle(2000);
		click(c, R.id.iv_cctv_search, 300);
		assertEquals("请输入搜索关键字", toast());
		type(c, R.id.selece_edit, "新华");
		click(c, R.id.iv_cctv_search, 1000);
		assertEquals(1, count(c, R.id.gv_cctv));
		assertTrue(Host.texts(c).contains("中山路与新华路交叉口"));
		// the road list: two fixed rows, then the roads nearest first
		type(c, R.id.selece_edit, "");
		Host.settle(1000);
		assertEquals(5, count(c, R.id.gv_cctv));
		item(c, R.id.lvRoads, road(c, "中山路"));
		assertEquals(2, count(c, R.id.gv_cctv));
		assertTrue(Host.texts(c).contains("中山路与人民路交叉口"));
		item(c, R.id.lvRoads, 1);
		assertEquals(View.VISIBLE, c.findViewById(R.id.rl_simplemap).getVisibility());
		assertEquals(View.GONE, c.findViewById(R.id.flContainer).getVisibility());
		serverDown(() -> item(c, R.id.lvRoads, 0));
		assertTrue(Host.texts(c).contains("加载失败，点击重试"));
		click(c, R.id.tv_state, 1000);
		assertEquals(5, count(c, R.id.gv_cctv));
	}

	@Test
	public void roadVideos() throws Exception {
		Activity cv = fromHome(R.id.ll_video);
		click(cv, R.id.tv_vid, 0);
		assertEquals(View.GONE, cv.findViewById(R.id.btnBaseRight).getVisibility());
		final Activity v = Host.tab((TabActivity) cv);
		assertTrue(v instanceof VideoBakActivity);
		Host.settle(1500);
		assertEquals(4, count(v, R.id.gvVideos));
		// The server has a recording behind every video it lists, the live one a playlist of its segments.
		for (int i = 0; i < 4; i++) {
			String url = ((VideoMDL) ((AdapterView<?>) v.findViewById(R.id.gvVideos)).getItemAtPosition(i)).getUrl();
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
			assertEquals(url, 200, c.getResponseCode());
			if (url.endsWith(".m3u8")) {
				for (String line : new String(c.getInputStream().readAllBytes(), "UTF-8").split("\n")) {
					if (!line.startsWith("#")) {
						c = (java.net.HttpURLConnection) new java.net.URL(new java.net.URL(url), line).openConnection();
						assertEquals(line, "video/mp2t", c.getContentType());
					}
				}
			}
		}
		List<String> seen = Host.texts(v);
		assertTrue(seen.toString(), seen.contains("附近视频") && seen.contains("中山路"));
		item(v, R.id.lvRoads, road(v, "中山路"));
		assertEquals(2, count(v, R.id.gvVideos));
		item(v, R.id.gvVideos, 0);
		Activity p = Host.next(v, 2000);
		assertTrue(p instanceof VideoDetailActivity);
		assertTrue(p.getIntent().getStringExtra("url").matches("http://127\\.0\\.0\\.1:\\d+/files/.*\\.mp4"));
		// The server has the recording.
		java.net.HttpURLConnection clip = (java.net.HttpURLConnection) new java.net.URL(p.getIntent().getStringExtra("url")).openConnection();
		assertEquals(200, clip.getResponseCode());
		assertEquals("video/mp4", clip.getContentType());
		serverDown(() -> item(v, R.id.lvRoads, 1));
		assertEquals("请求超时，请重试", toast());
	}

	@Test
	public void signalSuggestion() throws Exception {
		TabActivity t = Host.tabs(false);
		t.findViewById(R.id.rbJiaoguan).performClick();
		Activity j = Host.tab(t);
		assertTrue(j instanceof JiaoguanActivity);
		final Activity z = Host.next(click(j, R.id.btnZhengji, 0), 2000);
		assertTrue(z instanceof ZhengjiActivity);
		Host.settle(500);
		int n = b.table("suggestions").size();
		click(z, R.id.btnSend, 1500);
		assertEquals("建议内容不能为空", toast());
		type(z, R.id.etDes, "文化路口左转绿灯太短");
		photo(z, R.id.ivAdd2, false);
		serverDown(() -> click(z, R.id.btnSend, 1500));
		assertEquals("网络错误，请重试", toast());
		click(z, R.id.btnSend, 1500);
		assertEquals("提交成功！", toast());
		assertEquals(n + 1, b.table("suggestions").size());
		JsonObject o = last("suggestions");
		assertEquals("文化路口左转绿灯太短", s(o, "content"));
		assertEquals(PLACE, s(o, "address"));
		assertEquals(41.80, Double.parseDouble(s(o, "lat")), 1e-4);
		assertEquals(1, s(o, "imagepath").split(";").length);
		assertEquals("", text(z, R.id.etDes));
	}

	@Test
	public void faultyDevice() throws Exception {
		// nothing opens the report tabs: the host starts them
		TabActivity t = (TabActivity) Host.open(new Intent(home(), BaoLiaoTabActivity.class));
		assertTrue(Host.tab(t) instanceof BaoLiaoActivity);
		t.findViewById(R.id.baozhang_tab).performClick();
		Activity z = Host.tab(t);
		assertTrue(z instanceof BaoZhangActivity);
		click(z, R.id.btnSend, 300);
		assertEquals("请输入你的地址", toast());
		pickOnMap(z, R.id.map_click);
		assertEquals(PLACE, text(z, R.id.etAddress));
		click(z, R.id.btnSend, 300);
		assertEquals("请至少上传一张照片", toast());
		((Spinner) z.findViewById(R.id.fault_type)).setSelection(3);
		Host.settle(300);
		assertEquals(View.VISIBLE, z.findViewById(R.id.goneLayout).getVisibility());
		type(z, R.id.etAccident, "信号灯杆倾斜");
		type(z, R.id.safeguard, "张先生");
		type(z, R.id.tel_phone, "13900000000");
		photo(z, R.id.ivAdd2, false);
		int n = b.table("deviceErrors").size();
		click(z, R.id.btnSend, 2000);
		assertEquals("报障成功！", toast());
		assertEquals(n + 1, b.table("deviceErrors").size());
		JsonObject o = last("deviceErrors");
		assertEquals("314", s(o, "eventsubtype"));
		assertEquals(PLACE, s(o, "occplace"));
		assertEquals("张先生", s(o, "name"));
		assertEquals("13900000000", s(o, "phone"));
		assertEquals("信号灯杆倾斜", s(o, "remark"));
		assertTrue(s(o, "imagepath").matches("http://127\\.0\\.0\\.1:\\d+/files/[^;]+\\.jpg"));
		assertEquals("", text(z, R.id.etAddress));
		// a second report keeps the type still chosen
		pickOnMap(z, R.id.map_click);
		photo(z, R.id.ivAdd1, false);
		click(z, R.id.btnSend, 2000);
		assertEquals("报障成功！", toast());
		assertEquals("314", s(last("deviceErrors"), "eventsubtype"));
	}

	@Test
	public void favouriteBoards() throws Exception {
		Context app = home();
		Activity none = Host.open(new Intent(app, LikeVmsActivity.class));
		Host.settle(1000);
		assertTrue(Host.texts(none).contains("暂无数据，点击刷新"));
		// the boards screen is started by the host too
		Activity v = Host.open(new Intent(app, VmsActivity.class));
		Host.settle(1000);
		assertTrue(count(v, R.id.lvRoads) > 0);
		item(v, R.id.gv_cctv, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		String name = ((TextView) d.findViewById(R.id.tvTitle)).getText().toString().trim();
		d.findViewById(R.id.btnLike).performClick();
		Host.settle(1000);
		assertEquals("收藏成功", toast());
		Activity like = Host.next(click(v, R.id.btnBaseRight, 0), 2000);
		assertTrue(like instanceof LikeVmsActivity);
		Host.settle(1000);
		assertEquals(1, count(like, R.id.gv_cctv));
		assertTrue(Host.texts(like).contains(name));
	}
}
