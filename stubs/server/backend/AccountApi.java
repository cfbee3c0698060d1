// Stand-in for the app's backend server: account-side function codes (user, addresses, inbox, orders, identity,
// app/device/system settings, review hooks) and the registration of the other account-side areas.
package backend;

import static backend.AccountKit.empty;
import static backend.AccountKit.find;
import static backend.AccountKit.newestFirst;
import static backend.AccountKit.nextId;
import static backend.AccountKit.now;
import static backend.AccountKit.page;
import static backend.AccountKit.pick;
import static backend.AccountKit.rows;
import static backend.AccountKit.s;
import static backend.AccountKit.v;
import static backend.Backend.fail;
import static backend.Backend.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

final class AccountApi {
	private final Backend b;
	private final AccountKit k;

	private AccountApi(Backend b) {
		this.b = b;
		this.k = new AccountKit(b);
	}

	static void register(Backend b) {
		final AccountApi a = new AccountApi(b);
		// 2.1 user account
		b.on("user/loginWithAuth", r -> a.login(r));
		b.on("user/registerUserWithAuth", r -> a.registerUser(r));
		b.on("user/modifyPasswordWithAuth", r -> a.modifyPassword(r));
		b.on("user/getUserInfoWithAuth", r -> a.getUserInfo(r));
		b.on("user/sendValidPhoneCodeWithAuth", r -> a.sendValidPhoneCode(r));
		b.on("user/bindPhoneWithAuth", r -> a.bindPhone(r));
		b.on("user/changeUserInfoWithAuth", r -> a.changeUserInfo(r));
		b.on("user/modifyUserinfoWithAuth", r -> a.modifyUserinfo(r));
		b.on("user/uploadIconWithAuth", r -> a.uploadIcon(r));
		b.on("user/sendValidEmailWithAuth", r -> a.sendValidEmail(r));
		b.on("verifyEmail", r -> a.verifyEmail(r));
		b.on("user/unbindPhoneWithAuth", r -> a.unbindPhone(r));
		b.on("user/sendRecoverCodeWithAuth", r -> a.sendRecoverCode(r));
		b.on("user/recoverAccountWithAuth", r -> a.recoverAccount(r));
		// 2.2 addresses, inbox, orders
		b.on("useraddress/getMyAddress", r -> a.getMyAddress(r));
		b.on("useraddress/addAddress", r -> a.addAddress(r));
		b.on("useraddress/setDefaultAddress", r -> a.setDefaultAddress(r));
		b.on("useraddress/delAddress", r -> a.delAddress(r));
		b.on("userMsg/fetchMsgByPage", r -> a.fetchMsgByPage(r));
		b.on("userMsg/updateReadMsg", r -> a.updateReadMsg(r));
		b.on("userMsg/deleteMsg", r -> a.deleteMsg(r));
		b.on("userMsg/fetchUnReadMsgCount", r -> a.fetchUnReadMsgCount(r));
		b.on("userOrder/fetchOrderByPage", r -> a.fetchOrderByPage(r));
		// 2.3 identity
		b.on("cars/IdentificationVerfySubmitWithAuth", r -> a.identitySubmit(r, false));
		b.on("cars/IdentificationVerfySubmit2", r -> a.identitySubmit(r, true));
		b.on("cars/getIdentificationInfoWithAuth", r -> a.getIdentificationInfo(r));
		b.on("cars/verfyPhoneCode", r -> a.verfyPhoneCode(r));
		b.on("cars/getMyChooseCars", r -> a.getMyChooseCars(r));
		// 2.4 app, device, system
		b.on("device/androidDeviceRegister", r -> a.androidDeviceRegister(r));
		b.on("sys/getAnnouncement", r -> ok(a.setting("announcement")));
		b.on("sys/getCoverPic", r -> ok(a.setting("coverPic")));
		b.on("sys/launchscreenandroid", r -> ok(a.setting("launchImage")));
		b.on("sys/fetchAndroidAppVersion", r -> ok(a.setting("appVersion")));
		b.on("sys/uploadSuggestion", r -> a.uploadSuggestion(r));
		b.on("sys/getGuideUrl", r -> a.getGuideUrl(r));
		b.on("sys/uploadUserLocation", r -> a.uploadUserLocation(r));
		b.on("sys/getSysParam", r -> ok(a.setting("sysParams")));
		b.on("sys/getBankPayUrl", r -> ok(a.setting("bankPayUrl")));
		b.on("sys/getAndroidPhoneLngLat", r -> ok(a.setting("defaultLngLat")));
		b.on("sys/getHomeWelPicSetting", r -> ok(a.setting("welcome")));
		b.on("activity/submitRequest", r -> a.submitRequest(r));
		b.on("device/checkvalidDeviceid", r -> ok(v(r, "deviceid").replace("0", "").length() > 0 ? "1" : "0"));
		b.on("device/getpromotioninfo", r -> a.getpromotioninfo(r));
		b.on("device/sendPhoneCode", r -> a.sendPromotionCode(r));
		b.on("device/setpromotion", r -> a.setpromotion(r));
		b.on("device/setpromotionNoImei", r -> a.setpromotionNoImei(r));
		// back-office hooks (loopback only, never called by the app)
		b.on("admin/review", r -> a.review(r));
		b.on("admin/sms", r -> a.lastSms(r));
		b.on("admin/put", r -> a.put(r));
		b.on("admin/del", r -> a.del(r));

		AccountCars.register(b, a.k);
		AccountClaims.register(b, a.k);
	}

