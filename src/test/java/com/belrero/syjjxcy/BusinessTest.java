package com.belrero.syjjxcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.syjjxcy.common.GxyxyApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import backend.Backend;
import host.Host;

/** Annual inspection appointments, driving-licence business. */
@RunWith(RobolectricTestRunner.class)
public class BusinessTest {
	static final String USER = "13800000000";

	@BeforeClass
	public static void server() throws Exception {
		Host.backend();
	}

	@Before
	public void fresh() throws Exception {
		GxyxyApplication.userinfo = null;
		Backend b = Host.backend();
		b.table("appointments").asList().clear();
		b.table("licenceApps").asList().clear();
		b.table("licenceBindings").asList().removeIf(e -> USER.equals(s(e.getAsJsonObject(), "userAccount")));
		// staff have approved the user's identity
		for (JsonElement u : b.table("users")) {
			if (USER.equals(s(u.getAsJsonObject(), "userAccount"))) {
				u.getAsJsonObject().addProperty("identityStatus", "1");
			}
		}
	}

	// ---- helpers ----

	static void until(BooleanSupplier done, long ms) {
		for (long t = 0; t < ms && !done.getAsBoolean(); t += 100) {
			Host.settle(100);
		}
	}

	static Activity open(Class<? extends Activity> c) {
		return Host.open(new Intent(RuntimeEnvironment.getApplication(), c));
	}

	static Activity click(Activity a, int id) {
		a.findViewById(id).performClick();
		return Host.next(a, 3000);
	}

