/*
 * Robolectric tests that drive the settings screen, the home-button customization screens, the
 * older home activities and the push declarations against a backend fetched once per class. Each
 * test starts from AboutTest's reset. Screens are opened with Host.open and clicked directly or
 * through Robolectric shadows. Host.next, until and toastAfter advance the clock until the
 * expected activity, state or toast appears. Results are checked on screen, in SharedPreferences
 * and in the backend's tables.
 */
package com.belrero.syjjxcy;

import static com.belrero.syjjxcy.AboutTest.go;
import static com.belrero.syjjxcy.AboutTest.intent;
import static com.belrero.syjjxcy.AboutTest.shown;
import static com.belrero.syjjxcy.AboutTest.shows;
import static com.belrero.syjjxcy.AboutTest.toastAfter;
import static com.belrero.syjjxcy.AboutTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.syjjxcy.common.AppConfig;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.receiver.XGReceiver;
import com.belrero.syjjxcy.service.PushService;
import com.belrero.widget.image.FileNameGenerator;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import host.Host;

/** Settings, the home buttons with the second start, the older homes and the push parts. */
@RunWith(RobolectricTestRunner.class)
public class AboutHomeTest {
	/**
	 * Set once in server() and used for the base URL of the pictures the home screen loads.
	 */
	static Backend b;

	@BeforeClass
	public static void server() throws Exception {
		b = Host.backend();
	}

	@Before
	public void reset() throws Exception {
		// Reuses AboutTest's reset, so both classes clear the same static state before every test.
		new AboutTest().reset();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the name of each row's model in list order. Every item must be a DingzhiBtnMDL, or the
	 * cast fails.
	 */
	static List<String> titles(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getCount(); i++) {
			out.add(((com.belrero.syjjxcy.model.DingzhiBtnMDL) lv.getItemAtPosition(i)).getName());
		}
		return out;
	}

