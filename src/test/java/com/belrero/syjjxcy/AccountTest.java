package com.belrero.syjjxcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.belrero.syjjxcy.common.GxyxyApplication;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;

import backend.Backend;
import host.Host;

/** Account screens and addresses, from the start or the home screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	static Backend b;

	@BeforeClass
	public static void server() throws Exception {
		b = Host.backend();
	}

	@Before
	public void reset() throws Exception {
		GxyxyApplication.userinfo = null;
		// Robolectric keeps statics from test to test: no progress dialog of an earlier test's windows
		for (String f : new String[] { "progressDialog", "iosProgressDialog" }) {
			java.lang.reflect.Field d = com.belrero.util.DialogHelper.class.getDeclaredField(f);
			d.setAccessible(true);
			d.set(null, null);
		}
	}

	// ---- helpers ----

	static String md5(String s) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
	}

	/** A mobile number no account uses yet. */
	static String number(String prefix) {
		String n;
		do {
			n = prefix + String.format("%08d", (long) (Math.random() * 1e8));
		} while (row("users", "userAccount", n) != null || row("users", "phone", n) != null);
		return n;
	}

	/** A fresh registered account (password 123456) with its backend row. */
	static JsonObject user() throws Exception {
		String account = number("137");
		long id = 0;
		for (JsonElement e : b.table("users")) {
			id = Math.max(id, Long.parseLong(s(e.getAsJsonObject(), "userid")));
		}
		JsonObject u = new JsonObject();
		u.addProperty("userid", String.valueOf(id + 1));
		u.addProperty("userAccount", account);
		u.addProperty("userPasswordMD5", md5("123456"));
		u.addProperty("nickName", account);
		u.addProperty("userEmail", "");
		u.addProperty("emailValid", "0");
		u.addProperty("phone", "");
		u.addProperty("userIcon", "");
		u.addProperty("identityStatus", "-1");
		b.table("users").add(u);
		return u;
	}

	static String s(JsonObject o, String k) {
		return o.get(k) == null ? "" : o.get(k).getAsString();
	}

	static JsonObject row(String table, String key, String value) {
		for (JsonElement e : b.table(table)) {
			if (s(e.getAsJsonObject(), key).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static CharSequence error(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getError();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Host.settle(1500);
	}

	/** Clicks and returns the screen the click starts. */
	static Activity go(Activity a, int id) {
		a.findViewById(id).performClick();
		Activity n = Host.next(a, 3000);
		assertNotNull("nothing started from " + a.getClass().getSimpleName(), n);
		return n;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static boolean shows(Activity a, String text) {
		return Host.texts(a).contains(text);
	}

	/** The screen comes back to the front (the one on top of it closed). */
	static void back(Activity a) {
		android.app.Instrumentation i = new android.app.Instrumentation();
		i.callActivityOnPause(a);
		i.callActivityOnResume(a);
		Host.settle(1500);
	}

	/** Home screen (the tab "首页"), then its avatar: the user centre. */
	static Activity center() {
		Activity home = Host.open(new Intent(app(), MainBak1Activity.class));
		return go(home, R.id.rl_user);
	}

	/** User centre after logging in there with the account. */
	static Activity loggedIn(JsonObject u) {
		Activity center = center();
		Activity login = go(center, R.id.iv_user_photo);
		type(login, R.id.et_username, s(u, "userAccount"));
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		assertNotNull(GxyxyApplication.userinfo);
		back(center);
		return center;
	}

	/** A loopback admin call of the stand-in (what staff would do); returns its data. */
	static String admin(String code) throws IOException {
		InputStream in = new URL(b.baseUrl() + "/index.php?/" + code).openStream();
		JsonObject o = JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject();
		in.close();
		assertEquals(code, "ok", s(o, "status"));
		return o.get("data").isJsonPrimitive() ? o.get("data").getAsString() : o.get("data").toString();
	}

	static String sms(String phone) throws IOException {
		return admin("admin/sms&phone=" + phone);
	}

	/** Picks an entry of the list dialog on top. */
	static void pick(int position) {
		Dialog d = ShadowDialog.getLatestDialog();
		ListView l = find(d.getWindow().getDecorView(), ListView.class);
		l.performItemClick(null, position, position);
		Host.settle(300);
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View v, Class<T> c) {
		if (c.isInstance(v)) {
			return (T) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), c);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The gallery answers the screen's pick request with a photo, as newer systems do: a content Uri with no file path. */
	static void galleryAnswers(Activity a) throws IOException {
		ShadowActivity sa = shadowOf(a);
		ShadowActivity.IntentForResult req = sa.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, req.intent.getAction());
		File f = File.createTempFile("photo", ".jpg");
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
		javax.imageio.ImageIO.write(img, "jpg", f);
		Uri photo = Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/" + f.getName());
		shadowOf(app().getContentResolver()).registerInputStream(photo, new java.io.FileInputStream(f));
		sa.receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(photo));
		while (sa.getNextStartedActivity() != null) {
			// the gallery's start is done with
		}
		Host.settle(1500);
	}

	static android.app.Application app() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	@Test
	public void loginFromStartOpensTargetAndAutoLogsIn() throws Exception {
		JsonObject u = user();
		Activity home = Host.tab(Host.tabs(false));
		Activity center = go(home, R.id.rl_user);
		assertTrue(shows(center, "亲，您还没登陆用户中心哦！"));
		Activity login = go(center, R.id.ll_my_order);
		assertEquals(UserMyOrderActivity.class.getName(), login.getIntent().getStringExtra("className"));
		type(login, R.id.et_username, s(u, "userAccount"));
		type(login, R.id.et_password, "123456");
		Activity orders = go(login, R.id.btn_login);
		assertEquals("登录成功", toast());
		assertTrue(orders instanceof UserMyOrderActivity);
		assertTrue(login.isFinishing());
		assertEquals(s(u, "userAccount"), GxyxyApplication.userinfo.getUserAccount());

		// next start: the home logs in with the stored account and hash
		GxyxyApplication.userinfo = null;
		Host.open(new Intent(home, MainBak1Activity.class));
		for (int t = 0; t < 50 && GxyxyApplication.userinfo == null; t++) {
			Host.settle(100);
		}
		assertEquals("登录成功！", toast());
		assertEquals(s(u, "userid"), GxyxyApplication.userinfo.getUserid());
	}

	@Test
	public void loginChecksFieldsPasswordAndNetwork() throws Exception {
		JsonObject u = user();
		final Activity login = Host.open(new Intent(app(), LoginActivity.class));
		click(login, R.id.btn_login);
		assertEquals("请输入用户名", error(login, R.id.et_username).toString());
		type(login, R.id.et_username, s(u, "userAccount"));
		click(login, R.id.btn_login);
		assertEquals("请输入密码", error(login, R.id.et_password).toString());
		type(login, R.id.et_password, "654321");
		click(login, R.id.btn_login);
		assertEquals("用户名或密码错误", toast());
		Host.offline(new Runnable() {
			public void run() {
				type(login, R.id.et_password, "123456");
				click(login, R.id.btn_login);
			}
		});
		assertEquals("网络不给力", toast());
		assertNull(GxyxyApplication.userinfo);
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerLogsIn() throws Exception {
		Activity login = go(center(), R.id.iv_user_photo);
		Activity reg = go(login, R.id.btn_register);
		Activity statement = go(reg, R.id.tv_xieyi);
		assertTrue(shows(statement, "沈阳易行用户服务协议"));
		String phone = number("139");
		type(reg, R.id.et_phone, phone);
		type(reg, R.id.et_email, "a@example.com");
		type(reg, R.id.et_password, "abc12345");
		type(reg, R.id.et_password_again, "abc1234");
		click(reg, R.id.btn_register);
		assertEquals("两次输入密码不一致", error(reg, R.id.et_password_again).toString());
		type(reg, R.id.et_password, "abc12345");
		type(reg, R.id.et_password_again, "abc12345");
		click(reg, R.id.btn_register);
		assertEquals("请阅读并接受《沈阳易行用户服务协议》", toast());
		reg.findViewById(R.id.iv_check).performClick();
		click(reg, R.id.btn_register);
		assertEquals("登录成功", toast());
		assertTrue(reg.isFinishing());
		JsonObject row = row("users", "userAccount", phone);
		assertEquals(md5("abc12345"), s(row, "userPasswordMD5"));
		assertEquals("a@example.com", s(row, "userEmail"));
		assertEquals(phone, GxyxyApplication.userinfo.getUserAccount());

		// the same phone again
		GxyxyApplication.userinfo = null;
		Activity again = Host.open(new Intent(login, RegisterActivity.class));
		type(again, R.id.et_phone, phone);
		type(again, R.id.et_password, "1234");
		click(again, R.id.btn_register);
		assertEquals("密码太短，请输入更为安全的密码", error(again, R.id.et_password).toString());
		type(again, R.id.et_password, "abc12345");
		type(again, R.id.et_password_again, "abc12345");
		again.findViewById(R.id.iv_check).performClick();
		click(again, R.id.btn_register);
		assertEquals("账号已存在", toast());
		assertNull(GxyxyApplication.userinfo);
	}

	@Test
	public void recoverPasswordBySms() throws Exception {
		JsonObject u = user();
		String phone = s(u, "userAccount");
		Activity login = go(center(), R.id.iv_user_photo);
		Activity find = go(login, R.id.tv_forget_password);
		type(find, R.id.et_phone, "2390000000");
		click(find, R.id.btn_send);
		assertEquals("请输入正确的手机号码", error(find, R.id.et_phone).toString());
		type(find, R.id.et_phone, "13999999990");
		click(find, R.id.btn_send);
		assertEquals("该手机号未注册", toast());
		type(find, R.id.et_phone, phone);
		click(find, R.id.btn_send);
		assertEquals("发送成功", toast());
		String code = sms(phone);
		type(find, R.id.et_vercode, code.equals("000000") ? "111111" : "000000");
		type(find, R.id.et_pass, "newpass1");
		type(find, R.id.et_pass_again, "newpass1");
		click(find, R.id.btn_submit);
		assertEquals("验证码错误或已过期", toast());
		assertEquals(md5("123456"), s(u, "userPasswordMD5"));
		type(find, R.id.et_vercode, code);
		click(find, R.id.btn_submit);
		assertEquals("提交成功", toast());
		assertTrue(find.isFinishing());
		assertEquals(md5("newpass1"), s(u, "userPasswordMD5"));
	}

	@Test
	public void editNicknameEmailAndAvatar() throws Exception {
		JsonObject u = user();
		Activity center = loggedIn(u);
		Activity info = go(center, R.id.llshowaccount);
		Activity nick = go(info, R.id.ll_change_nickname);
		click(nick, R.id.btn_submit);
		assertEquals("请输入昵称", error(nick, R.id.et_nickname).toString());
		type(nick, R.id.et_nickname, "老王");
		click(nick, R.id.btn_submit);
		assertEquals("修改成功", toast());
		assertEquals("老王", s(u, "nickName"));

		// email not yet checked: resend, change or cancel
		info.findViewById(R.id.ll_change_email).performClick();
		Dialog choice = ShadowDialog.getLatestDialog();
		choice.findViewById(R.id.btn_modifyemail).performClick();
		Activity email = Host.next(info, 2000);
		type(email, R.id.et_email, "wang@example.com");
		click(email, R.id.btn_submit);
		assertEquals("修改成功", toast());
		assertEquals("wang@example.com", s(u, "userEmail"));
		back(info);
		info.findViewById(R.id.ll_change_email).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sendemail).performClick();
		Host.settle(1500);
		assertEquals("验证邮件已发送成功", toast());
		assertFalse(s(u, "emailToken").isEmpty());

		// avatar from the gallery
		info.findViewById(R.id.iv_user_icon).performClick();
		android.app.AlertDialog pickDialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		pickDialog.getListView().performItemClick(null, 1, 1);
		galleryAnswers(info);
		assertEquals("提交成功", toast());
		assertTrue(s(u, "userIcon").contains("/files/"));
		assertEquals(s(u, "userIcon"), GxyxyApplication.userinfo.getUserIcon());

		back(center);
		assertTrue(shows(center, "昵称： 老王"));
		assertTrue(shows(center, "邮箱： wang@example.com"));
	}

	@Test
	public void changePassword() throws Exception {
		JsonObject u = user();
		Activity info = go(loggedIn(u), R.id.llshowaccount);
		Activity pass = go(info, R.id.ll_change_pass);
		type(pass, R.id.et_old_pass, "123456");
		type(pass, R.id.et_new_pass, "123456");
		type(pass, R.id.et_new_pass_again, "123456");
		click(pass, R.id.btn_submit);
		assertEquals("新密码不能和旧密码相同", error(pass, R.id.et_new_pass).toString());
		type(pass, R.id.et_old_pass, "111111");
		type(pass, R.id.et_new_pass, "abcdef");
		type(pass, R.id.et_new_pass_again, "abcdef");
		click(pass, R.id.btn_submit);
		assertEquals("原密码错误", toast());
		type(pass, R.id.et_old_pass, "123456");
		click(pass, R.id.btn_submit);
		assertEquals("修改成功", toast());
		assertTrue(pass.isFinishing());
		assertEquals(md5("abcdef"), s(u, "userPasswordMD5"));
		// the stored auto-login pair follows the new password
		android.content.SharedPreferences p = GxyxyApplication.shared;
		assertEquals(s(u, "userAccount"), p.getString("username", ""));
		assertEquals(md5("abcdef"), p.getString("password", ""));
	}

	@Test
	public void bindAndUnbindPhone() throws Exception {
		JsonObject u = user();
		JsonObject other = user();
		Activity info = go(loggedIn(u), R.id.llshowaccount);
		Activity bind = go(info, R.id.ll_change_phone);
		assertTrue(bind instanceof ChangePhoneActivity);
		type(bind, R.id.et_phone, s(other, "userAccount"));
		other.addProperty("phone", s(other, "userAccount"));
		click(bind, R.id.btn_pwd);
		assertEquals("该手机号已被其他账号绑定", toast());
		String phone = number("159");
		type(bind, R.id.et_phone, phone);
		click(bind, R.id.btn_pwd);
		assertEquals("已发送验证", toast());
		String code = sms(phone);
		type(bind, R.id.et_pwd, code.equals("000000") ? "111111" : "000000");
		click(bind, R.id.btn_submit);
		assertEquals("验证码错误或已过期", toast());
		type(bind, R.id.et_pwd, code);
		click(bind, R.id.btn_submit);
		assertEquals("修改成功", toast());
		assertEquals(phone, s(u, "phone"));

		back(info);
		assertTrue(shows(info, phone));
		Activity unbind = go(info, R.id.ll_change_phone);
		assertTrue(shows(unbind, "您绑定的手机号码为：" + phone));
		click(unbind, R.id.btn_unbind);
		assertEquals("解绑成功", toast());
		assertTrue(unbind.isFinishing());
		assertEquals("", s(u, "phone"));
		assertNull(GxyxyApplication.userinfo.getPhone());
	}

	@Test
	public void logout() throws Exception {
		JsonObject u = user();
		u.addProperty("userEmail", s(u, "userAccount") + "@mail.example");
		u.addProperty("phone", s(u, "userAccount"));
		Activity center = loggedIn(u);
		int[] account = { R.id.tv_nickname, R.id.tv_emaildetail, R.id.tv_account, R.id.tv_phone };
		for (int id : account) {
			assertTrue(center.getResources().getResourceEntryName(id) + " shows while logged in", center.findViewById(id).isShown());
		}
		Activity info = go(center, R.id.llshowaccount);
		click(info, R.id.btn_logout);
		assertTrue(info.isFinishing());
		assertNull(GxyxyApplication.userinfo);
		assertEquals("", GxyxyApplication.shared.getString("password", ""));
		back(center);
		assertTrue(shows(center, "亲，您还没登陆用户中心哦！"));
		// The last user's nickname, email, account and phone no longer show.
		for (int id : account) {
			assertFalse(center.getResources().getResourceEntryName(id) + " still shows after 退出", center.findViewById(id).isShown());
		}
	}

	@Test
	public void readPagedMessagesAndDeleteOne() throws Exception {
		JsonObject u = user();
		String account = s(u, "userAccount");
		for (int i = 1; i <= 12; i++) {
			admin("admin/put&table=userMsgs&row=" + java.net.URLEncoder.encode("{\"userAccount\":\"" + account
					+ "\",\"title\":\"通知" + i + "\",\"content\":\"第" + i + "条内容\",\"isread\":\"0\",\"created\":\"2027-01-01 10:"
					+ (10 + i) + ":00\"}", "UTF-8"));
		}
		Activity center = loggedIn(u);
		android.widget.TextView badge = (android.widget.TextView) center.findViewById(R.id.tv_msgcount);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("12", badge.getText().toString());
		Activity list = go(center, R.id.ll_my_message);
		ListView lv = (ListView) list.findViewById(R.id.lvMyMsg);
		assertEquals(10, lv.getAdapter().getCount());
		assertTrue(shows(list, "通知12"));
		// scrolling to the end of the list fetches the next page
		AbsListView.OnScrollListener scroll = org.robolectric.util.ReflectionHelpers.getField(lv, "mOnScrollListener");
		scroll.onScroll(lv, 0, 10, 10);
		scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Host.settle(1500);
		assertEquals(12, lv.getAdapter().getCount());

		lv.performItemClick(null, 11, 11);
		Activity detail = Host.next(list, 2000);
		assertTrue(shows(detail, "第1条内容"));
		JsonObject m = row("userMsgs", "title", "通知1");
		assertEquals("1", s(m, "isread"));
		// with no answer the message stays and the user is told so
		Host.offline(() -> {
			detail.findViewById(R.id.btnBaseRight).performClick();
			((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
			Host.settle(1500);
		});
		assertEquals("网络错误，请重试", toast());
		assertTrue(b.table("userMsgs").contains(m));
		Activity again = Host.open(detail.getIntent());
		again.findViewById(R.id.btnBaseRight).performClick();
		android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle(1500);
		assertEquals("删除成功", toast());
		assertTrue(again.isFinishing());
		assertFalse(b.table("userMsgs").contains(m));
	}

	@Test
	public void myOrders() throws Exception {
		JsonObject u = user();
		admin("admin/put&table=orders&row=" + java.net.URLEncoder.encode("{\"userAccount\":\"" + s(u, "userAccount")
				+ "\",\"title\":\"补证邮寄费\",\"content\":\"邮寄到家\",\"amount\":\"20.00\",\"status\":\"已支付\"}", "UTF-8"));
		Activity orders = go(loggedIn(u), R.id.ll_my_order);
		assertTrue(shows(orders, "补证邮寄费"));
		assertTrue(shows(orders, "20.00元"));
		assertTrue(shows(orders, "已支付"));
	}

	@Test
	public void verifyIdentityThenReviewApproves() throws Exception {
		JsonObject u = user();
		String account = s(u, "userAccount");
		Activity center = loggedIn(u);
		Activity state = go(center, R.id.ll_my_renzheng);
		assertTrue(shows(state, "马上认证"));
		Activity notice = go(state, R.id.ll_status);
		Activity input = go(notice, R.id.btn_agree);
		type(input, R.id.et_name, "张三");
		type(input, R.id.et_idcard, "21010219900101");
		click(input, R.id.btn_next);
		assertEquals("请输入正确的身份证号码！", error(input, R.id.et_idcard).toString());
		type(input, R.id.et_idcard, "210102199001011234");
		input.findViewById(R.id.rb_hascard).performClick();
		type(input, R.id.et_num, "210100009999");
		input.findViewById(R.id.tv_address).performClick();
		pick(0);
		Activity photo = go(input, R.id.btn_next);
		click(photo, R.id.btn_next);
		assertEquals("请上传身份证正面照！", toast());
		for (int id : new int[] { R.id.iv_1th, R.id.iv_2th, R.id.iv_3th }) {
			photo.findViewById(id).performClick();
			pick(1);
			galleryAnswers(photo);
		}
		click(photo, R.id.btn_next);
		assertEquals("请阅读并同意温馨提示！", toast());
		photo.findViewById(R.id.ll_check).performClick();
		Activity car = go(photo, R.id.btn_next);
		type(car, R.id.et_car_num, "A5678");
		click(car, R.id.btn_next);
		assertEquals("请输入正确的车牌号码!", error(car, R.id.et_car_num).toString());
		type(car, R.id.et_car_num, "a50005");
		type(car, R.id.et_frame_num, "000505");
		type(car, R.id.et_engine_num, "9005");
		Activity phone = go(car, R.id.btn_next);
		String number = number("158");
		type(phone, R.id.et_phone, number);
		click(phone, R.id.btn_ver_code);
		String code = sms(number);
		type(phone, R.id.et_ver_code, code.equals("000000") ? "111111" : "000000");
		click(phone, R.id.btn_next);
		assertEquals("验证码错误或已过期", toast());
		type(phone, R.id.et_ver_code, code);
		final Activity check = go(phone, R.id.btn_next);
		assertTrue(shows(check, "张三"));
		assertTrue(shows(check, "辽A50005"));
		Host.offline(new Runnable() {
			public void run() {
				click(check, R.id.btn_submit);
			}
		});
		assertEquals("网络错误，请重试", toast());
		assertFalse(check.isFinishing());
		click(check, R.id.btn_submit);
		assertEquals("提交成功！", toast());
		assertTrue(check.isFinishing());
		JsonObject id = row("identities", "userAccount", account);
		assertEquals("0", s(id, "status"));
		assertEquals("1", s(id, "isLocalLicense"));
		assertEquals(number, s(u, "phone"));
		assertEquals("辽A50005", s(row("carBindings", "userAccount", account), "hphm"));
		back(state);
		assertTrue(shows(state, "资料审核中\n请耐心等待"));

		// staff approve the review
		admin("admin/review&kind=identity&result=1&id=" + s(id, "id"));
		back(state);
		assertTrue(shows(state, "认证成功"));
		assertTrue(shows(state, "姓名：张三"));
		assertEquals("1", s(u, "identityStatus"));
	}

	@Test
	public void rejectedReviewOffersAnotherTry() throws Exception {
		JsonObject u = user();
		admin("admin/put&table=identities&row=" + java.net.URLEncoder.encode("{\"userAccount\":\"" + s(u, "userAccount")
				+ "\",\"realName\":\"李四\",\"identificationCardNo\":\"210102199001015678\",\"status\":\"0\"}", "UTF-8"));
		String id = s(row("identities", "realName", "李四"), "id");
		admin("admin/review&kind=identity&result=0&errMsg=" + java.net.URLEncoder.encode("照片不清晰", "UTF-8") + "&id=" + id);
		// "我的驾驶证" leads an unverified user to the identity screen
		Activity state = go(loggedIn(u), R.id.ll_my_card);
		assertTrue(state instanceof UserRenzhengActivity);
		assertTrue(shows(state, "认证失败"));
		assertTrue(shows(state, "原因：照片不清晰"));
		Activity notice = go(state, R.id.btn_renzheng);
		assertTrue(notice instanceof UserRenzhengNoticeActivity);
	}

	@Test
	public void addresses() throws Exception {
		JsonObject u = user();
		loggedIn(u);
		Activity list = Host.open(new Intent(app(), UserAddressActivity.class));
		Host.settle(1000);
		for (String name : new String[] { "王一", "王二" }) {
			Activity add = go(list, R.id.btnBaseRight);
			type(add, R.id.et_name, name);
			click(add, R.id.btn_add);
			assertEquals("请输入地址", error(add, R.id.et_address).toString());
			type(add, R.id.et_city, "沈阳市");
			type(add, R.id.et_address, name + "家，和平路1号");
			type(add, R.id.et_phone, "13912345678");
			click(add, R.id.btn_add);
			assertEquals("提交成功！", toast());
			assertTrue(add.isFinishing());
			back(list);
		}
		assertTrue(shows(list, "王一家，和平路1号"));
		assertTrue(shows(list, "王二家，和平路1号"));
		ListView lv = (ListView) list.findViewById(R.id.lv_user_address);
		// the second row becomes the default
		lv.getChildAt(1).findViewById(R.id.ll_default).performClick();
		Host.settle(1500);
		assertEquals("1", s(row("addresses", "name", "王二"), "isdefault"));
		assertEquals("0", s(row("addresses", "name", "王一"), "isdefault"));
		lv.getChildAt(0).findViewById(R.id.tv_delete).performClick();
		Host.settle(1500);
		assertNull(row("addresses", "name", "王一"));
		assertFalse(shows(list, "王一家，和平路1号"));
	}

	// ---- old copies ----

	@Test
	public void oldCopiesOpen() {
		Activity login = Host.open(new Intent(app(), UserLoginActivity.class));
		click(login, R.id.btnLogin);
		assertEquals("请填写用户名", error(login, R.id.etUserName).toString());
		Activity find = Host.open(new Intent(login, FindPasswordActivity.class));
		type(find, R.id.et_phone, "13900000000");
		click(find, R.id.btn_get_ver);
		assertEquals("123456", ((EditText) find.findViewById(R.id.et_ver_code)).getText().toString());
		Activity change = Host.open(new Intent(login, ChangeAddressActivity.class));
		assertTrue(shows(change, "轻微事故地址"));
	}
}