	/** the toast a click on this control shows */
	static String press(Activity a, int id) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		until(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
		return ShadowToast.getTextOfLatestToast();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** opens a picker field and takes the line with this text */
	static void choose(Activity a, int field, String item) {
		a.findViewById(field).performClick();
		ListView lv = (ListView) a.findViewById(R.id.lvselect);
		assertTrue(lv.isShown());
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (item.equals(lv.getAdapter().getItem(i))) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				assertFalse(lv.isShown());
				return;
			}
		}
		throw new AssertionError(item);
	}

	/** ticks the radio of a list row */
	static void tick(Activity a, int listId, int row, int radioId) {
		ListView lv = (ListView) a.findViewById(listId);
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > row, 3000);
		lv.getAdapter().getView(row, null, lv).findViewById(radioId).performClick();
	}

	static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || d instanceof ProgressDialog || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	static JsonObject only(String table) throws Exception {
		JsonArray t = Host.backend().table(table);
		assertEquals(1, t.size());
		return t.get(0).getAsJsonObject();
	}

	static String s(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	static void confirm() {
		ShadowToast.reset();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** a call to the stand-in as another screen of the app would make it */
	static JsonObject post(String code, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Host.backend().baseUrl() + "/index.php?/" + code)
				.openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), "UTF-8")).getAsJsonObject();
	}

	/** an inspection booked for 辽A50005 on the first open day, station 3, period 301 */
	static JsonObject booked() throws Exception {
		String day = s(post("CarAnnualVerfyApply/getAvailableDay", "").getAsJsonArray("data").get(0).getAsJsonObject(),
				"time");
		JsonObject r = post("CarAnnualVerfyApply/makeAppointMent", "hphm=A50005&hpys=02&hpzl=01&clxz=01&qdlx=0"
				+ "&contactPhone=13900000005&stationid=3&periodid=301&period=09:00-11:00&yysj=" + day);
		assertEquals("ok", s(r, "status"));
		return r.getAsJsonObject("data");
	}

	static void login() {
		Activity login = open(LoginActivity.class);
		type(login, R.id.et_username, USER);
		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		until(() -> GxyxyApplication.userinfo != null, 6000);
		assertNotNull(GxyxyApplication.userinfo);
	}

	/** a gallery pick: the chooser's second line, answered with a picture file */
	static void pickPhoto(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
		File f = File.createTempFile("pic", ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		while (shadowOf(a).getNextStartedActivity() != null) {
			// the gallery's start is done with
		}
	}

	/** a line of the list dialog a field opens */
	static void listDialog(Activity a, int field, int row) {
		a.findViewById(field).performClick();
		ListView lv = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
	}

	/** fills the vehicle form for 辽A50005 (its identification code ends 0505) */
	static Activity vehicleForm(Activity hub, String plate, String phone) {
		Activity go = click(hub, R.id.llJidongcheGoYuyue);
		assertEquals(JiaoguanJidongcheGoYuyueActivity.class, go.getClass());
		choose(go, R.id.tv_yuyue_carcolor, "蓝牌");
		choose(go, R.id.tv_yuyue_cartype, "小型汽车");
		type(go, R.id.et_yuyue_carnum, plate);
		type(go, R.id.et_yuyue_identifynum, "LNBSC1WK7PR000505");
		type(go, R.id.et_yuyue_phone, phone);
		return go;
	}

	@Test
	public void bookInspection() throws Exception {
		Activity yewu = open(JiaoguanJidongcheYewuActivity.class);
		Activity hub = click(yewu, R.id.llJidongcheYewu);
		Activity go = vehicleForm(hub, "a50005", "13900000005");
		assertEquals("A50005", text(go, R.id.et_yuyue_carnum));
		Activity when = click(go, R.id.btn_next);
		assertEquals(SeletYuyueTimeAndJiancezhanActivity.class, when.getClass());
		// the first open day is taken and its stations listed
		ListView stations = (ListView) when.findViewById(R.id.stationListview);
		until(() -> stations.getAdapter() != null, 3000);
		assertEquals(3, stations.getAdapter().getCount());
		Object firstDay = stations.getAdapter();
		// another day from the date list
		when.findViewById(R.id.tv_select_date).performClick();
		ListView days = (ListView) when.findViewById(R.id.lvselect);
		assertEquals(7, days.getAdapter().getCount());
		String day = (String) days.getAdapter().getItem(2);
		choose(when, R.id.tv_select_date, day);
		assertEquals(day, text(when, R.id.tv_select_date));
		until(() -> stations.getAdapter() != firstDay, 3000);
		tick(when, R.id.stationListview, 2, R.id.radioBtn);
		Activity slot = click(when, R.id.btn_next);
		ListView periods = (ListView) slot.findViewById(R.id.lv_select_time);
		until(() -> periods.getAdapter() != null, 3000);
		assertEquals(2, periods.getAdapter().getCount());
		tick(slot, R.id.lv_select_time, 1, R.id.radio_btn);
		Activity submit = click(slot, R.id.btn_next);
		assertEquals("14:00-16:00", text(submit, R.id.tv_period));
		assertEquals(day, text(submit, R.id.tv_yysj));

		submit.findViewById(R.id.btn_commit).performClick();
		until(() -> dialogText() != null, 3000);
		JsonObject a = only("appointments");
		assertEquals("A50005", s(a, "hphm"));
		assertEquals("302", s(a, "periodid"));
		assertEquals(day, s(a, "yysj"));
		assertEquals("预约成功，您的预约流水号为 " + s(a, "yylsh") + " ,预约密码为 " + s(a, "yymm"), dialogText());

		// confirming closes the booking screens and opens the hub anew
		confirm();
		Activity back = Host.next(submit, 3000);
		assertEquals(JiaoguanJidongcheYuyueActivity.class, back.getClass());
		for (Activity done : new Activity[] { hub, go, when, slot, submit }) {
			assertTrue(done.isFinishing());
		}
	}

	@Test
	public void vehicleFormChecks() throws Exception {
		Activity go = vehicleForm(open(JiaoguanJidongcheYuyueActivity.class), "", "13900000005");
		assertEquals("请输入正确的车牌号码", press(go, R.id.btn_next));
		type(go, R.id.et_yuyue_carnum, "A50005");
		type(go, R.id.et_yuyue_identifynum, "505");
		assertEquals("识别代号长度不少于4位", press(go, R.id.btn_next));
		type(go, R.id.et_yuyue_identifynum, "9999");
		assertEquals("车辆识别代号不正确", press(go, R.id.btn_next));
		type(go, R.id.et_yuyue_identifynum, "0505");
		choose(go, R.id.tv_yuyue_cartype, "大型汽车");
		assertEquals("车辆类型、车辆性质或驱动类型与登记信息不符", press(go, R.id.btn_next));
		assertNull(shadowOf(go).getNextStartedActivity());
	}

	/** the vehicle's extras as the date and station screen passes them on */
	static Intent periodsOf(String day) {
		return new Intent(RuntimeEnvironment.getApplication(), SelectPeriodByStationActivity.class)
				.putExtra("hphm", "A10001").putExtra("hpys", "02").putExtra("hpzl", "01").putExtra("clxz", "01")
				.putExtra("qdlx", "0").putExtra("sbdh", "0101").putExtra("contactPhone", "13900000001")
				.putExtra("yysj", day).putExtra("stationid", "3");
	}

	@Test
	public void fullPeriodRefused() throws Exception {
		booked();
		String day = s(only("appointments"), "yysj");
		// 辽A50005 holds one of the two places of 09:00-11:00; a second car takes the other
		Activity slot = Host.open(periodsOf(day));
		ListView periods = (ListView) slot.findViewById(R.id.lv_select_time);
		until(() -> periods.getAdapter() != null, 3000);
		assertEquals("1", ((TextView) periods.getAdapter().getView(0, null, periods).findViewById(R.id.tv_sykys))
				.getText().toString());
		Activity submit = click(slot, R.id.btn_next);
		submit.findViewById(R.id.btn_commit).performClick();
		until(() -> dialogText() != null, 3000);
		assertEquals(2, Host.backend().table("appointments").size());

		// now the period is full: a third car is refused
		Activity again = Host.open(periodsOf(day).putExtra("hphm", "A20002"));
		ListView full = (ListView) again.findViewById(R.id.lv_select_time);
		until(() -> full.getAdapter() != null, 3000);
		assertEquals("0", ((TextView) full.getAdapter().getView(0, null, full).findViewById(R.id.tv_sykys))
				.getText().toString());
		Activity refused = click(again, R.id.btn_next);
		assertEquals("该时段预约已满，请选择其他时段", press(refused, R.id.btn_commit));
		assertEquals(2, Host.backend().table("appointments").size());

		// the server does not answer
		Backend b = Host.backend();
		int port = b.port();
		b.stop();
		try {
			assertEquals("提交失败", press(refused, R.id.btn_commit));
			// no periods came: 下一步 stays put
			Activity none = Host.open(periodsOf(day));
			Host.settle(1000);
			none.findViewById(R.id.btn_next).performClick();
			assertNull(shadowOf(none).getNextStartedActivity());
		} finally {
			// it comes back on its port with what it had stored
			ReflectionHelpers.setStaticField(Host.class, "backend", Backend.start(port));
		}
	}

	@Test
	public void checkAndCancel() throws Exception {
		JsonObject mine = booked();
		Activity hub = open(JiaoguanJidongcheYuyueActivity.class);
		Activity query = click(hub, R.id.llJidongcheResult);
		type(query, R.id.et_carnum, "A50005");
		type(query, R.id.et_serialnum, s(mine, "yylsh"));
		type(query, R.id.et_pwd, "000000".equals(s(mine, "yymm")) ? "111111" : "000000");
		assertEquals("预约信息不存在", press(query, R.id.btn_query));
		type(query, R.id.et_pwd, s(mine, "yymm"));
		Activity detail = click(query, R.id.btn_query);
		assertEquals("流水号为" + s(mine, "yylsh") + "用户的资料详情", text(detail, R.id.tv_title));
		assertEquals("已预约", text(detail, R.id.tv_status));
		assertEquals("新华路机动车检测站", text(detail, R.id.tv_stationName));
		assertEquals("蓝牌", text(detail, R.id.tv_hpys));
		assertEquals("小型汽车", text(detail, R.id.tv_hpzl));
		assertTrue(detail.findViewById(R.id.btn_cancel).isShown());

		// with no answer the booking and the screen stay
		Host.offline(() -> assertEquals("网络错误，请重试", press(detail, R.id.btn_cancel)));
		assertFalse(detail.isFinishing());
		assertEquals("成功取消预约", press(detail, R.id.btn_cancel));
		Activity back = Host.next(detail, 3000);
		assertEquals(JiaoguanJidongcheYuyueActivity.class, back.getClass());
		assertTrue(query.isFinishing() && detail.isFinishing());
		assertEquals("2", s(only("appointments"), "status"));

		// a cancelled booking is shown without the cancel bar
		Activity query2 = click(back, R.id.llJidongcheResult);
		type(query2, R.id.et_carnum, "A50005");
		type(query2, R.id.et_serialnum, s(mine, "yylsh"));
		type(query2, R.id.et_pwd, s(mine, "yymm"));
		Activity detail2 = click(query2, R.id.btn_query);
		assertEquals("已取消", text(detail2, R.id.tv_status));
		assertFalse(detail2.findViewById(R.id.btn_cancel).isShown());
	}

	@Test
	public void retrieveNumberAndPassword() throws Exception {
		JsonObject mine = booked();
		Activity hub = open(JiaoguanJidongcheYuyueActivity.class);
		Activity find = click(hub, R.id.llJidongchePwd);
		assertEquals("车牌号码不能为空", press(find, R.id.btn_query));
		type(find, R.id.et_carnum, "A50005");
		assertEquals("手机号码不能为空", press(find, R.id.btn_query));
		type(find, R.id.et_phonenum, "13900000001");
		assertEquals("未找到该车辆的有效预约，请核对号牌号码和联系电话", press(find, R.id.btn_query));
		choose(find, R.id.tv_carcolor, "蓝牌");
		type(find, R.id.et_phonenum, "13900000005");
		find.findViewById(R.id.btn_query).performClick();
		until(() -> dialogText() != null, 3000);
		assertEquals("您的预约流水号及密码已通过短信发到您的手机，请查看", dialogText());
		JsonArray sms = Host.backend().table("smsOutbox");
		JsonObject last = sms.get(sms.size() - 1).getAsJsonObject();
		assertEquals("13900000005", s(last, "phone"));
		assertTrue(s(last, "text").contains(s(mine, "yylsh")) && s(last, "text").contains(s(mine, "yymm")));
		confirm();
		assertEquals(JiaoguanJidongcheYuyueActivity.class, Host.next(find, 3000).getClass());
		assertTrue(find.isFinishing());
	}

	/** the first step filled in, with the sex and licence class picked */
	static Activity applicationForm(Activity menu) {
		Activity apply = click(menu, R.id.llfirstlicense);
		assertEquals("请输入姓名", press(apply, R.id.btn_next));
		type(apply, R.id.et_name, "申请人丁");
		type(apply, R.id.et_credential_num, "000000200001010044");
		type(apply, R.id.et_home_address, "建设大街1号");
		type(apply, R.id.et_contact_address, "解放路2号");
		type(apply, R.id.et_contact_phone, "13900000009");
		type(apply, R.id.et_pic_returncode, "HZ0001");
		choose(apply, R.id.tv_sex, "女");
		choose(apply, R.id.tv_ready_cartype, "C1");
		return apply;
	}

	@Test
	public void firstLicence() throws Exception {
		login();
		Activity menu = open(JiaoguanDriverLicenseActivity.class);
		Activity photos = click(applicationForm(menu), R.id.btn_next);
		assertEquals(JiaoguanDriverLicenseApplyNextActivity.class, photos.getClass());
		pickPhoto(photos, R.id.iv_idcard_front);
		pickPhoto(photos, R.id.iv_idcard_behind);
		pickPhoto(photos, R.id.iv_body_prove);
		Activity submit = click(photos, R.id.btn_next);
		assertEquals("申请人丁", text(submit, R.id.tv_name));
		assertEquals("女", text(submit, R.id.tv_sex));
		assertEquals("C1", text(submit, R.id.tv_apply_cartype));
		assertEquals("解放路2号", text(submit, R.id.tv_contact_address));
		assertEquals("13900000009", text(submit, R.id.tv_contact_phone));

		submit.findViewById(R.id.btn_commit).performClick();
		until(() -> dialogText() != null, 3000);
		assertTrue(dialogText().startsWith("您的信息已成功提交"));
		JsonObject app = only("licenceApps");
		assertEquals(USER, s(app, "userAccount"));
		assertEquals("new", s(app, "type"));
		assertEquals("000000200001010044", s(app, "zjhm"));
		assertEquals("0", s(app, "gender"));
		assertEquals("C1", s(app, "zjcx"));
		assertEquals("HZ0001", s(app, "zphzm"));
		assertEquals("13900000009", s(app, "contactPhone"));
		assertTrue(s(app, "zjzpFacePicUrl").endsWith(".jpg") && s(app, "driverHealthPicUrl").endsWith(".jpg"));
		assertEquals("", s(app, "residenceFacePicUrl"));
		confirm();
		assertEquals(JiaoguanDriverLicenseActivity.class, Host.next(submit, 3000).getClass());
		assertTrue(submit.isFinishing());
	}

	@Test
	public void firstLicenceChecks() throws Exception {
		Activity photos = click(applicationForm(open(JiaoguanDriverLicenseActivity.class)), R.id.btn_next);
		pickPhoto(photos, R.id.iv_idcard_front);
		pickPhoto(photos, R.id.iv_idcard_behind);
		assertEquals("资料不全，请填写完整", press(photos, R.id.btn_next));
		pickPhoto(photos, R.id.iv_body_prove);
		pickPhoto(photos, R.id.iv_residence_front);
		assertEquals("非沈阳户口，还需居住证照片", press(photos, R.id.btn_next));
		pickPhoto(photos, R.id.iv_residence_behind);
		Activity submit = click(photos, R.id.btn_next);
		// nobody is logged in: the server refuses
		assertEquals("请先登录", press(submit, R.id.btn_commit));
		assertEquals(0, Host.backend().table("licenceApps").size());
	}

	static void bind(String sfzmhm) throws Exception {
		assertEquals("ok", s(post("cars/bindDriveLisence", "userAccount=" + USER + "&drivinglicense=" + sfzmhm), "status"));
	}

	@Test
	public void replaceLicence() throws Exception {
		bind("000000198801010011");
		login();
		Activity menu = open(JiaoguanDriverLicenseActivity.class);
		Activity info = click(menu, R.id.llrepairlicense);
		assertEquals(JiaoguanDriverInfoActivity.class, info.getClass());
		until(() -> info.findViewById(R.id.scrollview).isShown(), 3000);
		assertEquals("车主甲", text(info, R.id.tv_name));
		assertEquals("210100000001", text(info, R.id.tv_docname));
		assertEquals("2032-05-20", text(info, R.id.tv_valid_end));

		Activity apply = click(info, R.id.btn_next);
		assertEquals("驾驶证补证申请", apply.getTitle().toString());
		assertEquals("资料不全，请填写完整", press(apply, R.id.btn_next));
		listDialog(apply, R.id.tv_getmethod, 1);
		apply.findViewById(R.id.tv_lost_day).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2026, 10, 30);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle(100);
		assertEquals("2026-11-30", text(apply, R.id.tv_lost_day));
		pickPhoto(apply, R.id.iv_driver_photo);
		Activity submit = click(apply, R.id.btn_next);
		assertEquals("邮政送达", text(submit, R.id.tv_getmethod));
		assertEquals("2026-11-30", text(submit, R.id.tv_lost_day));

		assertEquals("申请成功！", press(submit, R.id.btn_commit));
		JsonObject app = only("licenceApps");
		assertEquals("repair", s(app, "type"));
		assertEquals("1", s(app, "getMethod"));
		assertEquals("2026-11-30", s(app, "lostDay"));
		assertTrue(s(app, "driverPhotoUrl").endsWith(".jpg"));
		assertEquals(JiaoguanDriverLicenseActivity.class, Host.next(submit, 3000).getClass());
		for (Activity done : new Activity[] { menu, info, apply, submit }) {
			assertTrue(done.isFinishing());
		}
	}

	@Test
	public void renewLicenceRules() throws Exception {
		// logged out, the menu asks for a login
		Activity out = open(JiaoguanDriverLicenseActivity.class);
		assertEquals(LoginActivity.class, click(out, R.id.llchangelicense).getClass());

		// a licence valid for years is not renewed yet
		bind("000000198801010011");
		login();
		Activity menu = open(JiaoguanDriverLicenseActivity.class);
		ShadowToast.reset();
		Activity info = click(menu, R.id.llchangelicense);
		until(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
		assertEquals("驾驶证有效期满前90日内方可申请换证", ShadowToast.getTextOfLatestToast());
		assertTrue(info.isFinishing());

		// one that ends within 90 days is
		bind("000000199203150022");
		Activity info2 = click(menu, R.id.llchangelicense);
		until(() -> info2.findViewById(R.id.scrollview).isShown(), 3000);
		Activity apply = click(info2, R.id.btn_next);
		assertEquals("驾驶证换证申请", apply.getTitle().toString());
		assertFalse(apply.findViewById(R.id.tv_lost_day).isShown());
		listDialog(apply, R.id.tv_getmethod, 0);
		listDialog(apply, R.id.tv_lostreason, 0);
		pickPhoto(apply, R.id.iv_driver_photo);
		Activity submit = click(apply, R.id.btn_next);
		assertEquals("有效期满换证", text(submit, R.id.tv_lostreason));
		assertEquals("申请成功！", press(submit, R.id.btn_commit));
		JsonObject app = only("licenceApps");
		assertEquals("exchange", s(app, "type"));
		assertEquals("0", s(app, "getMethod"));
		assertEquals("有效期满换证", s(app, "lostReason"));

		// while it is handled no other application is taken
		Activity menu2 = Host.next(submit, 3000);
		ShadowToast.reset();
		click(menu2, R.id.llrepairlicense);
		until(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
		assertEquals("您有正在办理的驾驶证业务，请等待办理完成", ShadowToast.getTextOfLatestToast());
	}
}
