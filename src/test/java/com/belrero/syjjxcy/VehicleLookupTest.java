/*
 * Exercises the car and driver violation look-ups, the towed-car look-up, the fine payment screens
 * and the screens that load outside web pages, reusing VehicleTest's static helpers for typing,
 * pressing and waiting. Captcha codes are read back from the backend's captchas table rather than
 * from the image, so a test can type either the right code or one certain to be wrong. Every test
 * starts logged out because the Before method clears the app's user; only the saved-car test logs
 * in, and it deletes the binding it adds. The last test stops the server to check each screen's
 * network-error toast, then restarts it on the same port.
 */
package com.belrero.syjjxcy;

import static com.belrero.syjjxcy.VehicleTest.click;
import static com.belrero.syjjxcy.VehicleTest.clickRow;
import static com.belrero.syjjxcy.VehicleTest.error;
import static com.belrero.syjjxcy.VehicleTest.press;
import static com.belrero.syjjxcy.VehicleTest.text;
import static com.belrero.syjjxcy.VehicleTest.toastAfter;
import static com.belrero.syjjxcy.VehicleTest.type;
import static com.belrero.syjjxcy.VehicleTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.CarMDL;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;

import backend.Backend;
import host.Host;

/** Violation look-up, towed cars, paying fines, the outside web pages. */
@RunWith(RobolectricTestRunner.class)
public class VehicleLookupTest {

	/**
	 * Makes sure the approved test user exists, because the saved-car test logs in as that user.
	 */
	@BeforeClass
	public static void server() throws Exception {
		VehicleTest.approvedUser();
	}

	@Before
	public void loggedOut() {
		// Clears the app-wide user so that each test starts logged out, whatever ran before it.
		GxyxyApplication.userinfo = null;
	}

	static Activity open(Class<? extends Activity> c) {
		return Host.open(new Intent(RuntimeEnvironment.getApplication(), c));
	}

	/** the code a user reads off the newest captcha image of this kind */
	static String captcha(String kind) throws Exception {
		// Waits up to five seconds for any captcha to be issued. It then walks the table from the
		// end, so the newest code of the requested kind wins over older ones.
		JsonArray t = Host.backend().table("captchas");
		until(() -> t.size() > 0, 5000);
		for (int i = t.size() - 1; i >= 0; i--) {
			JsonObject c = t.get(i).getAsJsonObject();
			if (kind.equals(c.get("kind").getAsString())) {
				return c.get("code").getAsString();
			}
		}
		// Reached only when captchas exist but none is of this kind.
		throw new AssertionError("no captcha");
	}

	/** a tap on the image draws a new one; the user reads it */
	static String freshCaptcha(Activity a, int image) throws Exception {
		JsonArray caps = Host.backend().table("captchas");
		// Counting before the tap means the wait ends only once a new row is added, not on one
		// that already existed.
		int issued = caps.size();
		a.findViewById(image).performClick();
		until(() -> caps.size() > issued, 5000);
		// Reads the newest imagecode captcha, which the tap has just issued, whichever image was
		// tapped.
		return captcha("imagecode");
	}