	/**
	 * Depth-first search that returns the first WebView found in the tree, or null if there is
	 * none.
	 */
	static WebView webView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = webView(((ViewGroup) v).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	@Test
	public void settingsClearCacheCheckUpdateAndOpenGuideAboutFeedback() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A 4096-byte file makes sure the cache size is above zero before the clearing.
		File junk = new File(app.getCacheDir(), "junk.bin");
		Files.write(junk.toPath(), new byte[4096]);
		SharedPreferences sp = app.getSharedPreferences(AppConfig.DEFAULT_SHAREDPREFERENCESNAME, Context.MODE_PRIVATE);
		// Stored so the test can check that clearing the cache also removes this preference.
		sp.edit().putString("startupurl", "x").commit();
		Activity set = Host.open(intent(SettingActivity.class));
		assertFalse(text(set, R.id.tvCacheSize).equals("0KB"));
		assertEquals("清理缓存成功！", toastAfter(set, R.id.llClear));
		assertEquals("0KB", text(set, R.id.tvCacheSize));
		assertFalse(junk.exists());
		assertFalse(sp.contains("startupurl"));

		assertEquals("当前版本已经是最新版本", toastAfter(set, R.id.llRefresh));
		assertTrue(go(set, R.id.llFeedback) instanceof FeedBackActivity);
		Activity guide = go(set, R.id.llGuide);
		assertTrue(shows(guide, "使用指南"));
		// The guide must load the bundled asset page in its WebView.
		assertEquals("file:///android_asset/index.html",
				shadowOf(webView(guide.getWindow().getDecorView())).getLastLoadedUrl());
		Activity about = go(set, R.id.llAbout);
		assertTrue(about instanceof AboutActivity);
		// The about screen shows the package's versionName.
		assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, text(about, R.id.tvVision));
	}

	@Test
	public void chosenButtonsShowOnSecondStartWithCoverAndNews() throws Exception {
		Activity custom = Host.open(intent(MainBtnCustomizationActivity.class));
		ListView unchecked = (ListView) custom.findViewById(R.id.lv_uncheck);
		ListView checked = (ListView) custom.findViewById(R.id.lv_check);
		assertEquals(9, unchecked.getCount());
		// ll_all stays hidden until at least one function is checked.
		assertFalse(shown(custom, R.id.ll_all));
		shadowOf(unchecked).performItemClick(3);
		shadowOf(unchecked).performItemClick(0);
		assertEquals("[路况简图, 出行导航]", titles(checked).toString());
		assertTrue(shown(custom, R.id.ll_all));
		// btnBaseRight saves the choice and closes the screen. The later start reads what it
		// saved.
		custom.findViewById(R.id.btnBaseRight).performClick();
		assertTrue(custom.isFinishing());

		Activity start = Host.open(intent(StartUpActivity.class));
		// Host.next waits up to 3000 ms for the start screen to open MainActivity.
		Activity main = Host.next(start, 3000);
		assertTrue(main instanceof MainActivity);
		SharedPreferences pics = main.getSharedPreferences("mainpic", Context.MODE_PRIVATE);
		ListView news = (ListView) main.findViewById(R.id.lv_news);
		// The cover picture key and the news list both fill in asynchronously, so the test waits
		// for both.
		until(() -> pics.contains("last_pic") && news.getCount() > 0);
		LinearLayout btns = (LinearLayout) main.findViewById(R.id.ll_btn);
		assertEquals(2, btns.getChildCount());
		assertEquals("路况简图", ((TextView) btns.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
		assertEquals("出行导航", ((TextView) btns.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
		assertTrue(shown(main, R.id.ll_mainbtn));

		// The cover picture is shown and kept for the next start; the launch picture is kept too.
		String cover = b.baseUrl() + "/files/account/cover.jpg";
		assertTrue(((ImageView) main.findViewById(R.id.iv_main_pic)).getDrawable() instanceof BitmapDrawable);
		assertEquals(cover, pics.getString("last_pic", ""));
		// The cover URL is also used as a key, and it must hold a non-empty value kept for the
		// next start.
		assertFalse(pics.getString(cover, "").isEmpty());
		String launch = start.getSharedPreferences(AppConfig.DEFAULT_SHAREDPREFERENCESNAME, Context.MODE_PRIVATE)
				.getString("startupurl", "");
		assertEquals(b.baseUrl() + "/files/account/launch.jpg", launch);
		// The launch picture is saved to a file named by FileNameGenerator from its URL.
		assertTrue(start.getFileStreamPath(FileNameGenerator.generator(launch)).length() > 0);

		assertTrue(news.getCount() > 0);
		shadowOf(news).performItemClick(0);
		assertTrue(Host.next(main, 1000) instanceof ZixunSafeDetailActivity);
		btns.getChildAt(0).performClick();
		assertTrue(Host.next(main, 1000) instanceof SimpleMapActivity);
	}

	@Test
	public void atMostEightButtonsAndUncheckingMovesBack() {
		Activity custom = Host.open(intent(MainBtnCustomizationActivity.class));
		ListView unchecked = (ListView) custom.findViewById(R.id.lv_uncheck);
		ListView checked = (ListView) custom.findViewById(R.id.lv_check);
		// Eight clicks at position 0 move eight of the nine functions across and leave one. A
		// ninth click is then refused with a toast, and the checked list stays at 8.
		for (int i = 0; i < 8; i++) {
			shadowOf(unchecked).performItemClick(0);
		}
		assertEquals(1, unchecked.getCount());
		shadowOf(unchecked).performItemClick(0);
		assertEquals("最多可同时选择8个不同功能", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(8, checked.getCount());
		// Unchecking the first checked row puts it back, which leaves two unchecked.
		shadowOf(checked).performItemClick(0);
		assertEquals("[路况播报, 出行导航]", titles(unchecked).toString());
		custom.findViewById(R.id.btn_submit).performClick();
		// The submit writes each function's name as a boolean key and its name followed by true or
		// false as an int key into GxyxyApplication.mainBtn. 出行导航 ends up unchecked.
		SharedPreferences p = GxyxyApplication.mainBtn;
		assertFalse(p.getBoolean("出行导航", true));
		assertEquals(2, p.getInt("出行导航false", 0));
		assertEquals(1, p.getInt("停车易true", 0));
	}

	@Test
	public void oldButtonPairChoosesWhatOldHomeShows() {
		Activity custom = Host.open(intent(MainBtnCustomizationBakActivity.class));
		// ll_navi is clicked twice, which toggles it back off. Park and jiantu stay chosen, and
		// the button shows the count 2.
		custom.findViewById(R.id.ll_park).performClick();
		custom.findViewById(R.id.ll_jiantu).performClick();
		custom.findViewById(R.id.ll_navi).performClick();
		custom.findViewById(R.id.ll_navi).performClick();
		assertEquals("确定（2）", text(custom, R.id.btn_submit));
		custom.findViewById(R.id.btn_submit).performClick();
		assertTrue(custom.isFinishing());

		// The older home reads that choice: the chosen rows are shown and navi is hidden.
		Activity home = Host.open(intent(Main_BakActivity.class));
		assertTrue(shown(home, R.id.tv_park));
		assertTrue(shown(home, R.id.tv_jiantu));
		assertFalse(shown(home, R.id.tv_navi));
		home.findViewById(R.id.tv_park).performClick();
		assertTrue(Host.next(home, 1000) instanceof ParkMapActivity);
	}

	// ---- older homes and push ----

	@Test
	public void olderHomesOpen() {
		Activity old = Host.open(intent(MainBakActivity.class));
		// Waits 1500 ms so the board text loads before all the texts are joined and searched.
		Host.settle(1500);
		assertTrue(String.join("|", Host.texts(old)).contains("车辆排队较长"));
		TabActivity tabs = (TabActivity) Host.open(intent(TabHostBakActivity.class));
		// Tab 4 of this tab host is the user centre.
		tabs.getTabHost().setCurrentTab(4);
		assertTrue(Host.tab(tabs) instanceof UserCenterActivity);
		Activity about = Host.open(intent(AboutActivity.class));
		assertTrue(shows(about, "关于我们"));
	}

	@Test
	public void pushReceiverAndServiceAreDeclared() {
		Context app = RuntimeEnvironment.getApplication();
		// Both push actions must resolve to XGReceiver within this package, and PushService must
		// resolve as a service.
		for (String action : new String[] { "com.tencent.android.tpush.action.PUSH_MESSAGE",
				"com.tencent.android.tpush.action.FEEDBACK" }) {
			List<ResolveInfo> r = app.getPackageManager()
					.queryBroadcastReceivers(new Intent(action).setPackage(app.getPackageName()), 0);
			assertEquals(action, XGReceiver.class.getName(), r.get(0).activityInfo.name);
		}
		assertNotNull(app.getPackageManager().resolveService(new Intent(app, PushService.class), 0));
		// The log is cleared first, so only the broadcast below can produce the onTextMessage
		// entry.
		ShadowLog.clear();
		app.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(app.getPackageName())
				.putExtra("content", "明日限行"));
		Host.settle(200);
		boolean got = false;
		for (ShadowLog.LogItem i : ShadowLog.getLogs()) {
			got |= "onTextMessage".equals(i.msg);
		}
		assertTrue(got);
	}
}
