// Stand-in for the app's backend server: cars, licences, violations, captchas, towing (server.md 2.5),
// driving-licence business (2.6) and annual inspection appointments (2.7).
package backend;

import static backend.AccountKit.empty;
import static backend.AccountKit.find;
import static backend.AccountKit.intOf;
import static backend.AccountKit.nextId;
import static backend.AccountKit.now;
import static backend.AccountKit.pick;
import static backend.AccountKit.rows;
import static backend.AccountKit.s;
import static backend.AccountKit.v;
import static backend.Backend.fail;
import static backend.Backend.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class AccountCars {
	private final Backend b;
	private final AccountKit k;

	private AccountCars(Backend b, AccountKit k) {
		this.b = b;
		this.k = k;
	}

	static void register(Backend b, AccountKit k) {
		final AccountCars a = new AccountCars(b, k);
		// 2.5
		b.on("cars/getDriveLisence", r -> a.getDriveLisence(r));
		b.on("cars/bindDriveLisence", r -> a.bindDriveLisence(r));
		b.on("cars/unbindDriveLisence", r -> a.unbindDriveLisence(r));
		b.on("cars/getMyCar", r -> a.getMyCar(r));
		b.on("cars/delCar", r -> a.delCar(r));
		b.on("cars/bindCar", r -> a.bindCar(r));
		b.on("cars/getCarInfo", r -> a.getCarInfo(r));
		b.on("cars/getCarWeifaInfo", r -> a.carViolations(r, false));
		b.on("cars/queryMyCarVioSurveilHis", r -> a.carViolations(r, true));
		b.on("cars/getDriveLicenseInfo", r -> a.getDriveLicenseInfo(r));
		b.on("cars/getDriverWeifaInfo", r -> a.driverViolations(r, false));
		b.on("cars/queryViolationHis", r -> a.driverViolations(r, true));
		b.on("cars/queryViolationByDABH", r -> a.queryViolationByDABH(r));
		b.on("cars/queryVioSurveil", r -> a.queryVioSurveil(r));
		b.on("illeaglcheck/queryVioSurveil", r -> a.illegalQuery(r));
		b.on("illeaglcheck/illeaglphonecheck", r -> a.illegalPhoneCheck(r));
		b.on("illeaglcheck/getilleaglinfo", r -> a.illegalInfo(r));
		b.on("imagecode/fetchcodeimage", r -> a.fetchcodeimage(r));
		b.on("tuoche/fetchCaptchaImage", r -> a.tuocheCaptcha(r));
		b.on("tuoche/query", r -> a.tuocheQuery(r));
		b.on("trailer/send", r -> a.trailerSend(r));
		// 2.6
		b.on("driveLicense/checkUserCanApply", r -> a.checkCanApply(r, false));
		b.on("driveLicense/excCheckUserCanApply", r -> a.checkCanApply(r, true));
		b.on("driveLicense/commitApplyLicense", r -> a.commitApplyLicense(r));
		b.on("driveLicense/licenseRepApply", r -> a.licenceApply(r, false));
		b.on("driveLicense/licenseExcApply", r -> a.licenceApply(r, true));
		// 2.7
		b.on("CarAnnualVerfyApply/validCarInfo", r -> a.validCarInfo(r));
		b.on("CarAnnualVerfyApply/getAvailableDay", r -> a.getAvailableDay(r));
		b.on("CarAnnualVerfyApply/getAvailableStationByDate", r -> a.getAvailableStationByDate(r));
		b.on("CarAnnualVerfyApply/getPeriodByStationAndTime", r -> a.getPeriodByStation(r));
		b.on("CarAnnualVerfyApply/makeAppointMent", r -> a.makeAppointment(r));
		b.on("CarAnnualVerfyApply/getAppointMent", r -> a.getAppointment(r));
		b.on("CarAnnualVerfyApply/cancelAppointMent", r -> a.cancelAppointment(r));
		b.on("CarAnnualVerfyApply/findNoAndPassword", r -> a.findNoAndPassword(r));
	}

	// ---- registry ----

	static JsonObject car(Backend b, String hphm, String hpzl) {
		for (JsonObject c : rows(b.table("carRegistry"), "HPHM", hphm.trim().toUpperCase())) {
			if (s(c, "HPZL").equals(hpzl)) {
				return c;
			}
		}
		return null;
	}

	static JsonObject licence(Backend b, String sfzmhm, String dabh) {
		for (JsonObject l : rows(b.table("licenceRegistry"), "SFZMHM", sfzmhm.trim().toUpperCase())) {
			if (s(l, "DABH").equals(dabh.trim())) {
				return l;
			}
		}
		return null;
	}

	static void bindLicence(Backend b, String account, String sfzmhm) {
		JsonArray t = b.table("licenceBindings");
		t.remove(find(t, "userAccount", account));
		JsonObject o = new JsonObject();
		o.addProperty("userAccount", account);
		o.addProperty("sfzmhm", sfzmhm);
		o.addProperty("created", now());
		t.add(o);
	}

	/** a new car binding: bound at once on a registry match, otherwise pending review; null when nothing can be bound */
	static JsonObject newBinding(Backend b, String account, String hphm, String hpzl, String fdjh, String sbdh,
			String pic) {
		JsonObject reg = car(b, hphm, hpzl);
		boolean match = reg != null && s(reg, "FDJH").toUpperCase().endsWith(fdjh.trim().toUpperCase())
				&& s(reg, "CLSBDH").toUpperCase().endsWith(sbdh.trim().toUpperCase());
		if (!match && empty(pic)) {
			return null;
		}
		JsonArray t = b.table("carBindings");
		JsonObject c = new JsonObject();
		c.addProperty("id", nextId(t, "id"));
		c.addProperty("userAccount", account);
		c.addProperty("hphm", hphm.trim().toUpperCase());
		c.addProperty("hpzl", hpzl);
		c.addProperty("fdjh", fdjh.trim());
		c.addProperty("sbdh", sbdh.trim());
		c.addProperty("picUrl", match ? "" : b.storePhoto(pic));
		c.addProperty("state", match ? "0" : "1");
		c.addProperty("errMsg", "");
		c.addProperty("created", now());
		t.add(c);
		return c;
	}

	private JsonObject boundLicence(String account) {
		JsonObject bind = find(b.table("licenceBindings"), "userAccount", account);
		return bind == null ? null : find(b.table("licenceRegistry"), "SFZMHM", s(bind, "sfzmhm"));
	}

	private static String hpzlName(String hpzl) {
		switch (hpzl) {
		case "01":
			return "大型汽车";
		case "02":
			return "小型汽车";
		case "15":
			return "挂车";
		case "16":
			return "教练汽车";
		case "51":
			return "大型新能源汽车";
		case "52":
			return "小型新能源汽车";
		default:
			return hpzl;
		}
	}

	// ---- licences ----

	private Object getDriveLisence(Req r) {
		JsonObject lic = boundLicence(v(r, "userAccount"));
		JsonObject o = new JsonObject();
		o.addProperty("drivinglicense", lic == null ? "" : s(lic, "SFZMHM"));
		if (lic != null) {
			o.addProperty("xm", s(lic, "XM"));
			o.addProperty("zjcx", s(lic, "ZJCX"));
		}
		return ok(o);
	}

	private Object bindDriveLisence(Req r) {
		String account = v(r, "userAccount");
		JsonObject u = k.userByAccount(account);
		if (u == null) {
			return fail("请先登录");
		}
		String no = v(r, "drivinglicense").toUpperCase();
		JsonObject lic = empty(no) ? null : find(b.table("licenceRegistry"), "SFZMHM", no);
		if (lic == null && !empty(no)) {
			lic = find(b.table("licenceRegistry"), "DABH", no);
		}
		if (lic == null) {
			return fail("未查询到驾驶证信息");
		}
		JsonObject other = find(b.table("licenceBindings"), "sfzmhm", s(lic, "SFZMHM"));
		if (other != null && !s(other, "userAccount").equals(account)) {
			return fail("该驾驶证已被其他账号绑定");
		}
		bindLicence(b, account, s(lic, "SFZMHM"));
		u.addProperty("sfzmhm", s(lic, "SFZMHM"));
		b.save();
		return ok("");
	}

	private Object unbindDriveLisence(Req r) {
		JsonObject bind = find(b.table("licenceBindings"), "userAccount", v(r, "userAccount"));
		if (bind == null) {
			return fail("未绑定驾驶证");
		}
		b.table("licenceBindings").remove(bind);
		b.save();
		return ok("");
	}

	private Object getDriveLicenseInfo(Req r) {
		JsonObject lic = boundLicence(v(r, "userAccount"));
		if (lic == null) {
			return fail("未绑定驾驶证");
		}
		return ok(pick(lic, "XM", "SFZMHM", "DABH", "ZJCX", "ZT", "ZT_V", "CCLZRQ", "SYRQ", "YXQS", "YXQZ", "LJJF"));
	}

	private static JsonObject driverViolationOut(JsonObject w) {
		JsonObject o = pick(w, "hphm", "hpzl_v", "wfsj", "wfdz", "wfxw_v", "fkje", "jkbj", "xxly_v", "wfjfs", "clsj");
		o.addProperty("jkbj_v", "1".equals(s(w, "jkbj")) ? "已缴款" : "未缴款");
		return o;
	}

	private static void newestFirstBy(List<JsonObject> l, final String key) {
		Collections.sort(l, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject c) {
				return s(c, key).compareTo(s(a, key));
			}
		});
	}

	private Object driverViolations(Req r, boolean history) {
		JsonObject lic = boundLicence(v(r, "userAccount"));
		if (lic == null) {
			return fail("未绑定驾驶证");
		}
		List<JsonObject> l = rows(b.table("driverViolations"), "sfzmhm", s(lic, "SFZMHM"));
		newestFirstBy(l, "wfsj");
		JsonArray out = new JsonArray();
		for (JsonObject w : l) {
			out.add(driverViolationOut(w));
		}
		return ok(out);
	}

	private Object queryViolationByDABH(Req r) {
		if (!k.checkCaptcha(r, "imagecode", v(r, "captcha"), false)) {
			b.save();
			return fail("验证码错误");
		}
		b.save();
		JsonObject lic = licence(b, v(r, "sfzmhm"), v(r, "dabh"));
		if (lic == null) {
			return fail("身份证号码或档案编号不正确");
		}
		List<JsonObject> l = rows(b.table("driverViolations"), "sfzmhm", s(lic, "SFZMHM"));
		newestFirstBy(l, "wfsj");
		JsonArray out = new JsonArray();
		for (JsonObject w : l) {
			if (!"1".equals(s(w, "jkbj"))) {
				out.add(driverViolationOut(w));
			}
		}
		return ok(out);
	}

	// ---- cars ----

	private List<JsonObject> violationsOf(String hphm, String hpzl) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject w : rows(b.table("carViolations"), "hphm", hphm)) {
			if (s(w, "hpzl").equals(hpzl)) {
				l.add(w);
			}
		}
		newestFirstBy(l, "wfsj");
		return l;
	}

	private static JsonObject carViolationOut(JsonObject w) {
		JsonObject o = pick(w, "xh", "clbj", "cljgmc", "fkje", "jdsbh", "jkbj", "wfdz", "wfjfs", "wfsj", "wfxw", "wfxw_v");
		o.addProperty("clbj_v", "1".equals(s(w, "clbj")) ? "已处理" : "未处理");
		o.addProperty("jkbj_v", "1".equals(s(w, "jkbj")) ? "已缴款" : "未缴款");
		return o;
	}

	private Object getMyCar(Req r) {
		JsonArray out = new JsonArray();
		for (JsonObject c : rows(b.table("carBindings"), "userAccount", v(r, "userAccount"))) {
			JsonObject reg = car(b, s(c, "hphm"), s(c, "hpzl"));
			int count = 0, points = 0, fee = 0;
			for (JsonObject w : violationsOf(s(c, "hphm"), s(c, "hpzl"))) {
				if (!"1".equals(s(w, "clbj"))) {
					count++;
					points += intOf(s(w, "wfjfs"));
					fee += intOf(s(w, "fkje"));
				}
			}
			JsonObject o = new JsonObject();
			o.addProperty("carHPHM", s(c, "hphm"));
			o.addProperty("carHPZL", s(c, "hpzl"));
			o.addProperty("cartype", s(c, "hpzl"));
			o.addProperty("engine", reg != null ? s(reg, "FDJH") : s(c, "fdjh"));
			o.addProperty("frame", reg != null ? s(reg, "CLSBDH") : s(c, "sbdh"));
			o.addProperty("illegal", String.valueOf(count));
			if ("0".equals(s(c, "state"))) {
				o.addProperty("hasDetailInfo", reg != null ? "1" : "0");
				o.addProperty("VioCount", String.valueOf(count));
				o.addProperty("jifenTotal", String.valueOf(points));
				o.addProperty("feeTotal", String.valueOf(fee));
				o.addProperty("YXQZ", s(reg, "YXQZ"));
				o.addProperty("HPZL_V", reg != null ? s(reg, "HPZL_V") : hpzlName(s(c, "hpzl")));
				o.addProperty("CLLX_V", s(reg, "CLLX_V"));
				o.addProperty("CLPP1", s(reg, "CLPP1"));
				o.addProperty("ZT_V", s(reg, "ZT_V"));
			} else {
				o.addProperty("state", s(c, "state"));
				o.addProperty("errMsg", s(c, "errMsg"));
			}
			out.add(o);
		}
		return ok(out);
	}

	private Object delCar(Req r) {
		String account = v(r, "userAccount");
		String[] plates = v(r, "hphm").split(",");
		String[] kinds = v(r, "hpzl").split(",");
		int n = 0;
		for (int i = 0; i < plates.length; i++) {
			String hpzl = i < kinds.length ? kinds[i].trim() : "";
			for (JsonObject c : rows(b.table("carBindings"), "userAccount", account)) {
				if (s(c, "hphm").equals(plates[i].trim()) && s(c, "hpzl").equals(hpzl)) {
					b.table("carBindings").remove(c);
					n++;
				}
			}
		}
		if (n == 0) {
			return fail("未找到绑定的车辆");
		}
		b.save();
		return ok("");
	}

	private Object bindCar(Req r) {
		String account = v(r, "userAccount");
		if (k.userByAccount(account) == null) {
			return fail("请先登录");
		}
		String hphm = v(r, "hphm").toUpperCase();
		String hpzl = v(r, "hpzl");
		if (hphm.length() < 7 || empty(hpzl)) {
			return fail("请输入正确的车牌号码");
		}
		for (JsonObject c : rows(b.table("carBindings"), "userAccount", account)) {
			if (s(c, "hphm").equals(hphm) && s(c, "hpzl").equals(hpzl)) {
				if ("3".equals(s(c, "state"))) {
					b.table("carBindings").remove(c);
				} else {
					return fail("1".equals(s(c, "state")) ? "该车辆正在审核中" : "该车辆已绑定");
				}
			}
		}
		JsonObject c = newBinding(b, account, hphm, hpzl, v(r, "fdjh"), v(r, "sbdh"), r.p("picData"));
		if (c == null) {
			return fail("车辆信息不匹配，请核对后重试");
		}
		b.save();
		return ok("");
	}

	private Object getCarInfo(Req r) {
		JsonObject reg = car(b, v(r, "hphm"), v(r, "hpzl"));
		if (reg == null) {
			return fail("未查询到车辆信息");
		}
		return ok(pick(reg, "HPHM", "HPZL", "HPZL_V", "CLLX", "CLLX_V", "CLPP1", "DJZSBH", "CSYS", "CCDJRQ", "YXQZ", "ZT",
				"ZT_V"));
	}

	private Object carViolations(Req r, boolean history) {
		if (car(b, v(r, "hphm"), v(r, "hpzl")) == null) {
			return fail("未查询到车辆信息");
		}
		JsonArray out = new JsonArray();
		for (JsonObject w : violationsOf(v(r, "hphm").toUpperCase(), v(r, "hpzl"))) {
			out.add(carViolationOut(w));
		}
		return ok(out);
	}

	private Object queryVioSurveil(Req r) {
		if (!empty(v(r, "captcha"))) {
			boolean good = k.checkCaptcha(r, "imagecode", v(r, "captcha"), false);
			b.save();
			if (!good) {
				return fail("验证码错误");
			}
		}
		JsonObject reg = car(b, v(r, "hphm"), v(r, "hpzl"));
		if (reg == null) {
			return fail("未查询到车辆信息");
		}
		String sbdh = v(r, "sbdh").toUpperCase();
		if (empty(sbdh) || !s(reg, "CLSBDH").toUpperCase().endsWith(sbdh)) {
			return fail("车辆识别代号不正确");
		}
		JsonArray out = new JsonArray();
		for (JsonObject w : violationsOf(s(reg, "HPHM"), s(reg, "HPZL"))) {
			if (!"1".equals(s(w, "clbj"))) {
				out.add(carViolationOut(w));
			}
		}
		return ok(out);
	}

	private Object illegalQuery(Req r) {
		JsonObject reg = car(b, v(r, "hphm"), v(r, "hpzl"));
		if (reg == null || !s(reg, "CLSBDH").toUpperCase().endsWith(v(r, "frame").toUpperCase())
				|| !s(reg, "FDJH").toUpperCase().endsWith(v(r, "engine").toUpperCase())) {
			return fail("车辆信息不正确");
		}
		// the payment-result query lists handled violations too, each with its state
		JsonArray out = new JsonArray();
		int points = 0;
		for (JsonObject w : violationsOf(s(reg, "HPHM"), s(reg, "HPZL"))) {
			JsonObject o = pick(w, "id", "wfsj", "wfdz", "fkje", "wfjfs", "znj", "jdsbh", "clbj");
			o.addProperty("wfxw", s(w, "wfxw_v"));
			out.add(o);
			points += intOf(s(w, "wfjfs"));
		}
		JsonObject env = ok(out);
		env.addProperty("allfen", String.valueOf(points));
		return env;
	}

	private Object illegalPhoneCheck(Req r) {
		JsonObject reg = car(b, v(r, "hphm"), v(r, "hpzl"));
		if (reg == null) {
			return fail("未查询到车辆信息");
		}
		if (empty(v(r, "phone")) || !s(reg, "SJHM").equals(v(r, "phone"))) {
			return fail("手机号码与车辆登记信息不符");
		}
		return ok("");
	}

	private Object illegalInfo(Req r) {
		JsonObject w = find(b.table("carViolations"), "id", v(r, "id"));
		if (w == null) {
			return fail("未查询到违法信息");
		}
		JsonObject reg = car(b, s(w, "hphm"), s(w, "hpzl"));
		JsonObject o = pick(w, "id", "wfsj", "wfdz", "fkje", "wfjfs", "znj", "jdsbh", "clbj", "pic");
		o.addProperty("wfxw", s(w, "wfxw_v"));
		o.addProperty("name", s(reg, "SYR"));
		return ok(o);
	}

	// ---- captchas, towing ----

	private Object fetchcodeimage(Req r) throws Exception {
		String[] c = k.issueCaptcha(r, "imagecode");
		b.save();
		JsonObject o = new JsonObject();
		o.addProperty("image", c[1]);
		return ok(o);
	}

	private Object tuocheCaptcha(Req r) throws Exception {
		String[] c = k.issueCaptcha(r, "tuoche");
		b.save();
		JsonObject o = new JsonObject();
		o.addProperty("code", c[0]);
		o.addProperty("image", c[1]);
		return ok(o);
	}

	private Object tuocheQuery(Req r) {
		boolean good = k.checkCaptcha(r, "tuoche", v(r, "captcha"), true);
		b.save();
		if (!good) {
			return fail("验证码错误");
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject t : rows(b.table("towRecords"), "hphm", v(r, "hphm").toUpperCase())) {
			if (s(t, "hpzl").equals(v(r, "hpzl"))) {
				l.add(t);
			}
		}
		newestFirstBy(l, "zfsj");
		JsonArray out = new JsonArray();
		if (!l.isEmpty()) {
			out.add(pick(l.get(0), "wfdz", "wfsj", "zfsj", "hpzl", "hphm", "zfdw", "stopaddress", "pic", "voilation"));
		}
		return ok(out);
	}

	private Object trailerSend(Req r) {
		List<JsonObject> l = rows(b.table("towRecords"), "hphm", v(r, "carnum").toUpperCase());
		newestFirstBy(l, "zfsj");
		JsonArray out = new JsonArray();
		for (JsonObject t : l) {
			JsonObject o = new JsonObject();
			o.addProperty("carnum", s(t, "hphm"));
			o.addProperty("carnumtype", hpzlName(s(t, "hpzl")));
			o.addProperty("depname", s(t, "zfdw"));
			o.addProperty("lawdate", s(t, "wfsj"));
			o.addProperty("logdate", s(t, "zfsj"));
			o.addProperty("parkadd", s(t, "stopaddress"));
			o.addProperty("place", s(t, "wfdz"));
			o.addProperty("unlawact", s(t, "voilation"));
			out.add(o);
		}
		return ok(out);
	}

	// ---- 2.6 driving-licence business ----

	private static Date day(String yyyyMMdd) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(yyyyMMdd);
		} catch (ParseException e) {
			return null;
		}
	}

	/** the reason the user cannot apply, or null; out receives the licence */
	private String cannotApply(String account, boolean exchange, JsonObject[] out) {
		JsonObject u = k.userByAccount(account);
		if (u == null) {
			return "请先登录";
		}
		if (!"1".equals(s(u, "identityStatus"))) {
			return "请先完成实名认证";
		}
		JsonObject lic = boundLicence(account);
		if (lic == null) {
			return "请先绑定驾驶证";
		}
		for (JsonObject a : rows(b.table("licenceApps"), "userAccount", account)) {
			if ("0".equals(s(a, "status")) && !"new".equals(s(a, "type"))) {
				return "您有正在办理的驾驶证业务，请等待办理完成";
			}
		}
		if (exchange) {
			Date end = day(s(lic, "YXQZ"));
			Calendar limit = Calendar.getInstance();
			limit.add(Calendar.DAY_OF_MONTH, 90);
			if (end == null || end.after(limit.getTime())) {
				return "驾驶证有效期满前90日内方可申请换证";
			}
		}
		out[0] = lic;
		return null;
	}

	private Object checkCanApply(Req r, boolean exchange) {
		JsonObject[] lic = new JsonObject[1];
		String why = cannotApply(v(r, "userAccount"), exchange, lic);
		if (why != null) {
			return fail(why);
		}
		JsonObject l = lic[0];
		JsonObject o = new JsonObject();
		o.addProperty("name", s(l, "XM"));
		o.addProperty("status", s(l, "ZT_V"));
		o.addProperty("dabh", s(l, "DABH"));
		o.addProperty("jszbh", s(l, "SFZMHM"));
		o.addProperty("cclzrq", s(l, "CCLZRQ"));
		o.addProperty("jzcx", s(l, "ZJCX"));
		o.addProperty("yxqs", s(l, "YXQS"));
		o.addProperty("yxqz", s(l, "YXQZ"));
		o.addProperty("xytjrq", s(l, "XYTJRQ"));
		o.addProperty("ljjf", s(l, "LJJF"));
		return ok(o);
	}

	private JsonObject newApp(String account, String type, String typeDesc) {
		JsonArray t = b.table("licenceApps");
		JsonObject a = new JsonObject();
		a.addProperty("id", nextId(t, "id"));
		a.addProperty("userAccount", account);
		a.addProperty("type", type);
		a.addProperty("typeDesc", typeDesc);
		a.addProperty("status", "0");
		a.addProperty("errMsg", "");
		a.addProperty("created", now());
		t.add(a);
		return a;
	}

	private Object commitApplyLicense(Req r) {
		String account = v(r, "userAccount");
		if (k.userByAccount(account) == null) {
			return fail("请先登录");
		}
		if (empty(v(r, "name")) || empty(v(r, "zjhm"))) {
			return fail("请填写姓名和证件号码");
		}
		if (empty(r.p("zjzpFacePic")) || empty(r.p("zjzpBackPic"))) {
			return fail("请上传身份证明照片");
		}
		JsonObject a = newApp(account, "new", "驾驶证申领");
		for (String key : new String[] { "name", "zjhm", "address", "contactPhone", "zjcx", "zphzm", "gender" }) {
			a.addProperty(key, v(r, key));
		}
		for (String key : new String[] { "zjzpFacePic", "zjzpBackPic", "driverHealthPic", "residenceFacePic",
				"residenceBackPic" }) {
			a.addProperty(key + "Url", b.storePhoto(r.p(key)));
		}
		b.save();
		return ok("");
	}

	private Object licenceApply(Req r, boolean exchange) {
		String account = v(r, "userAccount");
		JsonObject[] lic = new JsonObject[1];
		String why = cannotApply(account, exchange, lic);
		if (why != null) {
			return fail(why);
		}
		if (empty(r.p("driverPhoto"))) {
			return fail("请上传驾驶人照片");
		}
		JsonObject a = newApp(account, exchange ? "exchange" : "repair", exchange ? "驾驶证换证" : "驾驶证补证");
		a.addProperty("sfzmhm", s(lic[0], "SFZMHM"));
		a.addProperty("getMethod", v(r, "getMethod"));
		a.addProperty(exchange ? "lostReason" : "lostDay", v(r, exchange ? "lostReason" : "lostDay"));
		a.addProperty("driverPhotoUrl", b.storePhoto(r.p("driverPhoto")));
		b.save();
		return ok("");
	}

	// ---- 2.7 annual inspection ----

	private JsonObject inspectionCar(String hphm, String hpys) {
		String plate = hphm.trim().toUpperCase();
		for (com.google.gson.JsonElement e : b.table("carRegistry")) {
			JsonObject c = e.getAsJsonObject();
			String h = s(c, "HPHM");
			if ((h.equals(plate) || h.substring(1).equals(plate)) && s(c, "HPZL").equals(hpys)) {
				return c;
			}
		}
		return null;
	}

	private Object validCarInfo(Req r) {
		JsonObject c = inspectionCar(v(r, "hphm"), v(r, "hpys"));
		if (c == null) {
			return fail("未查询到车辆信息，请核对号牌号码和号牌种类");
		}
		String sbdh = v(r, "sbdh").toUpperCase();
		if (empty(sbdh) || !s(c, "CLSBDH").toUpperCase().endsWith(sbdh)) {
			return fail("车辆识别代号不正确");
		}
		if ((!empty(s(c, "NJ_CLLX")) && !s(c, "NJ_CLLX").equals(v(r, "hpzl")))
				|| (!empty(s(c, "NJ_CLXZ")) && !s(c, "NJ_CLXZ").equals(v(r, "clxz")))
				|| (!empty(s(c, "NJ_QDLX")) && !s(c, "NJ_QDLX").equals(v(r, "qdlx")))) {
			return fail("车辆类型、车辆性质或驱动类型与登记信息不符");
		}
		return ok("");
	}

	private int booked(String periodid, String yyrq) {
		int n = 0;
		for (JsonObject a : rows(b.table("appointments"), "periodid", periodid)) {
			String st = s(a, "status");
			if (s(a, "yysj").equals(yyrq) && ("0".equals(st) || "1".equals(st) || "8".equals(st))) {
				n++;
			}
		}
		return n;
	}

	private int left(JsonObject period, String yyrq) {
		return intOf(s(period, "capacity")) - booked(s(period, "stationTimePeriodid"), yyrq);
	}

	private boolean stationHasRoom(String stationid, String yyrq) {
		for (JsonObject p : rows(b.table("periods"), "stationid", stationid)) {
			if (left(p, yyrq) > 0) {
				return true;
			}
		}
		return false;
	}

	/** the next 7 working days after today */
	private static List<String> workingDays() {
		List<String> l = new ArrayList<String>();
		Calendar c = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		while (l.size() < 7) {
			c.add(Calendar.DAY_OF_MONTH, 1);
			int dow = c.get(Calendar.DAY_OF_WEEK);
			if (dow != Calendar.SATURDAY && dow != Calendar.SUNDAY) {
				l.add(f.format(c.getTime()));
			}
		}
		return l;
	}

	private Object getAvailableDay(Req r) {
		JsonArray out = new JsonArray();
		for (String d : workingDays()) {
			for (com.google.gson.JsonElement e : b.table("stations")) {
				if (stationHasRoom(s(e.getAsJsonObject(), "stationid"), d)) {
					JsonObject o = new JsonObject();
					o.addProperty("time", d);
					out.add(o);
					break;
				}
			}
		}
		return ok(out);
	}

	private Object getAvailableStationByDate(Req r) {
		String d = v(r, "yyrq");
		JsonArray out = new JsonArray();
		if (!workingDays().contains(d)) {
			return ok(out);
		}
		for (com.google.gson.JsonElement e : b.table("stations")) {
			JsonObject st = e.getAsJsonObject();
			if (stationHasRoom(s(st, "stationid"), d)) {
				out.add(pick(st, "stationid", "name", "address"));
			}
		}
		return ok(out);
	}

	private Object getPeriodByStation(Req r) {
		String d = v(r, "yyrq");
		JsonArray out = new JsonArray();
		for (JsonObject p : rows(b.table("periods"), "stationid", v(r, "stationid"))) {
			JsonObject o = pick(p, "stationTimePeriodid", "periodTime");
			o.addProperty("sykys", String.valueOf(Math.max(0, left(p, d))));
			out.add(o);
		}
		return ok(out);
	}

	private Object makeAppointment(Req r) {
		String hphm = v(r, "hphm").toUpperCase();
		String yysj = v(r, "yysj");
		JsonObject st = find(b.table("stations"), "stationid", v(r, "stationid"));
		JsonObject p = find(b.table("periods"), "stationTimePeriodid", v(r, "periodid"));
		if (st == null || p == null || !s(p, "stationid").equals(s(st, "stationid"))) {
			return fail("检测站或预约时段不存在");
		}
		if (!workingDays().contains(yysj)) {
			return fail("预约日期不在可预约范围内");
		}
		if (empty(v(r, "contactPhone"))) {
			return fail("联系电话不能为空");
		}
		JsonArray t = b.table("appointments");
		for (JsonObject a : rows(t, "hphm", hphm)) {
			if ("0".equals(s(a, "status"))) {
				return fail("该车辆已有未完成的预约，流水号" + s(a, "yylsh"));
			}
		}
		if (left(p, yysj) <= 0) {
			return fail("该时段预约已满，请选择其他时段");
		}
		JsonObject a = new JsonObject();
		a.addProperty("yylsh", AccountKit.serial(t, "yylsh"));
		a.addProperty("yymm", AccountKit.digits(6));
		a.addProperty("status", "0");
		a.addProperty("hphm", hphm);
		for (String key : new String[] { "hpzl", "hpys", "qdlx", "clxz", "contactPhone", "yysj", "stationid", "periodid" }) {
			a.addProperty(key, v(r, key));
		}
		a.addProperty("period", s(p, "periodTime"));
		a.addProperty("stationName", s(st, "name"));
		a.addProperty("created", now());
		a.addProperty("cancelTime", "");
		a.addProperty("signTime", "");
		a.addProperty("rejectTime", "");
		t.add(a);
		b.save();
		return ok(pick(a, "yylsh", "yymm"));
	}

	private JsonObject appointment(Req r) {
		JsonObject a = find(b.table("appointments"), "yylsh", v(r, "yylsh"));
		if (a == null || !s(a, "hphm").equals(v(r, "hphm").toUpperCase()) || !s(a, "yymm").equals(v(r, "yymm"))) {
			return null;
		}
		// a booking whose day has passed without signing in is missed
		if ("0".equals(s(a, "status")) && s(a, "yysj").compareTo(AccountKit.today()) < 0) {
			a.addProperty("status", "3");
			b.save();
		}
		return a;
	}

	private Object getAppointment(Req r) {
		JsonObject a = appointment(r);
		if (a == null) {
			return fail("预约信息不存在");
		}
		return ok(pick(a, "yylsh", "yymm", "status", "hphm", "hpzl", "hpys", "qdlx", "clxz", "stationName", "created",
				"yysj", "period", "periodid", "stationid", "contactPhone", "cancelTime", "signTime", "rejectTime"));
	}

	private Object cancelAppointment(Req r) {
		JsonObject a = appointment(r);
		if (a == null) {
			return fail("预约信息不存在");
		}
		if (!"0".equals(s(a, "status"))) {
			return fail("该预约当前状态不能取消");
		}
		a.addProperty("status", "2");
		a.addProperty("cancelTime", now());
		b.save();
		return ok("");
	}

	private Object findNoAndPassword(Req r) {
		String phone = v(r, "phone");
		for (JsonObject a : rows(b.table("appointments"), "hphm", v(r, "hphm").toUpperCase())) {
			if ("0".equals(s(a, "status")) && !empty(phone) && s(a, "contactPhone").equals(phone)
					&& (empty(v(r, "hpys")) || s(a, "hpys").equals(v(r, "hpys")))) {
				k.outbox(phone, "您的车辆" + s(a, "hphm") + "年检预约流水号" + s(a, "yylsh") + "，预约密码" + s(a, "yymm") + "。");
				b.save();
				return ok("");
			}
		}
		return fail("未找到该车辆的有效预约，请核对号牌号码和联系电话");
	}
}