	// ---- 2.1 ----

	private Object login(Req r) {
		String account = v(r, "userAccount");
		JsonObject u = k.userByAccount(account);
		if (u == null && !empty(account)) {
			u = find(b.table("users"), "phone", account);
		}
		if (u == null || !s(u, "userPasswordMD5").equalsIgnoreCase(v(r, "userPasswordMD5"))) {
			return fail("用户名或密码错误");
		}
		u.addProperty("lastLogin", now());
		u.addProperty("lastDevice", v(r, "totaldeviceid"));
		u.addProperty("deviceInfo", v(r, "deviceInfo"));
		u.addProperty("versionInfo", v(r, "versionInfo"));
		b.save();
		return ok(k.userOut(u));
	}

	private Object registerUser(Req r) {
		String account = v(r, "userAccount");
		String pwd = v(r, "userPasswordMD5");
		if (empty(account) || empty(pwd)) {
			return fail("账号和密码不能为空");
		}
		JsonArray users = b.table("users");
		if (find(users, "userAccount", account) != null || find(users, "phone", account) != null) {
			return fail("账号已存在");
		}
		JsonObject u = new JsonObject();
		u.addProperty("userid", nextId(users, "userid"));
		u.addProperty("userAccount", account);
		u.addProperty("userPasswordMD5", pwd.toLowerCase());
		u.addProperty("nickName", account);
		u.addProperty("userEmail", v(r, "userEmail"));
		u.addProperty("emailValid", "0");
		u.addProperty("phone", "");
		u.addProperty("userIcon", "");
		u.addProperty("identityStatus", "-1");
		u.addProperty("dataUsageActivityHasGet", "0");
		u.addProperty("realName", "");
		u.addProperty("sfzmhm", "");
		u.addProperty("created", now());
		u.addProperty("registerDevice", v(r, "totaldeviceid"));
		u.addProperty("deviceInfo", v(r, "deviceInfo"));
		u.addProperty("versionInfo", v(r, "versionInfo"));
		users.add(u);
		b.save();
		return ok(k.userOut(u));
	}

