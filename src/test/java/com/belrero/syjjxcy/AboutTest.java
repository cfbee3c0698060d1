/*
 * Robolectric tests for the data-gift flow, the road choice and the pages behind the 关于 tab,
 * together with the static helpers that AboutHomeTest imports. The helpers create accounts
 * directly in the backend's users table and log in through LoginActivity. They wait by running
 * Host.settle in 100 ms steps until a condition, toast or dialog appears, and give up after 50
 * steps. Assertions read the screen, SharedPreferences and the backend tables through row and
 * setting. Host.offline runs a step with the network cut to check the error paths.
 */
package com.belrero.syjjxcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.syjjxcy.common.GxyxyApplication;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import backend.Backend;
import host.Host;

/** The data gift, roads, and the pages of the "关于" tab. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	/**
	 * Shared across tests. The tables it returns are live, so tests read and change rows in place.
	 */
	static Backend b;
	/**
	 * Added to the clock-based account number, so accounts made in the same microsecond still
	 * differ.
	 */
	static int seq;

	@BeforeClass
	public static void server() throws Exception {
		b = Host.backend();
	}

	@Before
	public void reset() throws Exception {
		GxyxyApplication.userinfo = null;
		GxyxyApplication.service = null;
		GxyxyApplication.sys = null;
		// These private static fields are set to null by reflection, so no dialog object carries
		// over from one test to the next.
		for (String f : new String[] { "progressDialog", "iosProgressDialog" }) {
			java.lang.reflect.Field d = com.belrero.util.DialogHelper.class.getDeclaredField(f);
			d.setAccessible(true);
			d.set(null, null);
		}
	}

	// ---- helpers ----

	static Intent intent(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	/** A registered account (password 123456) in the backend. */
	static JsonObject user(String identityStatus, String phone) throws Exception {
		// The account is 1366 plus 7 digits: nanoTime in microseconds plus seq, taken mod 10^7 and
		// zero-padded. For example, 1234567 gives 13661234567.
		String account = "1366" + String.format("%07d", (System.nanoTime() / 1000 + ++seq) % 10000000);
		JsonObject u = new JsonObject();
		// The user id grows with the table size. The first user added to an empty table gets
		// 200000.
		u.addProperty("userid", String.valueOf(200000 + b.table("users").size()));
		u.addProperty("userAccount", account);
		// The stored password is the lower-case hex MD5 of 123456, padded to 32 digits because
		// BigInteger drops leading zeros.
		u.addProperty("userPasswordMD5", String.format("%032x",
				new BigInteger(1, MessageDigest.getInstance("MD5").digest("123456".getBytes("UTF-8")))));
		u.addProperty("nickName", account);
		u.addProperty("phone", phone);
		u.addProperty("userIcon", "");
		u.addProperty("identityStatus", identityStatus);
		u.addProperty("dataUsageActivityHasGet", "0");
		b.table("users").add(u);
		return u;
	}

	static void login(JsonObject u) {
		// Cleared first, so the wait below sees the result of this login and not an earlier one.
		GxyxyApplication.userinfo = null;
		Activity login = Host.open(intent(LoginActivity.class));
		type(login, R.id.et_username, u.get("userAccount").getAsString());
		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		until(() -> GxyxyApplication.userinfo != null);
		// until returns silently on timeout, so this assert is what fails a stuck login.
		assertNotNull(GxyxyApplication.userinfo);
	}

	/** Runs the clock until c holds (at most 5 s). */
	static void until(java.util.function.BooleanSupplier c) {
		// 50 steps of 100 ms give the 5 s limit. The condition is checked before each step, so one
		// that is already true costs no time.
		for (int t = 0; t < 50 && !c.getAsBoolean(); t++) {
			Host.settle(100);
		}
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static CharSequence error(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getError();
	}

	/** Clicks a control and returns the screen it opens. */
	static Activity go(Activity a, int id) {
		a.findViewById(id).performClick();
		// Waits up to 3000 ms for the next activity.
		return Host.next(a, 3000);
	}

	static String toastAfter(Activity a, int id) {
		// Reset so that a toast from an earlier action is not returned. The method returns null if
		// no toast appears within 5 s.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		for (int t = 0; t < 50 && ShadowToast.getTextOfLatestToast() == null; t++) {
			Host.settle(100);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** The notices on the home's board, every page of it, once it holds n (at most 5 s). */
	static List<String> notices(Activity home, int n) {
		android.widget.ViewFlipper f = (android.widget.ViewFlipper) home.findViewById(R.id.flipper);
		// The board fills asynchronously. If it never reaches n children, the list is read as it
		// stands.
		until(() -> f.getChildCount() >= n);
		List<String> out = new java.util.ArrayList<String>();
		for (int i = 0; i < f.getChildCount(); i++) {
			out.add(((TextView) f.getChildAt(i).findViewById(R.id.tvContent)).getText().toString().trim());
		}
		return out;
	}

	/** A road's notice as the board shows it: the text after its 【kind】. */
	static String notice(String road) {
		String body = row("notices", "roadname", road).get("messagebody").getAsString();
		// indexOf returns -1 when there is no 】, and -1 + 1 keeps the whole body.
		return body.substring(body.indexOf('】') + 1);
	}

	static boolean shows(Activity a, String text) {
		return Host.texts(a).contains(text);
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).isShown();
	}

	static Dialog dialogWith(int id) {
		List<Dialog> ds = ShadowDialog.getShownDialogs();
		// Searches from the newest dialog and skips dismissed ones, so the latest showing dialog
		// that contains the view wins.
		for (int i = ds.size() - 1; i >= 0; i--) {
			if (ds.get(i).isShowing() && ds.get(i).findViewById(id) != null) {
				return ds.get(i);
			}
		}
		return null;
	}

	static JsonObject row(String table, String key, String value) {
		for (JsonElement e : b.table(table)) {
			JsonObject o = e.getAsJsonObject();
			// Values are compared as strings. The first matching row is returned, or null if none
			// matches.
			if (o.has(key) && value.equals(o.get(key).getAsString())) {
				return o;
			}
		}
		return null;
	}

	static JsonObject setting(String key) {
		return row("settings", "key", key);
	}

	/** The "关于" tab of the tab bar. */
	static Activity aboutTab() {
		TabActivity tabs = (TabActivity) Host.open(intent(TabHostBak1Activity.class));
		// Tab 4 of TabHostBak1Activity is the 关于 page.
		tabs.getTabHost().setCurrentTab(4);
		return Host.tab(tabs);
	}

	@Test
	public void homePopupClaimsGiftThenIconShowsClaimed() throws Exception {
		JsonObject u = user("1", "13912340001");
		String account = u.get("userAccount").getAsString();
		login(u);
		Activity home = Host.open(intent(MainBak1Activity.class));
		// The gift pop-up is recognised by its detail button.
		until(() -> dialogWith(R.id.btn_show_detail) != null);
		assertTrue(shown(home, R.id.iv_flow));
		Dialog pop = dialogWith(R.id.btn_show_detail);
		assertNotNull("gift pop-up", pop);
		pop.findViewById(R.id.btn_get_flow).performClick();
		Activity success = Host.next(home, 3000);
		assertTrue(success instanceof FlowSuccessActivity);
		assertNotNull(row("flowClaims", "userAccount", account));
		// The claimed count shown must equal the size of the backend's flowClaims table after this
		// claim.
		assertTrue(Host.texts(success).toString(), shows(success, "已有" + b.table("flowClaims").size() + "人领取"));
		// The backend set the flag on the same JsonObject the test added to its users table.
		assertEquals("1", u.get("dataUsageActivityHasGet").getAsString());

		Activity flow = go(home, R.id.iv_flow);
		assertTrue(flow instanceof FlowMainActivity);
		// With the gift already claimed, FlowMainActivity forwards to FlowGotActivity and finishes
		// itself.
		assertTrue(Host.next(flow, 1000) instanceof FlowGotActivity);
		assertTrue(flow.isFinishing());
	}

	@Test
	public void loggedOutPopupShowsIntroAndAsksToLogIn() {
		Activity home = Host.open(intent(MainBak1Activity.class));
		until(() -> dialogWith(R.id.btn_show_detail) != null);
		Dialog pop = dialogWith(R.id.btn_show_detail);
		// When logged out, the pop-up has no claim button.
		assertNull(pop.findViewById(R.id.btn_get_flow));
		pop.findViewById(R.id.btn_show_detail).performClick();
		Dialog intro = dialogWith(R.id.wv_content);
		assertTrue(intro.findViewById(R.id.btn_renzheng).isShown());
		intro.findViewById(R.id.btn_renzheng).performClick();
		Activity login = Host.next(home, 1000);
		assertTrue(login instanceof LoginActivity);
		// The className extra tells LoginActivity to continue to FlowMainActivity afterwards.
		assertEquals(FlowMainActivity.class.getName(), login.getIntent().getStringExtra("className"));
	}

	@Test
	public void giftScreenIntroVerifyPhoneAndRefusals() throws Exception {
		// Unverified: the panel offers the intro (with its verify button) and the verification screen.
		login(user("-1", ""));
		Activity flow = Host.open(intent(FlowMainActivity.class));
		assertTrue(shown(flow, R.id.ll_status_false));
		assertFalse(shown(flow, R.id.ll_status_true));
		flow.findViewById(R.id.btn_check_flow1).performClick();
		Dialog intro = dialogWith(R.id.wv_content);
		assertTrue(intro.findViewById(R.id.btn_renzheng).isShown());
		String url = shadowOf((WebView) intro.findViewById(R.id.wv_content)).getLastLoadedUrl();
		assertEquals(b.baseUrl() + "/activityPage/activityIntro.html", url);
		// The intro URL is really fetched, to check that the backend serves an HTML page there.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<html"));
		}
		assertTrue(go(flow, R.id.btn_renzheng) instanceof UserRenzhengActivity);
		assertTrue(flow.isFinishing());

		// Verified without a phone: bind one first.
		JsonObject v = user("1", "");
		login(v);
		flow = Host.open(intent(FlowMainActivity.class));
		assertTrue(shown(flow, R.id.ll_status_true));
		assertTrue(go(flow, R.id.btn_get_flow) instanceof ChangePhoneActivity);

		// With a phone: the server's refusal shows in the failure dialog, a lost connection as a toast.
		v.addProperty("phone", "13912340002");
		// Both the backend row and the cached user get the phone, so the screen sees it.
		GxyxyApplication.userinfo.setPhone("13912340002");
		JsonObject params = setting("sysParams").getAsJsonObject("value");
		// Switching the activity off makes the server refuse. The finally block turns it back on
		// for other tests.
		params.addProperty("dataUsageActivityOn", "0");
		try {
			flow.findViewById(R.id.btn_get_flow).performClick();
			until(() -> dialogWith(R.id.tv_error_text) != null);
		} finally {
			params.addProperty("dataUsageActivityOn", "1");
		}
		assertEquals("活动已结束", ((TextView) dialogWith(R.id.tv_error_text).findViewById(R.id.tv_error_text)).getText().toString());
		final Activity f = flow;
		final String[] toast = new String[1];
		// The toast goes into an array because the lambda can only capture effectively final
		// variables.
		Host.offline(() -> toast[0] = toastAfter(f, R.id.btn_get_flow));
		assertEquals("网络错误，请重试", toast[0]);
		// Neither refusal stored a claim.
		assertNull(row("flowClaims", "userAccount", v.get("userAccount").getAsString()));
	}

	@Test
	public void roadsFromUserCenterAreSavedAndShownAgain() {
		Activity home = Host.open(intent(MainBak1Activity.class));
		Activity center = go(home, R.id.rl_user);
		Activity roads = go(center, R.id.ll_road_custom);
		assertTrue(roads instanceof RoadListActivity);
		// A submit with no type chosen is refused. ll_custom then picks custom roads, which still
		// need at least one road.
		assertEquals("请选择类型！", toastAfter(roads, R.id.btnBaseRight));
		roads.findViewById(R.id.ll_custom).performClick();
		assertEquals("请至少选择一条道路", toastAfter(roads, R.id.btnBaseRight));
		ListView lv = (ListView) roads.findViewById(R.id.lv_road);
		assertEquals(12, lv.getCount());
		assertEquals("中山路", ((com.belrero.syjjxcy.model.RoadCustomMDL) lv.getItemAtPosition(2)).getRoadName());
		assertEquals("解放路", ((com.belrero.syjjxcy.model.RoadCustomMDL) lv.getItemAtPosition(1)).getRoadName());
		// Clicking rows 2 and 1 chooses 中山路 and 解放路.
		shadowOf(lv).performItemClick(2);
		shadowOf(lv).performItemClick(1);
		roads.findViewById(R.id.btnBaseRight).performClick();
		assertTrue(roads.isFinishing());
		SharedPreferences p = roads.getSharedPreferences("road_info", Context.MODE_PRIVATE);
		// Custom roads store type 2. Later, ll_all stores type 0 and hides the list.
		assertEquals(2, p.getInt(RoadListActivity.KEY_TYPE, -1));
		assertTrue(p.getBoolean("中山路", false));
		assertFalse(p.getBoolean("人民路", false));
		// The home's board shows the notices of the chosen roads, and only those.
		List<String> chosen = notices(Host.open(intent(MainBak1Activity.class)), 2);
		assertEquals(2, chosen.size());
		assertTrue(chosen.toString(), chosen.contains(notice("中山路")) && chosen.contains(notice("解放路")));

		Activity again = Host.open(intent(RoadListActivity.class));
		assertTrue(shown(again, R.id.lv_road));
		again.findViewById(R.id.ll_all).performClick();
		again.findViewById(R.id.btnBaseRight).performClick();
		assertFalse(shown(again, R.id.lv_road));
		assertEquals(0, p.getInt(RoadListActivity.KEY_TYPE, -1));
		// With all roads the board shows every notice.
		List<String> all = notices(Host.open(intent(MainBak1Activity.class)), b.table("notices").size());
		assertEquals(b.table("notices").size(), all.size());
		assertTrue(all.toString(), all.contains(notice("中山路")) && all.contains(notice("青年大街")));
	}

	@Test
	public void aboutTabOpensShareAgreementAndOfflineMaps() {
		Activity about = aboutTab();
		assertTrue(about instanceof AboutBakActivity);
		Activity share = go(about, R.id.ll_my_dztx);
		assertTrue(share instanceof ShareAppActivity);
		assertTrue(shows(share, "应用分享"));
		Activity terms = go(about, R.id.ll_my_help);
		assertTrue(terms instanceof StatementActivity);
		assertTrue(shows(terms, "沈阳易行用户服务协议"));
		assertTrue(go(about, R.id.ll_offline) instanceof DownLoadCenterActivity);
	}

	@Test
	public void feedbackIsCheckedAndStored() throws Exception {
		JsonObject u = user("-1", "");
		login(u);
		Activity fb = go(aboutTab(), R.id.ll_my_advice);
		assertTrue(fb instanceof FeedBackActivity);
		fb.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请先填写建议再提交", error(fb, R.id.etFeedback).toString());
		// new char[101] holds 101 NUL characters, and each becomes 长. That is one over the
		// 100-character limit.
		type(fb, R.id.etFeedback, new String(new char[101]).replace('\0', '长'));
		fb.findViewById(R.id.btnSubmit).performClick();
		assertEquals("建议请控制在100字以内", error(fb, R.id.etFeedback).toString());
		// The count is taken after the two refused submits, so only the next submit should add a
		// row.
		int before = b.table("feedback").size();

		type(fb, R.id.etFeedback, "中山路口信号灯时间太短");
		assertEquals("您的意见已提交，谢谢反馈!", toastAfter(fb, R.id.btnSubmit));
		// A successful submit clears the field.
		assertEquals("", ((EditText) fb.findViewById(R.id.etFeedback)).getText().toString());
		JsonObject f = row("feedback", "content", "中山路口信号灯时间太短");
		assertEquals(u.get("userAccount").getAsString(), f.get("userAccount").getAsString());

		type(fb, R.id.etFeedback, "再提一条");
		// The offline submit neither adds a row nor clears the text.
		Host.offline(() -> toastAfter(fb, R.id.btnSubmit));
		assertEquals(before + 1, b.table("feedback").size());
		assertEquals("再提一条", ((EditText) fb.findViewById(R.id.etFeedback)).getText().toString());
	}

	@Test
	public void referralCodeByDevice() {
		Activity tg = go(aboutTab(), R.id.ll_tuiguang);
		assertTrue(tg instanceof TuiguangActivity);
		// With an accepted device id, the phone row hides once the device check returns.
		until(() -> !shown(tg, R.id.ll_phone));
		assertFalse(shown(tg, R.id.ll_phone));
		assertTrue(shown(tg, R.id.ll_tian));
		tg.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入推荐号！", error(tg, R.id.et_tuijianma).toString());
		type(tg, R.id.et_tuijianma, "TG9999");
		// An unknown code is refused with a toast.
		assertEquals("推荐人编号不存在", toastAfter(tg, R.id.btn_submit));

		type(tg, R.id.et_tuijianma, "TG0001");
		assertEquals("提交成功", toastAfter(tg, R.id.btn_submit));
		until(() -> !shown(tg, R.id.ll_tian));
		assertFalse(shown(tg, R.id.ll_tian));
		assertEquals("推广员甲", ((TextView) tg.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("TG0001", ((TextView) tg.findViewById(R.id.tv_number)).getText().toString());
		String device = com.belrero.util.SystemUtil.getDeviceId(tg);
		// The promotion is stored under the id that SystemUtil.getDeviceId reports.
		assertEquals("TG0001", row("promotions", "deviceid", device).get("promotetioncode").getAsString());
	}

	@Test
	public void invalidDeviceAsksForPhoneAndCode() throws Exception {
		// A device id the server does not accept brings up the phone row with its SMS code.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"0000000000000000");
		Activity tg = Host.open(intent(TuiguangActivity.class));
		// Waits 500 ms for the device check before looking at the phone row.
		Host.settle(500);
		assertTrue(shown(tg, R.id.ll_phone));
		tg.findViewById(R.id.btn_vercode).performClick();
		assertEquals("请输入手机号码！", error(tg, R.id.et_phone).toString());
		// This 10-digit number fails the phone format check.
		type(tg, R.id.et_phone, "2391234000");
		tg.findViewById(R.id.btn_vercode).performClick();
		assertEquals("请输入正确的手机号码！", error(tg, R.id.et_phone).toString());

		// 139 plus 8 clock-derived digits, so each run sends the code to a fresh phone.
		String phone = "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
		type(tg, R.id.et_phone, phone);
		tg.findViewById(R.id.btn_vercode).performClick();
		// The code button disables itself once a code has been sent.
		until(() -> !tg.findViewById(R.id.btn_vercode).isEnabled());
		assertFalse(tg.findViewById(R.id.btn_vercode).isEnabled());
		assertNotNull(row("smsCodes", "phone", phone));
		type(tg, R.id.et_tuijianma, "TG0001");
		// The real code is read back from the backend's smsCodes table.
		type(tg, R.id.et_vercode, row("smsCodes", "phone", phone).get("code").getAsString());
		assertEquals("我的推荐人：推广员甲,推荐人编号：TG0001", toastAfter(tg, R.id.btn_submit));
		// No promotion row is stored under the device id set above.
		assertNull(row("promotions", "deviceid", "0000000000000000"));
	}

	@Test
	public void withoutDeviceIdTheReferralGoesByPhoneAndSmsCode() {
		Host.device();
		// With ANDROID_ID null, the phone row is the only way to submit a referral.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
		Activity tg = Host.open(intent(TuiguangActivity.class));
		assertTrue(shown(tg, R.id.ll_phone));
		String phone = "137" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
		type(tg, R.id.et_phone, phone);
		tg.findViewById(R.id.btn_vercode).performClick();
		until(() -> row("smsCodes", "phone", phone) != null);
		type(tg, R.id.et_tuijianma, "TG0001");
		// Picks a wrong code: 000000, or 111111 when 000000 is the real one.
		type(tg, R.id.et_vercode, "000000".equals(row("smsCodes", "phone", phone).get("code").getAsString()) ? "111111" : "000000");
		assertEquals("验证码错误或已过期", toastAfter(tg, R.id.btn_submit));
		type(tg, R.id.et_vercode, row("smsCodes", "phone", phone).get("code").getAsString());
		assertEquals("我的推荐人：推广员甲,推荐人编号：TG0001", toastAfter(tg, R.id.btn_submit));
		// A successful submit finishes the screen, and the referral is stored under the phone.
		assertTrue(tg.isFinishing());
		assertEquals("TG0001", row("promotions", "phone", phone).get("promotetioncode").getAsString());
	}
}
