/*
 * Walks the parking feature from the home screen and the parking map through search, nearby and
 * index lists, rentable spaces, notices, car-park detail and complaint submission, under
 * Robolectric against the shared in-process backend. Each test first sets a last-known GPS fix,
 * because the map picks lots near it, then opens the map and reads markers, the card and list
 * text. Markers are found as MapView children tagged with a Marker. screen joins visible texts
 * with a bar so adjacent label and value pairs can be matched in order. Complaint tests compare
 * the complaints table's size and last row before and after a submission.
 */
package com.belrero.syjjxcy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import host.Host;

/** Parking map, list, index, rentable spaces, announcements and complaints. */
@RunWith(RobolectricTestRunner.class)
public class ParkingTest {
	/**
	 * Set once per class; tests read only the complaints table, by its size and its last row.
	 */
	private static Backend backend;

	@BeforeClass
	public static void server() throws Exception {
		backend = Host.backend();
	}

	/** The device's GPS fix (WGS-84). */
	private static void fix(double lat, double lng) {
		// Only the GPS provider gets a fix, with 10 m accuracy and the current time; locate in
		// NewsTest sets both providers instead.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(10);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** Near 人民广场停车场 (P001). */
	private static void fixDowntown() {
		fix(41.8010, 123.4300);
	}

	/** The parking map, opened as the home screen's 停车 button opens it. */
	private static ParkMapActivity map() {
		Activity a = Host.open(new Intent(RuntimeEnvironment.getApplication(), ParkMapActivity.class));
		Host.settle(1500);
		// The cast fails at once if the intent opened some other screen.
		return (ParkMapActivity) a;
	}

	private static List<ImageView> markers(Activity map) {
		MapView mv = (MapView) map.findViewById(R.id.bmapView);
		List<ImageView> out = new ArrayList<ImageView>();
		// Keeps only children tagged with a Marker; every other MapView child is skipped.
		for (int i = 0; i < mv.getChildCount(); i++) {
			if (mv.getChildAt(i).getTag() instanceof Marker) {
				out.add((ImageView) mv.getChildAt(i));
			}
		}
		return out;
	}

	/** Taps the markers until the card shows the named car park; returns that marker. */
	private static ImageView tapMarker(Activity map, String name) {
		// Each tap replaces the card's content, so markers are tried in order until the card's
		// name matches; fail throws, so the final return is never reached.
		for (ImageView m : markers(map)) {
			m.performClick();
			Host.settle(600);
			if (name.equals(text(map, R.id.tv_parkname))) {
				return m;
			}
		}
		fail("no marker for " + name);
		return null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String screen(Activity a) {
		// Joining with a bar keeps visible texts in screen order, so a label and its value can be
		// asserted as one substring.
		return String.join("|", Host.texts(a));
	}

	/** Taps data row i of a pull-to-refresh list (the list's row 0 is the refresh header). */
	private static void tapRow(View pullList, int i) {
		ListView lv = (ListView) pullList.findViewById(android.R.id.list);
		// i + 1 skips the header, and the row view is built fresh from the adapter, so rows that
		// are not on screen can still be tapped.
		lv.performItemClick(lv.getAdapter().getView(i + 1, null, lv), i + 1, i + 1);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static JsonObject last(String table) {
		int n = backend.table(table).size();
		// Gives null for an empty table, otherwise the last row, where complainAboutACarPark
		// expects its new complaint.
		return n == 0 ? null : backend.table(table).get(n - 1).getAsJsonObject();
	}

	@Test
	public void nearParkingFromHomeToGuidance() {
		fixDowntown();
		Activity home = Host.tab(Host.tabs(false));
		View park = home.findViewById(R.id.ll_park);
		long t = SystemClock.uptimeMillis();
		// A raw down and up pair at (1,1) is sent instead of performClick, so the button's own
		// touch handling decides what opens.
		park.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		park.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		Activity map = Host.next(home, 3000);
		assertTrue(map instanceof ParkMapActivity);
		Host.settle(1500);
		// the five lots within 5 km of the fix (北部新区停车场 lies farther)
		assertEquals(5, markers(map).size());
		// No card shows until a marker is tapped.
		assertEquals(View.GONE, map.findViewById(R.id.ll_msg).getVisibility());

		tapMarker(map, "人民广场停车场");
		assertEquals(View.VISIBLE, map.findViewById(R.id.ll_msg).getVisibility());
		assertEquals("人民路1号", text(map, R.id.tv_address));
		assertEquals("空闲", text(map, R.id.tv_freespace));
		map.findViewById(R.id.btn_navigation).performClick();
		assertTrue(Host.next(map, 2000) instanceof BNavigatorActivity);

		// the info window above the marker opens the car park's detail
		((View) map.findViewById(R.id.tvName).getParent()).performClick();
		// Clicking the parent of tvName clicks the info window itself, which opens the detail
		// screen.
		Activity detail = Host.next(map, 2000);
		Host.settle(800);
		String s = screen(detail);
		assertTrue(s, s.contains("名称：人民广场停车场") && s.contains("泊位总数：200") && s.contains("状态：空闲")
				&& s.contains("收费标准：首小时5元，之后每小时2元") && s.contains("营业时间：00:00-24:00"));
		// A free lot shows one child in ll_star; the full lot in
		// freeSpaceStatesOnMarkersCardAndDetail shows two.
		assertEquals(1, ((LinearLayout) detail.findViewById(R.id.ll_star)).getChildCount());
		detail.findViewById(R.id.btn_map_navi).performClick();
		assertTrue(Host.next(detail, 2000) instanceof BNavigatorActivity);

		detail.findViewById(R.id.btn_map_check).performClick();
		Activity show = Host.next(detail, 2000);
		assertTrue(show instanceof ParkShowActivity);
		assertEquals("人民路1号", text(show, R.id.tv_address));
		// The show screen places a single marker, for this lot alone.
		assertEquals(1, markers(show).size());
		show.findViewById(R.id.btn_navi).performClick();
		Activity guide = Host.next(show, 2000);
		assertTrue(guide instanceof BNavigatorActivity);
	}

	@Test
	public void searchByKeywordAndNearbyList() {
		fixDowntown();
		ParkMapActivity map = map();
		map.findViewById(R.id.tv_park_search).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		EditText et = (EditText) d.findViewById(R.id.et_search);
		// Searching with an empty box sets an error on the field, keeps the dialog open and starts
		// nothing.
		d.findViewById(R.id.iv_search).performClick();
		assertEquals("请输入关键字", String.valueOf(et.getError()));
		assertTrue(d.isShowing());
		assertNull(shadowOf(map).getNextStartedActivity());

		et.setText("中山");
		d.findViewById(R.id.iv_search).performClick();
		Activity list = Host.next(map, 2000);
		Host.settle(800);
		String s = screen(list);
		// A matching row reads name, address label, address, space-count label and count, in that
		// order.
		assertTrue(s, s.contains("中山路地下停车场|地址：|中山路66号|车位数：|150"));
		assertFalse(s, s.contains("人民广场停车场"));

		// the list's own search box: empty keeps the rows, an unmatched word finds nothing
		EditText box = (EditText) list.findViewById(R.id.et_search);
		list.findViewById(R.id.iv_search).performClick();
		assertEquals("请输入关键字", String.valueOf(box.getError()));
		box.setText("不存在的路");
		list.findViewById(R.id.iv_search).performClick();
		Host.settle(800);
		// The toast text is asserted exactly as the screen shows it.
		assertEquals("没有跟多数据了", toast());
		box.setText("文化");
		list.findViewById(R.id.iv_search).performClick();
		Host.settle(800);
		// After this search, data row 0 is the shared space, and its detail opens.
		tapRow(list.findViewById(R.id.pl_listview), 0);
		Activity detail = Host.next(list, 2000);
		Host.settle(800);
		assertTrue(screen(detail).contains("名称：文化路小区共享车位"));

		// the title bar's list button: all lots, nearest first, with the distance
		map.findViewById(R.id.btnBaseRight).performClick();
		// The list button lists every lot nearest first, with its distance from the fix: 100m for
		// the downtown lot, then 244m.
		Activity near = Host.next(map, 2000);
		Host.settle(800);
		s = screen(near);
		assertTrue(s, s.contains("人民广场停车场|地址：|人民路1号|100m|车位数：|200|中山路地下停车场|地址：|中山路66号|244m|车位数：|150"));
	}

	@Test
	public void parkingIndex() {
		fixDowntown();
		ParkMapActivity map = map();
		map.findViewById(R.id.tv_park_index).performClick();
		Activity index = Host.next(map, 2000);
		assertTrue(index instanceof ParkIndexActivity);
		Host.settle(1000);
		String s = screen(index);
		// Three groupings share one screen: by lot first, then by area and by shopping district
		// after each tab tap, each row showing a name, the index label and a level.
		assertTrue(s, s.contains("人民广场停车场|停车指数：|空闲|中山路地下停车场|停车指数：|饱和|新华路临时停车场|停车指数：|饱和"));
		index.findViewById(R.id.tv_area).performClick();
		Host.settle(300);
		s = screen(index);
		assertTrue(s, s.contains("城中区|停车指数：|紧张|城南区|停车指数：|空闲"));
		index.findViewById(R.id.tv_market).performClick();
		Host.settle(300);
		s = screen(index);
		assertTrue(s, s.contains("中山路商圈|停车指数：|紧张|青年大街商圈|停车指数：|空闲"));
		index.findViewById(R.id.tv_park).performClick();
		Host.settle(300);
		// Back on the lot tab, data row 1 is the second lot, whose detail opens.
		tapRow(index.findViewById(R.id.pl_listview), 1);
		Activity detail = Host.next(index, 2000);
		Host.settle(800);
		assertTrue(screen(detail).contains("名称：中山路地下停车场"));
	}

	@Test
	public void rentableSpaces() {
		// standing at 文化路小区共享车位: it comes first
		fix(41.7885, 123.4372);
		ParkMapActivity map = map();
		map.findViewById(R.id.tv_park_rent).performClick();
		Activity rent = Host.next(map, 2000);
		assertTrue(rent instanceof ParkRentActivity);
		Host.settle(1000);
		String s = screen(rent);
		// Rentable spaces come nearest first, each with its monthly fee and available count, and a
		// lot that is not rentable is left out.
		assertTrue(s, s.contains("文化路小区共享车位|月租费用：|200元/月|可租车位：|8|青年大街商业中心停车场|月租费用：|300元/月|可租车位：|20"));
		assertFalse(s, s.contains("人民广场停车场"));
		tapRow(rent.findViewById(R.id.pl_listview), 1);
		Activity detail = Host.next(rent, 2000);
		Host.settle(800);
		s = screen(detail);
		assertTrue(s, s.contains("名称：青年大街商业中心停车场"));
		// free spaces unknown: no status row
		assertFalse(s, s.contains("状态："));
	}

	@Test
	public void parkingAnnouncements() {
		fixDowntown();
		ParkMapActivity map = map();
		map.findViewById(R.id.ll_notice).performClick();
		Activity notice = Host.next(map, 2000);
		assertTrue(notice instanceof NoticeActivity);
		Host.settle(1000);
		String s = screen(notice);
		// The notices must be present and in this order; the first row opens the article in the
		// same web detail screen the news tests use.
		assertTrue(s, s.indexOf("人民广场停车场收费标准调整公告") >= 0
				&& s.indexOf("人民广场停车场收费标准调整公告") < s.indexOf("新华路临时停车场暂停使用"));
		tapRow(notice.findViewById(R.id.prlvbase), 0);
		Activity article = Host.next(notice, 2000);
		assertTrue(article instanceof ZixunSafeDetailActivity);
		WebView wv = (WebView) article.findViewById(R.id.wvContent);
		assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("首小时5元"));
	}

	@Test
	public void complainAboutACarPark() {
		// logged out: the account goes as ""
		GxyxyApplication.userinfo = null;
		fixDowntown();
		ParkMapActivity map = map();
		tapMarker(map, "人民广场停车场");
		((View) map.findViewById(R.id.tvName).getParent()).performClick();
		Activity detail = Host.next(map, 2000);
		Host.settle(800);
		detail.findViewById(R.id.btn_suggest).performClick();
		Activity c = Host.next(detail, 2000);
		assertTrue(c instanceof ParkingComplainActivity);
		// The size is taken before submitting so the empty attempt can be shown to add nothing.
		int before = backend.table("complaints").size();
		EditText content = (EditText) c.findViewById(R.id.et_content);
		c.findViewById(R.id.btn_submit).performClick();
		Host.settle(500);
		// An empty complaint sets an error on the content field and sends nothing.
		assertEquals("请输入投诉内容", String.valueOf(content.getError()));
		assertEquals(before, backend.table("complaints").size());

		((EditText) c.findViewById(R.id.et_name)).setText("李四");
		((EditText) c.findViewById(R.id.et_phone)).setText("13900000000");
		content.setText("收费与公示标准不符");
		c.findViewById(R.id.btn_submit).performClick();
		Host.settle(800);
		assertEquals("提交成功", toast());
		// On success the complaint screen finishes itself.
		assertTrue(c.isFinishing());
		JsonObject row = last("complaints");
		// recordNo P001 ties the complaint to the tapped lot, and userAccount is the empty string
		// because userinfo was cleared.
		assertEquals("P001", row.get("recordNo").getAsString());
		assertEquals("", row.get("userAccount").getAsString());
		assertEquals("李四", row.get("complainant").getAsString());
		assertEquals("13900000000", row.get("telephone").getAsString());
		assertEquals("收费与公示标准不符", row.get("complainContent").getAsString());
	}

	@Test
	public void freeSpaceStatesOnMarkersCardAndDetail() {
		fixDowntown();
		ParkMapActivity map = map();
		// 0 free: red marker, card "饱和"; unknown (-1): gray, "暂无数据"
		ImageView full = tapMarker(map, "新华路临时停车场");
		// Marker colour is checked by the drawable resource each marker was created from: red for
		// no free spaces, gray for unknown, green for free.
		assertEquals(R.drawable.ic_map_park_red, shadowOf(full.getDrawable()).getCreatedFromResId());
		assertEquals("饱和", text(map, R.id.tv_freespace));
		ImageView unknown = tapMarker(map, "青年大街商业中心停车场");
		assertEquals(R.drawable.ic_map_park_gray, shadowOf(unknown.getDrawable()).getCreatedFromResId());
		assertEquals("暂无数据", text(map, R.id.tv_freespace));
		ImageView free = tapMarker(map, "人民广场停车场");
		assertEquals(R.drawable.ic_map_park_green, shadowOf(free.getDrawable()).getCreatedFromResId());

		// a tap on the bare map closes the card
		View mv = map.findViewById(R.id.bmapView);
		long t = SystemClock.uptimeMillis();
		// A short down and up on a bare map spot hides the card and brings back the bottom bar.
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(View.GONE, map.findViewById(R.id.ll_msg).getVisibility());
		assertEquals(View.VISIBLE, map.findViewById(R.id.ll_bottom).getVisibility());

		tapMarker(map, "新华路临时停车场");
		((View) map.findViewById(R.id.tvName).getParent()).performClick();
		Activity detail = Host.next(map, 2000);
		Host.settle(800);
		assertTrue(screen(detail).contains("状态：饱和"));
		// The full lot shows two children in ll_star, where the free lot showed one.
		assertEquals(2, ((LinearLayout) detail.findViewById(R.id.ll_star)).getChildCount());

		// a number the server does not know
		Activity unknownLot = Host.open(new Intent(RuntimeEnvironment.getApplication(), ParkDetailActivity.class).putExtra("num", "P999"));
		Host.settle(800);
		assertEquals("停车场不存在", toast());
		// An unknown number gives a toast and hides the check-on-map button.
		assertEquals(View.GONE, unknownLot.findViewById(R.id.btn_map_check).getVisibility());
	}

	@Test
	public void noFixOrNoParkingNearby() {
		// no fix yet: the index and rent buttons refuse
		ParkMapActivity map = map();
		// No fix is set in this test, so the index and rent buttons toast and start nothing.
		map.findViewById(R.id.tv_park_index).performClick();
		assertEquals("未获取到地理位置！", toast());
		map.findViewById(R.id.tv_park_rent).performClick();
		assertEquals("未获取到地理位置！", toast());
		assertNull(shadowOf(map).getNextStartedActivity());

		// a fix far from every car park
		fix(41.6000, 123.2000);
		// A fix far from every lot yields a toast and no markers.
		ParkMapActivity far = map();
		assertEquals("没有找到附近停车场", toast());
		assertEquals(0, markers(far).size());
	}

	@Test
	public void serverUnreachable() {
		fixDowntown();
		// These locals are final because the anonymous Runnable below reads them.
		final ParkMapActivity map = map();
		tapMarker(map, "人民广场停车场");
		((View) map.findViewById(R.id.tvName).getParent()).performClick();
		final Activity detail = Host.next(map, 2000);
		Host.settle(800);
		detail.findViewById(R.id.btn_suggest).performClick();
		final Activity c = Host.next(detail, 2000);
		final int before = backend.table("complaints").size();
		// Host.offline runs the block with the backend unreachable; every request inside must end
		// in the network error toast.
		Host.offline(new Runnable() {
			public void run() {
				((EditText) c.findViewById(R.id.et_content)).setText("无人收费");
				c.findViewById(R.id.btn_submit).performClick();
				Host.settle(800);
				assertEquals("网络错误，请重试", toast());
				// A failed submit leaves the complaint screen open.
				assertFalse(c.isFinishing());

				Host.open(new Intent(RuntimeEnvironment.getApplication(), ParkDetailActivity.class).putExtra("num", "P001"));
				Host.settle(800);
				assertEquals("网络错误，请重试", toast());

				int[] buttons = { R.id.tv_park_index, R.id.tv_park_rent, R.id.btnBaseRight };
				for (int id : buttons) {
					// Toasts are reset for each button so the check sees this click's toast, not
					// one left from the previous step.
					ShadowToast.reset();
					map.findViewById(id).performClick();
					// The result of Host.next is ignored; only the toast is checked.
					Host.next(map, 2000);
					Host.settle(800);
					assertEquals("网络错误，请重试", toast());
				}
			}
		});
		// The complaints table keeps its earlier size, so nothing sent while offline reached it.
		assertEquals(before, backend.table("complaints").size());
	}
}