	private Object modifyPassword(Req r) {
		JsonObject u = k.userByAccount(v(r, "userAccount"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (!s(u, "userPasswordMD5").equalsIgnoreCase(v(r, "oldPasswordMD5"))) {
			return fail("原密码错误");
		}
		if (empty(v(r, "newPasswordMD5"))) {
			return fail("新密码不能为空");
		}
		u.addProperty("userPasswordMD5", v(r, "newPasswordMD5").toLowerCase());
		b.save();
		return ok("");
	}

	private Object getUserInfo(Req r) {
		JsonObject u = find(b.table("users"), "userid", v(r, "userid"));
		return u == null ? fail("用户不存在") : ok(k.userOut(u));
	}

	private Object sendValidPhoneCode(Req r) {
		String phone = v(r, "phone");
		if (!phone.matches("1\\d{10}")) {
			return fail("请输入正确的手机号码");
		}
		JsonObject other = find(b.table("users"), "phone", phone);
		if (other != null && !s(other, "userAccount").equals(v(r, "userAccount"))) {
			return fail("该手机号已被其他账号绑定");
		}
		k.issueSms(phone, "bind");
		b.save();
		return ok("");
	}

	private Object bindPhone(Req r) {
		JsonObject u = k.userByAccount(v(r, "userAccount"));
		String phone = v(r, "phone");
		if (u == null) {
			return fail("用户不存在");
		}
		JsonObject other = find(b.table("users"), "phone", phone);
		if (other != null && other != u) {
			return fail("该手机号已被其他账号绑定");
		}
		if (!k.checkSms(phone, "bind", v(r, "code"))) {
			return fail("验证码错误或已过期");
		}
		u.addProperty("phone", phone);
		b.save();
		return ok("");
	}

	private Object changeUserInfo(Req r) {
		JsonObject u = find(b.table("users"), "userid", v(r, "userid"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (!empty(r.p("imagebase64"))) {
			u.addProperty("userIcon", b.storePhoto(r.p("imagebase64")));
		}
		u.addProperty("address", v(r, "address"));
		u.addProperty("nickName", v(r, "nickname"));
		u.addProperty("phone", v(r, "phone"));
		if (!s(u, "userEmail").equals(v(r, "email"))) {
			u.addProperty("emailValid", "0");
		}
		u.addProperty("userEmail", v(r, "email"));
		b.save();
		return ok("");
	}

	private Object modifyUserinfo(Req r) {
		JsonObject u = k.userByAccount(v(r, "userAccount"));
		if (u == null) {
			return fail("用户不存在");
		}
		u.addProperty("nickName", v(r, "nickName"));
		if (!s(u, "userEmail").equals(v(r, "userEmail"))) {
			u.addProperty("emailValid", "0");
		}
		u.addProperty("userEmail", v(r, "userEmail"));
		b.save();
		return ok("");
	}

	private Object uploadIcon(Req r) {
		JsonObject u = k.userByAccount(v(r, "userAccount"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (empty(r.p("userIcon"))) {
			return fail("头像不能为空");
		}
		u.addProperty("userIcon", b.storePhoto(r.p("userIcon")));
		b.save();
		return ok("");
	}

	private Object sendValidEmail(Req r) {
		JsonObject u = k.userByAccount(v(r, "userAccount"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (empty(s(u, "userEmail"))) {
			return fail("请先设置邮箱");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		u.addProperty("emailToken", token);
		b.save();
		System.out.println("[backend mail] " + s(u, "userEmail") + ": " + b.baseUrl() + "/verifyEmail?token=" + token);
		return ok("");
	}

	private Object verifyEmail(Req r) {
		String token = v(r, "token");
		JsonObject u = empty(token) ? null : find(b.table("users"), "emailToken", token);
		if (u == null) {
			return fail("验证链接无效");
		}
		u.addProperty("emailValid", "1");
		u.remove("emailToken");
		b.save();
		return ok("邮箱验证成功");
	}

	private Object unbindPhone(Req r) {
		JsonObject u = k.userByAccount(v(r, "userAccount"));
		if (u == null) {
			return fail("用户不存在");
		}
		u.addProperty("phone", "");
		b.save();
		return ok("");
	}

	private JsonObject userByPhone(String phone) {
		JsonObject u = find(b.table("users"), "phone", phone);
		return u != null ? u : k.userByAccount(phone);
	}

	private Object sendRecoverCode(Req r) {
		String phone = v(r, "phone");
		if (empty(phone) || userByPhone(phone) == null) {
			return fail("该手机号未注册");
		}
		k.issueSms(phone, "recover");
		b.save();
		return ok("");
	}

	private Object recoverAccount(Req r) {
		String phone = v(r, "phone");
		JsonObject u = empty(phone) ? null : userByPhone(phone);
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (empty(v(r, "newPasswordMD5"))) {
			return fail("新密码不能为空");
		}
		if (!k.checkSms(phone, "recover", v(r, "code"))) {
			return fail("验证码错误或已过期");
		}
		u.addProperty("userPasswordMD5", v(r, "newPasswordMD5").toLowerCase());
		b.save();
		return ok("");
	}

	// ---- 2.2 ----

	private Object getMyAddress(Req r) {
		List<JsonObject> l = rows(b.table("addresses"), "userid", v(r, "userid"));
		JsonArray out = new JsonArray();
		for (JsonObject a : l) {
			if ("1".equals(s(a, "isdefault"))) {
				out.add(addressOut(a));
			}
		}
		for (JsonObject a : l) {
			if (!"1".equals(s(a, "isdefault"))) {
				out.add(addressOut(a));
			}
		}
		return ok(out);
	}

	private static JsonObject addressOut(JsonObject a) {
		JsonObject o = pick(a, "id", "name", "address", "isdefault", "province", "city", "area", "phone", "postno");
		return o;
	}

	private Object addAddress(Req r) {
		String userid = v(r, "userid");
		if (find(b.table("users"), "userid", userid) == null) {
			return fail("用户不存在");
		}
		if (empty(v(r, "name")) || empty(v(r, "address"))) {
			return fail("请填写完整的收货信息");
		}
		JsonArray t = b.table("addresses");
		JsonObject a = new JsonObject();
		a.addProperty("id", nextId(t, "id"));
		a.addProperty("userid", userid);
		for (String key : new String[] { "province", "city", "area", "address", "name", "phone", "postno" }) {
			a.addProperty(key, v(r, key));
		}
		a.addProperty("isdefault", rows(t, "userid", userid).isEmpty() ? "1" : "0");
		a.addProperty("created", now());
		t.add(a);
		b.save();
		return ok("");
	}

	private JsonObject ownAddress(Req r) {
		JsonObject a = find(b.table("addresses"), "id", v(r, "id"));
		return a != null && s(a, "userid").equals(v(r, "userid")) ? a : null;
	}

	private Object setDefaultAddress(Req r) {
		JsonObject a = ownAddress(r);
		if (a == null) {
			return fail("地址不存在");
		}
		for (JsonObject o : rows(b.table("addresses"), "userid", v(r, "userid"))) {
			o.addProperty("isdefault", o == a ? "1" : "0");
		}
		b.save();
		return ok("");
	}

	private Object delAddress(Req r) {
		JsonObject a = ownAddress(r);
		if (a == null) {
			return fail("地址不存在");
		}
		b.table("addresses").remove(a);
		if ("1".equals(s(a, "isdefault"))) {
			List<JsonObject> rest = rows(b.table("addresses"), "userid", v(r, "userid"));
			if (!rest.isEmpty()) {
				rest.get(0).addProperty("isdefault", "1");
			}
		}
		b.save();
		return ok("");
	}

	private Object fetchMsgByPage(Req r) {
		List<JsonObject> l = rows(b.table("userMsgs"), "userAccount", v(r, "userAccount"));
		newestFirst(l);
		JsonArray out = new JsonArray();
		for (JsonObject m : page(l, page(r))) {
			out.add(pick(m, "id", "title", "content", "created", "isread"));
		}
		return ok(out);
	}

	private Object updateReadMsg(Req r) {
		JsonObject m = find(b.table("userMsgs"), "id", v(r, "msgid"));
		if (m == null) {
			return fail("消息不存在");
		}
		m.addProperty("isread", "1");
		b.save();
		return ok("");
	}

	private Object deleteMsg(Req r) {
		JsonObject m = find(b.table("userMsgs"), "id", v(r, "msgid"));
		if (m == null) {
			return fail("消息不存在");
		}
		b.table("userMsgs").remove(m);
		b.save();
		return ok("");
	}

	private Object fetchUnReadMsgCount(Req r) {
		int n = 0;
		for (JsonObject m : rows(b.table("userMsgs"), "userAccount", v(r, "userAccount"))) {
			if (!"1".equals(s(m, "isread"))) {
				n++;
			}
		}
		return ok(String.valueOf(n));
	}

	private Object fetchOrderByPage(Req r) {
		List<JsonObject> l = rows(b.table("orders"), "userAccount", v(r, "userAccount"));
		newestFirst(l);
		JsonArray out = new JsonArray();
		for (JsonObject o : page(l, page(r))) {
			out.add(pick(o, "id", "title", "content", "amount", "status", "created"));
		}
		return ok(out);
	}

	// ---- 2.3 ----

	private JsonObject identityOf(String account) {
		List<JsonObject> l = rows(b.table("identities"), "userAccount", account);
		newestFirst(l);
		return l.isEmpty() ? null : l.get(0);
	}

	private Object identitySubmit(Req r, boolean withPhoneAndCar) {
		String account = v(r, "userAccount");
		JsonObject u = k.userByAccount(account);
		if (u == null) {
			return fail("用户不存在");
		}
		String realName = v(r, "realName");
		String idNo = v(r, "identificationCardNo").toUpperCase();
		if (empty(realName) || !idNo.matches("\\d{17}[\\dX]|\\d{15}")) {
			return fail("请填写正确的姓名和身份证号");
		}
		if (empty(r.p("identificationPicFace")) || empty(r.p("identificationPicBack"))
				|| empty(r.p("identificationPicWithUser"))) {
			return fail("请上传身份证照片");
		}
		JsonObject old = identityOf(account);
		if (old != null && "0".equals(s(old, "status"))) {
			return fail("您的认证信息正在审核中");
		}
		if (old != null && "1".equals(s(old, "status"))) {
			return fail("您已通过实名认证");
		}
		String phone = v(r, "phone");
		if (withPhoneAndCar) {
			JsonObject pv = find(b.table("phoneVerified"), "phone", phone);
			if (empty(phone) || pv == null || pv.get("until").getAsLong() < System.currentTimeMillis()) {
				return fail("请先验证手机号码");
			}
		}
		boolean hasDL = withPhoneAndCar ? "1".equals(v(r, "hasDrivinglicense")) : !empty(r.p("drivingLicensePic"));
		boolean local = hasDL && withPhoneAndCar && "1".equals(v(r, "isLocalLicense"));
		if (hasDL && !local && empty(r.p("drivingLicensePic"))) {
			return fail("请上传驾驶证照片");
		}
		JsonArray t = b.table("identities");
		JsonObject id = new JsonObject();
		id.addProperty("id", nextId(t, "id"));
		id.addProperty("userAccount", account);
		id.addProperty("realName", realName);
		id.addProperty("identificationCardNo", idNo);
		id.addProperty("phone", phone);
		id.addProperty("hasDrivinglicense", hasDL ? "1" : "0");
		id.addProperty("isLocalLicense", local ? "1" : "0");
		id.addProperty("dabh", v(r, "dabh"));
		id.addProperty("identificationPicFaceUrl", b.storePhoto(r.p("identificationPicFace")));
		id.addProperty("identificationPicBackUrl", b.storePhoto(r.p("identificationPicBack")));
		id.addProperty("identificationPicWithUserUrl", b.storePhoto(r.p("identificationPicWithUser")));
		id.addProperty("drivingLicensePicUrl", b.storePhoto(r.p("drivingLicensePic")));
		id.addProperty("status", "0");
		id.addProperty("errMsg", "");
		id.addProperty("created", now());
		t.add(id);
		u.addProperty("identityStatus", "0");
		u.addProperty("realName", realName);
		u.addProperty("sfzmhm", idNo);
		if (withPhoneAndCar) {
			u.addProperty("phone", phone);
			b.table("phoneVerified").remove(find(b.table("phoneVerified"), "phone", phone));
		}
		if (local) {
			JsonObject lic = AccountCars.licence(b, idNo, v(r, "dabh"));
			if (lic != null && find(b.table("licenceBindings"), "sfzmhm", idNo) == null) {
				AccountCars.bindLicence(b, account, idNo);
			}
		}
		String hphm = v(r, "bindCarHPHM").toUpperCase();
		if (withPhoneAndCar && hphm.length() > 5) {
			AccountCars.newBinding(b, account, hphm, v(r, "bindCarHPZL"), v(r, "bindCarFDJH"), v(r, "bindCarSBDH"),
					r.p("bindCarPicData"));
		}
		b.save();
		return ok("");
	}

	private Object getIdentificationInfo(Req r) {
		JsonObject id = identityOf(v(r, "userAccount"));
		if (id == null) {
			JsonObject o = new JsonObject();
			o.addProperty("status", "-1");
			return ok(o);
		}
		return ok(pick(id, "status", "realName", "identificationCardNo", "errMsg", "identificationPicFaceUrl",
				"identificationPicBackUrl", "identificationPicWithUserUrl", "drivingLicensePicUrl"));
	}

	private Object verfyPhoneCode(Req r) {
		String phone = v(r, "phone");
		if (!k.checkSms(phone, "bind", v(r, "code"))) {
			return fail("验证码错误或已过期");
		}
		JsonArray t = b.table("phoneVerified");
		JsonObject pv = find(t, "phone", phone);
		if (pv == null) {
			pv = new JsonObject();
			pv.addProperty("phone", phone);
			t.add(pv);
		}
		pv.addProperty("until", System.currentTimeMillis() + AccountKit.SMS_VALID_MS);
		b.save();
		return ok("");
	}

	private Object getMyChooseCars(Req r) {
		JsonArray out = new JsonArray();
		for (JsonObject c : rows(b.table("carBindings"), "userAccount", v(r, "userAccount"))) {
			if (!"0".equals(s(c, "state"))) {
				continue;
			}
			JsonObject reg = AccountCars.car(b, s(c, "hphm"), s(c, "hpzl"));
			String vin = reg != null ? s(reg, "CLSBDH") : s(c, "sbdh");
			JsonObject o = new JsonObject();
			o.addProperty("hphm", s(c, "hphm"));
			o.addProperty("hpzl", s(c, "hpzl"));
			o.addProperty("sbdh", vin.length() > 4 ? vin.substring(vin.length() - 4) : vin);
			out.add(o);
		}
		return ok(out);
	}

	// ---- 2.4 ----

	private JsonElement setting(String key) {
		JsonObject row = find(b.table("settings"), "key", key);
		return row == null || row.get("value") == null ? null : row.get("value");
	}

	private Object androidDeviceRegister(Req r) {
		String imei = v(r, "deviceid");
		JsonArray t = b.table("devices");
		JsonObject d = empty(imei) ? null : find(t, "deviceid", imei);
		if (d == null) {
			d = new JsonObject();
			d.addProperty("totaldeviceid", nextId(t, "totaldeviceid"));
			d.addProperty("deviceid", imei);
			d.addProperty("created", now());
			t.add(d);
		}
		d.addProperty("devicetype", v(r, "devicetype"));
		d.addProperty("deviceInfo", v(r, "deviceInfo"));
		d.addProperty("versionInfo", v(r, "versionInfo"));
		d.addProperty("lastSeen", now());
		b.save();
		JsonObject o = new JsonObject();
		o.addProperty("totaldeviceid", s(d, "totaldeviceid"));
		return ok(o);
	}

	private Object uploadSuggestion(Req r) {
		String content = v(r, "content");
		if (empty(content)) {
			return fail("意见内容不能为空");
		}
		if (content.length() > 100) {
			return fail("意见内容不能超过100字");
		}
		JsonArray t = b.table("feedback");
		JsonObject f = new JsonObject();
		f.addProperty("id", nextId(t, "id"));
		f.addProperty("content", content);
		f.addProperty("totaldeviceid", v(r, "totaldeviceid"));
		f.addProperty("userAccount", v(r, "userAccount"));
		f.addProperty("created", now());
		t.add(f);
		b.save();
		return ok("");
	}

	private Object getGuideUrl(Req r) {
		JsonElement g = setting("guideUrl");
		String type = v(r, "type");
		if (g == null || !g.isJsonObject() || !g.getAsJsonObject().has(type)) {
			return ok("");
		}
		return ok(g.getAsJsonObject().get(type));
	}

	private Object uploadUserLocation(Req r) {
		JsonObject l = new JsonObject();
		for (String key : new String[] { "lng", "lat", "totaldeviceid", "direction", "speed", "userAccount" }) {
			l.addProperty(key, v(r, key));
		}
		l.addProperty("created", now());
		b.table("locations").add(l);
		b.save();
		return ok("");
	}

	private Object submitRequest(Req r) {
		JsonObject u = k.userByAccount(v(r, "userAccount"));
		if (u == null) {
			return fail("请先登录");
		}
		JsonElement p = setting("sysParams");
		if (p == null || !"1".equals(s(p.getAsJsonObject(), "dataUsageActivityOn"))) {
			return fail("活动已结束");
		}
		if (!"1".equals(s(u, "identityStatus"))) {
			return fail("请先完成实名认证");
		}
		if (empty(s(u, "phone"))) {
			return fail("请先绑定手机号码");
		}
		JsonArray t = b.table("flowClaims");
		String device = v(r, "totaldeviceid");
		if (find(t, "userAccount", s(u, "userAccount")) != null
				|| (!empty(device) && find(t, "totaldeviceid", device) != null)) {
			return fail("您已领取过流量，每个用户和设备只能领取一次");
		}
		JsonObject c = new JsonObject();
		c.addProperty("userAccount", s(u, "userAccount"));
		c.addProperty("totaldeviceid", device);
		c.addProperty("phone", s(u, "phone"));
		c.addProperty("created", now());
		t.add(c);
		u.addProperty("dataUsageActivityHasGet", "1");
		b.save();
		JsonObject o = new JsonObject();
		o.addProperty("totalNum", String.valueOf(t.size()));
		return ok(o);
	}

	private Object getpromotioninfo(Req r) {
		String device = v(r, "deviceid");
		JsonObject link = empty(device) ? null : find(b.table("promotions"), "deviceid", device);
		JsonObject o = new JsonObject();
		if (link == null) {
			o.addProperty("promotestate", "0");
			return ok(o);
		}
		JsonObject p = find(b.table("promoters"), "promotetioncode", s(link, "promotetioncode"));
		JsonObject d = pick(p, "id", "name", "promotetioncode", "phone", "workunit", "workercode", "organizeid");
		d.addProperty("created", s(link, "created"));
		d.addProperty("totaldeviceid", device);
		o.addProperty("promotestate", "1");
		o.add("promotedata", d);
		return ok(o);
	}

	private Object sendPromotionCode(Req r) {
		String phone = v(r, "phone");
		if (!phone.matches("1\\d{10}")) {
			return fail("请输入正确的手机号码");
		}
		k.issueSms(phone, "promotion");
		b.save();
		return ok("");
	}

	private Object setpromotion(Req r) {
		String device = v(r, "deviceid");
		JsonObject p = find(b.table("promoters"), "promotetioncode", v(r, "promotetioncode"));
		if (empty(v(r, "promotetioncode")) || p == null) {
			return fail("推荐人编号不存在");
		}
		if (empty(device) || device.replace("0", "").length() == 0) {
			return fail("设备号无效");
		}
		if (find(b.table("promotions"), "deviceid", device) != null) {
			return fail("该设备已填写过推荐人");
		}
		link("deviceid", device, s(p, "promotetioncode"));
		b.save();
		return ok("");
	}

	private void link(String key, String value, String code) {
		JsonObject l = new JsonObject();
		l.addProperty(key, value);
		l.addProperty("promotetioncode", code);
		l.addProperty("created", now());
		b.table("promotions").add(l);
	}

	private Object setpromotionNoImei(Req r) {
		String phone = v(r, "phone");
		JsonObject p = find(b.table("promoters"), "promotetioncode", v(r, "promotetioncode"));
		if (empty(v(r, "promotetioncode")) || p == null) {
			return fail("推荐人编号不存在");
		}
		if (find(b.table("promotions"), "phone", phone) != null) {
			return fail("该手机号已填写过推荐人");
		}
		if (!k.checkSms(phone, "promotion", v(r, "code"))) {
			return fail("验证码错误或已过期");
		}
		link("phone", phone, s(p, "promotetioncode"));
		b.save();
		return ok(pick(p, "name", "promotetioncode"));
	}

	// ---- review hooks ----

	private Object review(Req r) {
		String kind = v(r, "kind");
		String id = v(r, "id");
		boolean pass = "1".equals(v(r, "result"));
		String errMsg = pass ? "" : v(r, "errMsg");
		String when = now();
		if ("identity".equals(kind)) {
			JsonObject i = find(b.table("identities"), "id", id);
			if (i == null) {
				return fail("记录不存在");
			}
			i.addProperty("status", pass ? "1" : "2");
			i.addProperty("errMsg", errMsg);
			i.addProperty("reviewTime", when);
			JsonObject u = k.userByAccount(s(i, "userAccount"));
			if (u != null) {
				u.addProperty("identityStatus", pass ? "1" : "2");
			}
			k.message(s(i, "userAccount"), "实名认证审核结果", pass ? "您的实名认证已审核通过。" : "您的实名认证未通过审核：" + errMsg);
		} else if ("carBinding".equals(kind)) {
			JsonObject c = find(b.table("carBindings"), "id", id);
			if (c == null) {
				return fail("记录不存在");
			}
			c.addProperty("state", pass ? "0" : "3");
			c.addProperty("errMsg", errMsg);
			c.addProperty("reviewTime", when);
			k.message(s(c, "userAccount"), "车辆绑定审核结果",
					pass ? "您的车辆" + s(c, "hphm") + "已绑定成功。" : "您的车辆" + s(c, "hphm") + "绑定未通过审核：" + errMsg);
		} else if ("licenceApp".equals(kind)) {
			JsonObject a = find(b.table("licenceApps"), "id", id);
			if (a == null) {
				return fail("记录不存在");
			}
			a.addProperty("status", pass ? "1" : "2");
			a.addProperty("errMsg", errMsg);
			a.addProperty("reviewTime", when);
			k.message(s(a, "userAccount"), "驾驶证业务办理结果",
					pass ? "您的" + s(a, "typeDesc") + "申请已受理。" : "您的" + s(a, "typeDesc") + "申请未通过审核：" + errMsg);
		} else {
			return fail("kind 应为 identity、carBinding 或 licenceApp");
		}
		b.save();
		return ok("");
	}

	private Object lastSms(Req r) {
		JsonArray t = b.table("smsCodes");
		for (int i = t.size() - 1; i >= 0; i--) {
			JsonObject c = t.get(i).getAsJsonObject();
			if (s(c, "phone").equals(v(r, "phone"))) {
				return ok(s(c, "code"));
			}
		}
		return fail("没有验证码");
	}

	/** admin/put: table, row (a JSON object) */
	private Object put(Req r) {
		if (empty(v(r, "table")) || empty(r.p("row"))) {
			return fail("需要 table 和 row");
		}
		JsonObject row = JsonParser.parseString(r.p("row")).getAsJsonObject();
		JsonArray t = b.table(v(r, "table"));
		if (!row.has("id")) {
			row.addProperty("id", nextId(t, "id"));
		}
		if (!row.has("created")) {
			row.addProperty("created", now());
		}
		t.add(row);
		b.save();
		return ok(row);
	}

	/** admin/del: table, key, value — removes the matching rows */
	private Object del(Req r) {
		JsonArray t = b.table(v(r, "table"));
		int n = 0;
		for (Iterator<JsonElement> it = t.iterator(); it.hasNext();) {
			if (s(it.next().getAsJsonObject(), v(r, "key")).equals(v(r, "value"))) {
				it.remove();
				n++;
			}
		}
		b.save();
		return ok(String.valueOf(n));
	}
}
