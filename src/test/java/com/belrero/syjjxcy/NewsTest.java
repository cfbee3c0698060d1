/*
 * Drives the news, traffic broadcast, safety tip, weather and highway screens end to end under
 * Robolectric, against the in-process backend that Host.backend() returns once per class. Each
 * test opens a screen through the tab host or an Intent and lets it load with Host.settle. It then
 * reads visible text, adapter items or the HTML handed to a WebView. Backend answers are swapped
 * only inside answering or failing, and backend tables are edited only inside try/finally blocks
 * that restore them, because the backend field is static and every test shares it. The static
 * helpers are package-visible so other tests in this package can call them.
 */
package com.belrero.syjjxcy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belrero.adapter.OptimalFragmentAdapter;
import com.belrero.syjjxcy.model.CarKnowledgeMDL;
import com.belrero.syjjxcy.model.JiaojingNewsMDL;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.ContentApi;
import backend.Handler;
import host.Host;

/** Traffic broadcast, news, safety tips, weather, highway conditions. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	/**
	 * Shared by every test in the class, and JUnit does not fix test order, so any change to its
	 * answers or tables must be undone before the test ends.
	 */
	static Backend b;

	@BeforeClass
	public static void server() throws Exception {
		// Runs once before any test; the assertions below expect the tables to hold their sample
		// content from this point on.
		b = Host.backend();
	}

	// ---- helpers shared with GuideTest ----

	static Activity tab(TabActivity t, int radio) {
		((RadioButton) t.findViewById(radio)).setChecked(true);
		// The radio button is checked first so that Host.tab returns the activity of the newly
		// chosen tab rather than the previous one.
		Activity a = Host.tab(t);
		Host.settle(1000);
		return a;
	}

	/** Clicks a control and returns the screen it opens, loaded. */
	static Activity click(Activity a, int id) {
		a.findViewById(id).performClick();
		return next(a);
	}

	static Activity next(Activity a) {
		// Host.next gives null when nothing was started within the wait; the assertion turns that
		// into a failure naming the screen that should have opened it.
		Activity n = Host.next(a, 3000);
		assertNotNull("nothing opened from " + a.getClass().getSimpleName(), n);
		Host.settle(1500);
		return n;
	}

	static Activity open(Class<?> c) {
		Activity a = Host.open(new Intent(RuntimeEnvironment.getApplication(), c));
		Host.settle(1500);
		return a;
	}

	/**
	 * Passes the first visible child as the row view and reuses the position as the id; in the
	 * pull-to-refresh lists below, position 0 is the header and position 1 is the first data row.
	 */
	static void rowClick(ListView lv, int position) {
		lv.performItemClick(lv.getChildAt(0), position, position);
	}

	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	/**
	 * Walks the tree depth-first in child order, so the list follows layout order and indexOf can
	 * compare positions; a view that is not VISIBLE is skipped together with its whole subtree,
	 * and blank texts are left out after trimming.
	 */
	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
			out.add(((TextView) v).getText().toString().trim());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The device stands in the city centre. */
	static void locate() {
		// The same coordinates become the last-known location of both the GPS and the network
		// provider, so code asking either provider gets a fix.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		for (String p : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location l = new Location(p);
			l.setLatitude(41.8000);
			l.setLongitude(123.4300);
			l.setTime(System.currentTimeMillis());
			shadowOf(lm).setLastKnownLocation(p, l);
		}
	}

	/** A pull-down (refresh) or pull-up (next page) gesture on a pull-to-refresh list. */
	static void pull(PullToRefreshListView v, boolean down) {
		// For a pull-up, the list is first scrolled to its last adapter row so the drag starts
		// with the list at its end.
		if (!down) {
			ListView lv = (ListView) v.getChildAt(0);
			lv.setSelection(lv.getAdapter().getCount() - 1);
			Host.settle(200);
		}
		// d sets the drag direction: +1 moves the finger down the screen, -1 moves it up.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f, d = down ? 1 : -1;
		int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
		// The first move goes two pixels past the touch slop so a drag is recognised, then the
		// finger travels 400 px and lifts there; for example, height 800, slop 8 and a pull-down
		// give y values 400, 410, 800, 800.
		float[] ys = { y, y + d * (slop + 2), y + d * 400, y + d * 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 4; i++) {
			// All four events share one down time and are stamped 20 ms apart, so they form one
			// continuous gesture.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0));
		}
		Host.settle(1500);
	}

	/** Runs r while the server answers code with a failure, then puts its content answers back. */
	static void failing(String code, Runnable r) {
		answering(code, q -> Backend.fail("服务暂不可用"), r);
	}

	static void answering(String code, Handler h, Runnable r) {
		// The handler overrides the answer for this code only until the finally block re-registers
		// the content answers; the finally block also runs when r throws an assertion error, so a
		// failing test leaves no override behind.
		b.on(code, h);
		try {
			r.run();
		} finally {
			ContentApi.register(b);
		}
	}

	static String web(Activity a, int id) {
		WebView wv = (WebView) a.findViewById(id);
		// Reads the HTML last passed to loadDataWithBaseURL through the Robolectric shadow,
		// because the WebView renders nothing in tests.
		return shadowOf(wv).getLastLoadDataWithBaseURL().data;
	}

	/** The page of a fragment pager. */
	static View page(Activity a, int i) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		// getView is null until the fragment has created its view, so callers use this only after
		// the pager screen has settled.
		return ((OptimalFragmentAdapter) pager.getAdapter()).getItem(i).getView();
	}

	@Test
	public void trafficBroadcastEventsPlans() {
		TabActivity t = Host.tabs(false);
		// home event counter opens the events tab
		Activity home = Host.tab(t);
		Activity ev = click(home, R.id.ll_event);
		assertTrue(ev instanceof ZixunTrafficInfoActivity);
		// Opening from the home counter must land on page 1, the events page, not on the pager's
		// first page.
		assertEquals(1, ((ViewPager) ev.findViewById(R.id.pager)).getCurrentItem());

		Activity a = click(tab(t, R.id.rbZixun), R.id.btnJiaotong);
		List<String> live = texts(page(a, 0));
		// Checks the live messages in display order, plus the time string of one of them.
		assertTrue(live.indexOf("解放路与北京路交叉口车辆排队约300米。") < live.indexOf("青年大街全线通行顺畅。"));
		assertTrue(live.contains("05-15 08:16"));
		List<String> events = texts(page(a, 1));
		assertTrue(events.contains("北京路由东向西方向一辆货车故障停驶，占用右侧车道。"));
		assertFalse("an ended event is not shown", events.contains("友谊路一辆小客车抛锚，已拖离现场。"));
		assertTrue(texts(page(a, 2)).contains("新华路与中山路交叉口实施交通管制，禁止左转。"));
		a.findViewById(R.id.rbPlan).performClick();
		assertEquals(2, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());

		// no page after the three live messages
		pull((PullToRefreshListView) page(a, 0).findViewById(R.id.prlvbase), false);
		// Only three live messages exist, so the pull-up finds no further page and the list
		// reports that with this toast.
		assertTrue(ShadowToast.showedToast("没有更多数据了"));
		// a message with a place opens it on the map
		rowClick((ListView) ((ViewGroup) page(a, 0).findViewById(R.id.prlvbase)).getChildAt(0), 1);
		assertTrue(next(a) instanceof TrafficDetailActivity);
	}

	@Test
	public void trafficErrors() {
		// Nesting runs the screen while live traffic fails and events come back as an empty array;
		// the inner restore runs before the outer one, and both run only after the assertions.
		failing("message/fetchRealTraff", () -> answering("message/fetchEvents", q -> Backend.ok(new JsonArray()), () -> {
			Intent i = new Intent(RuntimeEnvironment.getApplication(), ZixunTrafficInfoActivity.class);
			Activity a = Host.open(i);
			Host.settle(1500);
			// Each page reports on its own: live traffic shows the failure message, the empty
			// events show the no-data toast, and the plan page still loads its content.
			assertTrue(ShadowToast.showedToast("服务暂不可用"));
			assertTrue(ShadowToast.showedToast("暂无数据"));
			assertTrue(texts(page(a, 2)).contains("新华路与中山路交叉口实施交通管制，禁止左转。"));
		}));
	}

	@Test
	public void trafficPoliceNews() {
		Activity a = click(tab(Host.tabs(false), R.id.rbZixun), R.id.btnJiaoguan);
		assertEquals("交管动态", a.getTitle().toString());
		ListView lv = (ListView) a.findViewById(R.id.lvRoads);
		// The list is read through its adapter, so the count and the first title come from the
		// served news, not from what is drawn.
		assertEquals(4, lv.getAdapter().getCount());
		assertEquals("城区交警大队开展夜查行动", ((JiaojingNewsMDL) lv.getAdapter().getItem(0)).getNewstitle());
		rowClick(lv, 0);
		Activity d = next(a);
		assertTrue(d instanceof ZixunSafeDetailActivity);
		assertTrue(web(d, R.id.wvContent).contains("连续三晚在中山路、解放路等主干道设置检查点"));

		// the news tab bar: 交管动态 and 交警风采 each list their own category
		TabActivity bar = (TabActivity) open(ZixunJiaoguanActivity.class);
		// The bar opens on its first tab, whose title appears in the base title view.
		assertEquals("交管动态", ((TextView) bar.findViewById(R.id.tvBaseTitle)).getText().toString());
		Activity traf = Host.tab(bar);
		Host.settle(1500);
		assertEquals("[青年大街部分路段调整为单向通行, 机动车检验预约服务上线]", titles(traf));
		// Tapping the second label switches the embedded tab, so Host.tab now returns a different
		// activity, which is given time to load.
		bar.findViewById(R.id.tv_jiaojing).performClick();
		Activity style = Host.tab(bar);
		Host.settle(1500);
		assertEquals("[城区交警大队开展夜查行动, 铁骑队护送考生平安到达考场]", titles(style));
	}

	/**
	 * Reads titles from the adapter rather than from views, so rows off screen count too;
	 * List.toString produces the bracketed, comma-separated form compared above.
	 */
	private static String titles(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.lvRoads);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			out.add(((JiaojingNewsMDL) lv.getAdapter().getItem(i)).getNewstitle());
		}
		return out.toString();
	}

	@Test
	public void newsEmpty() {
		// An empty array for the all-news fetch must make the no-data view visible.
		answering("message/fetchNewsAll", q -> Backend.ok(new JsonArray()), () -> {
			Intent i = new Intent(RuntimeEnvironment.getApplication(), ZixunJiaojingNewsActivity.class).putExtra("title", "all");
			Activity a = Host.open(i);
			Host.settle(1500);
			assertEquals(View.VISIBLE, a.findViewById(R.id.tvBaseNoData).getVisibility());
		});
	}

	@Test
	public void safetyTips() {
		Activity a = click(tab(Host.tabs(false), R.id.rbFaxian), R.id.btnSafe);
		PullToRefreshListView pl = (PullToRefreshListView) page(a, 0).findViewById(R.id.prlvbase);
		ListView lv = (ListView) pl.getChildAt(0);
		assertEquals("[雨天行车安全须知, 遇到交通事故如何快速处理, 儿童乘车安全]", tips(lv));
		rowClick(lv, 1);
		Activity d = next(a);
		assertTrue(web(d, R.id.wvContent).contains("雨天路面湿滑"));

		// with 13 tips: refresh, then the next page brings the last three (none skipped)
		JsonArray t = b.table("articles");
		// t is the backend's own table object and is edited in place, so a deep copy is needed to
		// restore it.
		JsonArray saved = t.deepCopy();
		try {
			for (int i = 1; i <= 10; i++) {
				JsonObject o = new JsonObject();
				// Each added row gets an id and a creation time; i = 1 gives day 11 and i = 10
				// gives day 20, so all ten have two-digit days.
				o.addProperty("id", "10" + i);
				o.addProperty("title", "新增常识" + i);
				o.addProperty("createtime", "2024-06-" + (10 + i) + " 09:00:00");
				t.add(o);
			}
			pull(pl, true);
			// After a refresh the first page holds ten tips; one is subtracted for the header row.
			assertEquals(10, lv.getAdapter().getCount() - 1);
			pull(pl, false);
			// The next page must bring the last of the new tips followed by the three originals,
			// which shows that no row is lost at the page boundary.
			assertTrue(tips(lv), tips(lv).endsWith("新增常识1, 雨天行车安全须知, 遇到交通事故如何快速处理, 儿童乘车安全]"));
		} finally {
			// The table is cleared in place and refilled from the copy rather than replaced, so
			// the backend keeps reading the same object.
			while (t.size() > 0) {
				t.remove(0);
			}
			t.addAll(saved);
		}
	}

	private static String tips(ListView lv) {
		List<String> out = new ArrayList<String>();
		// Starts at 1 to skip the header row at index 0.
		for (int i = 1; i < lv.getAdapter().getCount(); i++) {
			out.add(((CarKnowledgeMDL) lv.getAdapter().getItem(i)).getTitle());
		}
		return out.toString();
	}

	@Test
	public void safetyTipsFail() {
		failing("message/fetchCarKnowledgeWithNoType", () -> {
			Activity a = open(ZixunSafeActivity.class);
			assertTrue(ShadowToast.showedToast("服务暂不可用"));
			// A count of 1 means only the header is there: the failure leaves the list without
			// data rows.
			assertEquals(1, ((ListView) ((ViewGroup) page(a, 0).findViewById(R.id.prlvbase)).getChildAt(0)).getAdapter().getCount());
		});
	}

	@Test
	public void weather() {
		Activity home = Host.tab(Host.tabs(false));
		Host.settle(1000);
		Activity w = click(home, R.id.ll_weather);
		assertTrue(w instanceof WeatherActivity);
		List<String> s = Host.texts(w);
		// Host.texts gathers the screen's strings here instead of the local texts helper; the
		// joined list becomes the failure message.
		assertTrue(s.toString(), s.containsAll(java.util.Arrays.asList("多云", "18℃", "PM2.5：68", "良", "今天", "22 ~ 12℃", "南风3级", "穿衣", "较舒适")));
		assertEquals(4, ((ViewGroup) w.findViewById(R.id.ll_forecast)).getChildCount());
		assertEquals(6, ((ViewGroup) w.findViewById(R.id.ll_index)).getChildCount());

		JsonArray t = b.table("weather");
		JsonArray saved = t.deepCopy();
		try {
			while (t.size() > 0) {
				t.remove(0);
			}
			open(WeatherActivity.class);
			assertEquals("暂无天气信息", ShadowToast.getTextOfLatestToast());
		} finally {
			// The table was emptied at the start of the try block, so adding the copy back
			// restores it exactly.
			t.addAll(saved);
		}
	}

	@Test
	public void highwayConditions() {
		Activity a = open(HighwayLukuanngActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.lvRoads);
		assertEquals(2, lv.getAdapter().getCount());
		rowClick(lv, 0);
		Activity d = next(a);
		assertEquals("环城高速东线恢复正常通行", ((TextView) d.findViewById(R.id.tvTitle)).getText().toString());
		// The expected content keeps its leading spaces, so the detail view's indentation is
		// checked as well.
		assertEquals("        环城高速东线K18处清障作业完毕，已恢复正常通行。", ((TextView) d.findViewById(R.id.tvContent)).getText().toString());

		// the highway tab of the traffic broadcast: sections, then one section's service areas
		Activity info = click(tab(Host.tabs(false), R.id.rbZixun), R.id.btnJiaotong);
		info.findViewById(R.id.rbGaosu).performClick();
		// The highway radio button moves the pager to page 3.
		assertEquals(3, ((ViewPager) info.findViewById(R.id.pager)).getCurrentItem());
		List<String> rows = texts(page(info, 3));
		assertTrue(rows.toString(), rows.contains("高速路段：西线 K0-K45") && rows.contains("突发事件：K21处养护施工，占用超车道"));
		// The highway list sits under pl_listview; row 1 opens that section's service areas.
		rowClick((ListView) ((ViewGroup) page(info, 3).findViewById(R.id.pl_listview)).getChildAt(0), 1);
		Activity g = next(info);
		assertTrue(g instanceof ZixunGaosuDetailActivity);
		List<String> s = texts(g.findViewById(R.id.ll_content));
		// Only the content area is read: each service area followed by its state.
		assertEquals("[北服务区, 正常, 东服务区, 正常]", s.toString());
	}
}
