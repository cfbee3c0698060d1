/*
 * Robolectric tests that walk the guide screens end to end: each test opens a screen, taps views
 * or list rows, follows the activity each tap starts, and checks titles, list contents and the
 * text of the pages that web views load. The shared setup and most navigation helpers (next,
 * click, rowClick, open, tab, texts, failing) come from NewsTest through the static import. The
 * local helpers read list rows back as their model names, unwrap pull-to-refresh lists, fetch a
 * loaded page's body and find a map marker's view. Each failing block names a service path and
 * expects the service-unavailable toast.
 */
package com.belrero.syjjxcy;

import static com.belrero.syjjxcy.NewsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.belrero.syjjxcy.model.BianMinInfoMDL;
import com.belrero.syjjxcy.model.ZzMDL;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import host.Host;

/** Service guide, traffic-police places, laws and how-to notes, camera/hotspot lists, convenience points. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

	@BeforeClass
	public static void server() throws Exception {
		// Starts the same backend that NewsTest uses, so both classes run against the same server
		// data.
		NewsTest.server();
	}

	@Before
	public void device() {
		// locate runs before every test, so each test starts from the same device position; the
		// distances shown in the rows depend on it.
		locate();
	}

	/**
	 * Sends a raw down and up pair at (5,5) instead of calling performClick, so the view gets real
	 * touch events. Both events share downTime t, which ties them into one gesture, and the up
	 * event comes 50 ms later.
	 */
	static void touch(Activity a, int id) {
		View v = a.findViewById(id);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	static String url(Activity a, int id) {
		// Robolectric's WebView shadow only records the URLs it is asked to load, so tests pass
		// this URL to get to check the page text. The cast fails if the id is not a WebView.
		return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
	}

	static String get(String url) throws Exception {
		// Opens a real connection to the URL and decodes the whole body as UTF-8. The finally
		// block closes the stream even when the read throws.
		InputStream in = new URL(url).openStream();
		try {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	static List<String> names(ListView lv) {
		List<String> out = new ArrayList<String>();
		// Walks the adapter rather than the laid-out children, so rows that are off screen also
		// count. An item that is neither model type is skipped, so a list of other types gives
		// "[]".
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof BianMinInfoMDL) {
				out.add(((BianMinInfoMDL) o).getName());
			} else if (o instanceof ZzMDL) {
				out.add(((ZzMDL) o).getTitle());
			}
		}
		return out;
	}

	static ListView pulled(Activity a, int id) {
		// Assumes the inner ListView is the first child of the PullToRefreshListView; any other
		// layout makes this cast fail.
		return (ListView) ((PullToRefreshListView) a.findViewById(id)).getChildAt(0);
	}

	/**
	 * The guide has two forms: the list form (NetBakActivity, reached from the home tab) and the
	 * older tree form (NetActivity). Both must lead to the same vehicle-registration page.
	 */
	@Test
	public void serviceGuide() throws Exception {
		Activity home = Host.tab(Host.tabs(false));
		Host.settle(1000);
		// ll_cctv gets the raw touch gesture rather than a click.
		touch(home, R.id.ll_cctv);
		Activity net = next(home);
		assertTrue(net instanceof NetBakActivity);
		assertTrue(Host.texts(net).containsAll(java.util.Arrays.asList("检验须知", "驾驶证换证")));

		// jdc stays open as the launcher, so rows 0 and 2 of its list are tapped one after the
		// other and each is followed with next(jdc).
		Activity jdc = click(net, R.id.tv_jdc);
		assertEquals("机动车", jdc.getTitle().toString());
		ListView lv = (ListView) jdc.findViewById(R.id.lv_first);
		assertEquals("[机动车注册登记, 机动车检验须知, 车管所位置]", names(lv).toString());
		rowClick(lv, 0);
		Activity page = next(jdc);
		assertTrue(page instanceof NetWebViewActivity);
		assertTrue(get(url(page, R.id.webtrafficnews)).contains("机动车所有人身份证明"));
		rowClick(lv, 2);
		Activity places = next(jdc);
		assertEquals("车管所位置", places.getTitle().toString());
		assertEquals("[市车辆管理所]", names(pulled(places, R.id.pl_listview)).toString());

		// a hot entry opens its page
		rowClick((ListView) net.findViewById(R.id.lv_hot), 1);
		Activity hot = next(net);
		// Hot entries open WebViewActivity, whose web view id (webview) differs from the one in
		// NetWebViewActivity (webtrafficnews).
		assertTrue(hot instanceof WebViewActivity);
		assertTrue(get(url(hot, R.id.webview)).contains("驾驶证有效期满前90日内"));

		// the older tree form of the guide
		Activity tree = open(NetActivity.class);
		ListView tv = (ListView) tree.findViewById(R.id.tv_data);
		assertEquals("[机动车, 驾驶证, 违法处理, 行政许可, 场所查询, 法律法规, 办事须知]", names(tv).toString());
		// As in lawsAndNotes, tapping a tree row inserts its children right after it. Row 1 is
		// then the first entry under 机动车 rather than 驾驶证, which is why its page shows the
		// registration text.
		rowClick(tv, 0);
		rowClick(tv, 1);
		assertTrue(get(url(next(tree), R.id.webview)).contains("机动车所有人身份证明"));

		// Opening the list form while getMenu2 fails must leave only the toast.
		failing("guideInfo2/getMenu2", () -> {
			open(NetBakActivity.class);
			assertEquals("服务暂不可用", ShadowToast.getTextOfLatestToast());
		});
	}

	@Test
	public void policePlaces() {
		// Opens the 发现 tab and then its btn_jiaojin button; the screen lists 8 expandable menu
		// groups.
		Activity a = click(tab(Host.tabs(false), R.id.rbFaxian), R.id.btn_jiaojin);
		ListView menus = (ListView) a.findViewById(R.id.lv_bianmin);
		assertEquals(8, menus.getAdapter().getCount());
		rowClick(menus, 0);
		// The settle lets the first group finish expanding before its child container is found
		// inside row 0 and checked.
		Host.settle(300);
		ViewGroup subs = (ViewGroup) menus.getChildAt(0).findViewById(R.id.ll_bianmin_child);
		assertEquals(View.VISIBLE, subs.getVisibility());
		assertEquals("[交警大队, 交警中队]", texts(subs).toString());
		subs.getChildAt(0).performClick();
		Activity list = next(a);
		assertEquals("交警大队", list.getTitle().toString());
		ListView lv = pulled(list, R.id.pl_listview);
		assertEquals("[城区交警大队, 新区交警大队]", names(lv).toString());
		List<String> row = texts(lv.getChildAt(1));
		// Row 1 must show the address, the phone number and a distance in metres such as ", 350m".
		// The row text is passed as the failure message.
		assertTrue(row.toString(), row.contains("中山路88号") && row.contains("0000-80000101") && row.toString().matches(".*, \\d+m.*"));

		// call, map, navigate
		lv.getChildAt(1).findViewById(R.id.info_call).performClick();
		// Robolectric does not start the dial activity, so its intent is read from the queue of
		// started activities.
		Intent dial = shadowOf(list).getNextStartedActivity();
		assertEquals("tel:0000-80000101", dial.getDataString());
		lv.getChildAt(1).findViewById(R.id.info_map).performClick();
		Activity map = next(list);
		assertTrue(map instanceof AddressActivity);
		// The marker view is found by searching for its Marker tag, because its position in
		// map_layout is not fixed.
		View marker = markerView((ViewGroup) map.findViewById(R.id.map_layout));
		assertNotNull(marker);
		marker.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("是否开始导航？", ((TextView) d.findViewById(R.id.tv_hint)).getText().toString());
		d.findViewById(R.id.tv_agree).performClick();
		assertTrue(next(map) instanceof BNavigatorActivity);

		// keyword search: empty is refused, a word lists the matching places, nearest first
		EditText key = (EditText) a.findViewById(R.id.et_keyword);
		// The search belongs to the first screen (a), which is still alive. With an empty keyword
		// it sets an error on the field and starts nothing, which the null next intent confirms.
		a.findViewById(R.id.iv_search).performClick();
		assertEquals("请输入关键字", String.valueOf(key.getError()));
		assertNull(shadowOf(a).getNextStartedActivity());
		key.setText("快赔");
		Activity found = click(a, R.id.iv_search);
		assertEquals("[城区快处快赔点, 城区事故快赔中心, 新区快处快赔点, 新区事故快赔中心]",
				names(pulled(found, R.id.pl_listview)).toString());
		key.setText("机场");
		// A keyword with no match still opens the result screen, but that screen shows its no-data
		// view instead of rows.
		Activity none = click(a, R.id.iv_search);
		assertEquals(View.VISIBLE, none.findViewById(R.id.tvBaseNoData).getVisibility());
	}

	static View markerView(ViewGroup g) {
		// Depth-first search that returns the first view tagged with a Marker. When a subgroup
		// contains one, the search runs again on that subgroup to return it. Returns null when
		// there is none.
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			if (v.getTag() instanceof Marker) {
				return v;
			}
			if (v instanceof ViewGroup && markerView((ViewGroup) v) != null) {
				return markerView((ViewGroup) v);
			}
		}
		return null;
	}

	@Test
	public void lawsAndNotes() throws Exception {
		TabActivity t = Host.tabs(false);
		// The same button id, btnZhinan, opens the laws tree on the 交管 tab and the notes tree on
		// the 发现 tab, so the tab decides which list appears.
		Activity laws = click(tab(t, R.id.rbJiaoguan), R.id.btnZhinan);
		assertEquals("法律法规", laws.getTitle().toString());
		ListView tree = (ListView) laws.findViewById(R.id.tv_data);
		assertEquals("[道路交通安全法, 机动车登记规定]", names(tree).toString());
		rowClick(tree, 0);
		// Expanding row 0 inserts its two children after it. [law A, law B] becomes [law A, 总则,
		// 道路通行规定, law B], so row 2 is now 道路通行规定.
		assertEquals("[道路交通安全法, 总则, 道路通行规定, 机动车登记规定]", names(tree).toString());
		rowClick(tree, 2);
		Activity page = next(laws);
		assertEquals("道路通行规定", page.getTitle().toString());
		assertTrue(get(url(page, R.id.webview)).contains("机动车、非机动车实行右侧通行"));

		Activity notes = click(tab(t, R.id.rbFaxian), R.id.btnZhinan);
		assertEquals("[业务办理时间, 办理业务须携带的证件]", names((ListView) notes.findViewById(R.id.tv_data)).toString());

		failing("guideInfo2/getMenu2", () -> {
			// Opens the screen directly with the title the laws button would pass. The 1500 ms
			// settle gives the failed call time to reach its toast.
			Host.open(new Intent(RuntimeEnvironment.getApplication(), JiaoguanZhinanActivity.class).putExtra("title", "法律法规"));
			Host.settle(1500);
			assertEquals("服务暂不可用", ShadowToast.getTextOfLatestToast());
		});
	}

	@Test
	public void camerasAndHotspotsByDistrict() {
		Activity a = open(FoundDianziActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.lvRoads);
		assertEquals("[中山路新华路口电子眼, 黄河路长江路口电子眼]", names(lv).toString());
		// Tapping the region label shows the llselect panel. Its options are 不限 (no limit) and the
		// two districts.
		a.findViewById(R.id.tvRegion).performClick();
		Host.settle(300);
		assertEquals(View.VISIBLE, a.findViewById(R.id.llselect).getVisibility());
		ListView regions = (ListView) a.findViewById(R.id.lvselect);
		assertEquals("[不限, 城中区, 新区]", texts(regions).toString());
		// Choosing row 2 (新区) reloads the camera list with that district's single camera and
		// writes the district into the label.
		rowClick(regions, 2);
		Host.settle(1500);
		assertEquals("[黄河路长江路口电子眼]", names(lv).toString());
		assertEquals("新区", ((TextView) a.findViewById(R.id.tvRegion)).getText().toString());
		rowClick(lv, 0);
		assertTrue(next(a) instanceof AddressActivity);

		Activity f = open(FoundFenxiActivity.class);
		ListView fl = (ListView) f.findViewById(R.id.lvRoads);
		assertEquals(2, fl.getAdapter().getCount());
		f.findViewById(R.id.tvRegion).performClick();
		Host.settle(300);
		// Row 1 (城中区) leaves one hotspot. Its row texts alternate between labels and values, so
		// the label/value pairs can be checked in order.
		rowClick((ListView) f.findViewById(R.id.lvselect), 1);
		Host.settle(1500);
		assertEquals("[路段：, 中山路（人民路至新华路）, 违法行为：, 违法停车]", texts(fl).toString());
		// Row 0 (不限) removes the filter and brings back both hotspots.
		rowClick((ListView) f.findViewById(R.id.lvselect), 0);
		Host.settle(1500);
		assertEquals(2, fl.getAdapter().getCount());
	}

	@Test
	public void conveniencePoints() {
		TabActivity a = (TabActivity) open(BianMinActivity.class);
		// Each radio id selects a tab. The list on that tab shows only its own category of points.
		assertEquals("[中山路人民路口, 解放路北京路口]", names(pulled(tab(a, R.id.yongdu_rb), R.id.bianmininfo_list)).toString());
		assertEquals("[长江路铁路桥下]", names(pulled(tab(a, R.id.neilao_rb), R.id.bianmininfo_list)).toString());
		Activity claims = tab(a, R.id.kuaichu_rb);
		ListView lv = pulled(claims, R.id.bianmininfo_list);
		assertEquals("[城区快处快赔点, 新区快处快赔点]", names(lv).toString());
		// One row view holds both phone numbers in a single text, joined by a newline.
		assertTrue(texts(lv.getChildAt(1)).contains("0000-80000301\n0000-80000302"));

		// The page extra is a string. "3" opens the screen on tab index 3 instead of the first
		// tab, and that tab loads its list after the settle.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BianMinActivity.class).putExtra("page", "3");
		TabActivity w = (TabActivity) Host.open(i);
		assertEquals(3, w.getTabHost().getCurrentTab());
		Activity snaps = Host.tab(w);
		Host.settle(1500);
		assertEquals("[中山路电子警察, 青年大街测速点]", names(pulled(snaps, R.id.bianmininfo_list)).toString());
	}
}