	/** picks an item from the car page's own select list */
	static void pick(Activity w, int field, String item) {
		// Opening the field shows the page's llselect panel holding the lvselect list. Clicking
		// the matching row is expected to hide the panel and copy the item into the field, which
		// the two asserts check.
		w.findViewById(field).performClick();
		ListView lv = (ListView) w.findViewById(R.id.lvselect);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (item.equals(lv.getAdapter().getItem(i))) {
				lv.performItemClick(null, i, i);
			}
		}
		assertEquals(View.GONE, w.findViewById(R.id.llselect).getVisibility());
		assertEquals(item, text(w, field));
	}

	static int rows(Activity a, int listId) {
		return ((ListView) a.findViewById(listId)).getAdapter().getCount();
	}

	static String url(Activity web) {
		// The WebView shadow records the last URL passed to it, or null before any load.
		return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void violationLookup() throws Exception {
		// Reaches the screen from the tab host's home through the button tagged with the violation
		// label, as a user would.
		Activity weifa = VehicleTest.candy(VehicleTest.home(), "违法");
		assertEquals(WeifaActivity.class, weifa.getClass());
		// the logged-out user gets no saved-car picker
		assertEquals(View.GONE, weifa.findViewById(R.id.iv_select).getVisibility());
		type(weifa, R.id.etcarnum, "a10001");
		// The plate field shows typed letters in upper case.
		assertEquals("A10001", text(weifa, R.id.etcarnum));
		type(weifa, R.id.etengine, "0101");
		type(weifa, R.id.et_vercode, captcha("imagecode"));
		Activity list = click(weifa, R.id.btnCheck);
		assertEquals(2, rows(list, R.id.listview));
		Activity detail = clickRow(list, R.id.listview, 0);
		assertEquals("建设大街北段", text(detail, R.id.tv_address));
		assertEquals("未处理", text(detail, R.id.tv_status));

		// the driver page
		weifa.findViewById(R.id.tv_peoweifa).performClick();
		type(weifa, R.id.et_card, "000000198507070033");
		type(weifa, R.id.et_num, "210100000003");
		type(weifa, R.id.et_vercode1, captcha("imagecode"));
		Activity driver = click(weifa, R.id.btn_search1);
		assertEquals(1, rows(driver, R.id.listview));
		// The totals line sits inside ll_data, so the lookup is scoped to that view.
		assertEquals("需缴罚款：100元", text(driver.findViewById(R.id.ll_data), R.id.tv_money));
		Activity dd = clickRow(driver, R.id.listview, 0);
		assertEquals("辽A50005", text(dd, R.id.tv_hphm));
	}

	@Test
	public void violationLookupChecks() throws Exception {
		Activity w = open(WeifaActivity.class);
		// Each press stops at the first failing field in order: plate, engine length, missing
		// captcha, then malformed captcha. Filling the fields one by one therefore walks through
		// every message.
		w.findViewById(R.id.btnCheck).performClick();
		assertEquals("请输入正确的车牌号码", error(w, R.id.etcarnum));
		type(w, R.id.etcarnum, "A50005");
		type(w, R.id.etengine, "05");
		w.findViewById(R.id.btnCheck).performClick();
		assertEquals("识别代号长度不正确", error(w, R.id.etengine));
		type(w, R.id.etengine, "0505");
		w.findViewById(R.id.btnCheck).performClick();
		assertEquals("请输入验证码", error(w, R.id.et_vercode));
		type(w, R.id.et_vercode, "AB");
		w.findViewById(R.id.btnCheck).performClick();
		assertEquals("请输入正确的验证码", error(w, R.id.et_vercode));
		String code = captcha("imagecode");
		// Picks a code certain to differ from the real one: 2222, unless that is the real code, in
		// which case 3333.
		type(w, R.id.et_vercode, code.equals("2222") ? "3333" : "2222");
		assertEquals("验证码错误", press(w, R.id.btnCheck));
		// another province: the registry does not know the car
		pick(w, R.id.tvcarsf, "京");
		// The same code is typed again, and the answer is about the car, not the captcha.
		type(w, R.id.et_vercode, code);
		assertEquals("未查询到车辆信息", press(w, R.id.btnCheck));
		pick(w, R.id.tvcarsf, "辽");
		// A tap on the image issues a new code, which is typed for the next look-up.
		type(w, R.id.et_vercode, freshCaptcha(w, R.id.iv_vercode));
		assertEquals("没有相关违法未处理记录！", press(w, R.id.btnCheck));

		// The driver half of the page checks the ID number first: empty, then too short, both
		// before any request.
		w.findViewById(R.id.btn_search1).performClick();
		assertEquals("请输入身份证号码", error(w, R.id.et_card));
		type(w, R.id.et_card, "00000019880101");
		w.findViewById(R.id.btn_search1).performClick();
		assertEquals("请输入正确的身份证号码", error(w, R.id.et_card));
		type(w, R.id.et_card, "000000198801010011");
		type(w, R.id.et_num, "210100000009");
		type(w, R.id.et_vercode1, captcha("imagecode"));
		// A well-formed ID with an unknown file number reaches the server and is refused;
		// 210100000001 matches, but that driver has no records.
		assertEquals("身份证号码或档案编号不正确", press(w, R.id.btn_search1));
		type(w, R.id.et_num, "210100000001");
		type(w, R.id.et_vercode1, freshCaptcha(w, R.id.iv_vercode1));
		assertEquals("该驾驶人暂无违法信息！", press(w, R.id.btn_search1));
	}

	@Test
	public void savedCarPicker() throws Exception {
		// Logs in first; the picker stays hidden for a logged-out user, as violationLookup checks.
		VehicleTest.login();
		// a car the user has bound
		VehicleTest.admin("admin/put", "table=carBindings&row=" + URLEncoder.encode(
				"{id:'90',userAccount:'" + VehicleTest.USER + "',hphm:'辽A30003',hpzl:'01',state:'0'}", "UTF-8"));
		Activity w = open(WeifaActivity.class);
		// the picker is ready once the saved cars have arrived
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15000);
		w.findViewById(R.id.iv_select).performClick();
		// choose clicks the car's row in the list dialog. The page then fills the plate, engine
		// suffix and car type for that car, and the asserts check all three.
		VehicleTest.choose("辽A30003");
		assertEquals("A30003", text(w, R.id.etcarnum));
		assertEquals("0303", text(w, R.id.etengine));
		assertEquals("大型汽车(黄牌)", text(w, R.id.tvcartype));
		// Removes the binding so that later tests start with no saved car.
		VehicleTest.admin("admin/del", "table=carBindings&key=id&value=90");
	}

	/** the other violation list, which the host starts with a saved car */
	@Test
	public void violationListForACar() throws Exception {
		// Gson's fromJson parses leniently, so the single-quoted, unquoted-name JSON fills a
		// CarMDL for the extra.
		CarMDL car = new Gson().fromJson("{carHPHM:'辽A20002',carHPZL:'02',cartype:'02',frame:'LGBC2AE06G1000202'}",
				CarMDL.class);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WeifaSearchActivity.class);
		i.putExtra("type", "1");
		i.putExtra("car", car);
		Activity list = Host.open(i);
		// The list fills asynchronously, so the test waits for rows before counting them.
		until(() -> rows(list, R.id.lvWeifaInfo) > 0, 5000);
		assertEquals(1, rows(list, R.id.lvWeifaInfo));
		assertEquals("车辆：辽A20002", text(list, R.id.tvPlate));
		Activity detail = clickRow(list, R.id.lvWeifaInfo, 0);
		assertEquals("新华路与解放路交叉口", text(detail, R.id.tvwfdz));
		assertEquals("2分", text(detail, R.id.tvwfjf));
		assertEquals("未处理", text(detail, R.id.tvclbj));
	}

	@Test
	public void towedCar() throws Exception {
		Activity b = open(BreakLawActivity.class);
		// Waits until the captcha image is on screen before pressing submit.
		until(() -> b.findViewById(R.id.ver_code_img).isShown(), 5000);
		assertEquals("请输入车牌号", press(b, R.id.break_law_submit));
		type(b, R.id.edit_car_number, "b6000");
		// b6000 fails the plate format check, while b12345 passes it and moves the check on to the
		// captcha.
		assertEquals("请输入正确的车牌号", press(b, R.id.break_law_submit));
		type(b, R.id.edit_car_number, "b12345");
		assertEquals("请输入验证码", press(b, R.id.break_law_submit));
		String code = captcha("tuoche");
		type(b, R.id.edit_ver_code, code.equals("2222") ? "3333" : "2222");
		assertEquals("请输入正确的验证码", press(b, R.id.break_law_submit));
		// The real code is typed in lower case and is expected to pass, so the captcha check
		// ignores case.
		type(b, R.id.edit_ver_code, code.toLowerCase());
		assertEquals("该车辆没有违法记录", press(b, R.id.break_law_submit));
		// B60006 has a towing record, so submit opens the info screen instead of showing a toast.
		type(b, R.id.edit_car_number, "B60006");
		Activity info = click(b, R.id.break_law_submit);
		assertEquals(1, rows(info, R.id.lv_tuoche));
		String shown = String.join("|", Host.texts(info));
		assertTrue(shown, shown.contains("桂B60006") && shown.contains("第一停车场（解放路18号）"));

		// The info screen opened on its own still shows its title text.
		assertTrue(Host.texts(open(TuocheInfoActivity.class)).contains("拖车信息"));
	}

	@Test
	public void payFines() throws Exception {
		Activity bank = open(JiaoguanJiaofeiActivity.class);
		// Waits until the WebView has recorded a URL before comparing it.
		until(() -> url(bank) != null, 5000);
		assertEquals("http://bankpay.example/traffic-fine/index.html", url(bank));

		Activity pay = open(WeifajiaonaActivity.class);
		Activity flow = click(pay, R.id.tv_flow);
		assertTrue(String.join("", Host.texts(flow)).contains("缴纳罚款"));
		Activity query = click(pay, R.id.btn_select);
		type(query, R.id.et_carnum, "a10001");
		type(query, R.id.et_frame, "101");
		query.findViewById(R.id.btn_query).performClick();
		// A three-character frame suffix fails the length check on the field itself, without a
		// request.
		assertEquals("识别代号长度不正确", error(query, R.id.et_frame));
		type(query, R.id.et_frame, "0202");
		// A well-formed but wrong suffix reaches the server and is rejected. 0101 with the car
		// type chosen from the dialog then opens the list.
		assertEquals("车辆信息不正确", press(query, R.id.btn_query));
		type(query, R.id.et_frame, "0101");
		query.findViewById(R.id.tv_cartype).performClick();
		VehicleTest.choose("小型汽车(蓝牌)");
		Activity list = click(query, R.id.btn_query);
		// handled ones too, each with its state
		assertEquals(3, rows(list, R.id.lvWeifaInfo));
		assertEquals("累计扣分：9分", text(list, R.id.tvAllfen));
		assertEquals("车辆：辽A10001", text(list, R.id.tvPlate));
		// Row 2 is the handled record.
		Activity detail = clickRow(list, R.id.lvWeifaInfo, 2);
		assertEquals("解放路中段", text(detail, R.id.tvwfdz));
		assertEquals("已处理", text(detail, R.id.tvclbj));
	}

	@Test
	public void outsideWebPages() throws Exception {
		Activity admin = open(ChejiaguanActivity.class);
		Activity web = click(admin, R.id.bl_jdc_layout);
		assertEquals("http://www.nncgs.com/ZiZhu/New/jdcyw.html", url(web));

		Activity know = open(CarKnowActivity.class);
		assertEquals("请输入车牌号", press(know, R.id.submit));
		// Four digits fail the format check. b1234 passes, and the loaded address carries it in
		// upper case with a province prefix.
		type(know, R.id.car_number, "1234");
		assertEquals("请输入正确的车牌号", press(know, R.id.submit));
		type(know, R.id.car_number, "b1234");
		Activity page = click(know, R.id.submit);
		assertEquals("http://violation.example/index.aspx?plate=桂AB1234", url(page));
	}

	// ---- the server does not answer ----

	@Test
	public void serverDown() throws Exception {
		// The port is read before stopping so the restarted server listens where the app already
		// points.
		Backend b = Host.backend();
		int port = b.port();
		b.stop();
		try {
			// Reset first, so that toastAfter waits for the toast this screen raises and not an
			// earlier one.
			ShadowToast.reset();
			open(WeifaActivity.class);
			assertEquals("网络错误，请重试", toastAfter(5000));
			ShadowToast.reset();
			open(JiaoguanJiaofeiActivity.class);
			assertEquals("网络错误，请重试", toastAfter(5000));
			// This screen contacts the server only on query, so the error appears after the press.
			Activity q = open(JiaonaResultActivity.class);
			type(q, R.id.et_carnum, "A10001");
			type(q, R.id.et_frame, "0101");
			assertEquals("网络错误，请重试", press(q, R.id.btn_query));
		} finally {
			// the server comes back on its port with what it had stored
			ReflectionHelpers.setStaticField(Host.class, "backend", Backend.start(port));
		}
	}
}
