// Stand-in for the app's backend server: quick accident handling (server.md 2.13), simple quick claims (2.14)
// and user uploads (2.15).
package backend;

import static backend.AccountKit.coord;
import static backend.AccountKit.display;
import static backend.AccountKit.distDesc;
import static backend.AccountKit.distanceTo;
import static backend.AccountKit.empty;
import static backend.AccountKit.find;
import static backend.AccountKit.nearestFirst;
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

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class AccountClaims {
	private static final String[] CASE_KEYS = { "id", "reportNo", "userAccount", "accidentAddress", "accidentTime", "lng",
			"lat", "picAll", "picNear", "picHit1", "picHit2", "picDataOther", "picDriveLicense1", "picDriveLicense2",
			"picCarLicense1", "picCarLicense2", "phone1", "phone2", "name1", "name2", "driveLicense1", "driveLicense2",
			"hphm1", "hphm2", "duty1", "duty2", "issueType", "issueTypeDesc", "submitRemark", "judgeByPolice",
			"policeJudgeing", "judgeHelpingState", "userOperateStep", "issueState", "issueStateDisplay", "created",
			"createdDisplay", "submitTime", "dealTime", "judgeTime", "cancelTime", "errMsg", "downloadDutyDocUrl",
			"trafficPoliceStationName", "trafficPoliceStationPhone", "trafficPoliceStationAddress",
			"trafficPoliceStationlng", "trafficPoliceStationlat" };
	private static final String[] KP_KEYS = { "id", "yylsh", "yymm", "accidentAddress", "picAllUrl", "picNearUrl",
			"picHitUrl", "picDriveUrl", "name1", "sfzhm1", "phone1", "hphmDes1", "dutyType1", "name2", "sfzhm2", "phone2",
			"hphmDes2", "dutyType2", "status", "created" };
	private static final String PUBLISHED = "10604";

	private final Backend b;
	private final AccountKit k;

	private AccountClaims(Backend b, AccountKit k) {
		this.b = b;
		this.k = k;
	}

	static void register(Backend b, AccountKit k) {
		final AccountClaims a = new AccountClaims(b, k);
		// 2.13
		b.on("quickPay/getMyPrepareData", r -> a.getMyPrepareData(r));
		b.on("quickPay/setNewOrder", r -> a.setNewOrder(r));
		b.on("quickPay/uploadStep1", r -> a.uploadStep1(r));
		b.on("quickPay/uploadStep2", r -> a.uploadStep2(r));
		b.on("quickPay/uploadStep3", r -> a.uploadStep3(r));
		b.on("quickPay/dutyConfirmInput1", r -> a.dutyConfirmInput1(r));
		b.on("quickPay/requestPoliceJudgeHelp", r -> a.requestPoliceJudgeHelp(r));
		b.on("quickPay/tryGetPoliceJudgeResult", r -> a.tryGetPoliceJudgeResult(r));
		b.on("quickPay/cancelPoliceJudgeHelp", r -> a.cancelPoliceJudgeHelp(r));
		b.on("quickPay/disagreesWithPoliceJudge", r -> a.disagreesWithPoliceJudge(r));
		b.on("quickPay/dutyConfirmInput2", r -> a.dutyConfirmInput2(r));
		b.on("quickPay/sendsmsCode", r -> a.sendsmsCode(r));
		b.on("quickPay/sumitData2", r -> a.submitData(r));
		b.on("quickPay/sumitData", r -> a.submitData(r));
		b.on("quickPay/getHisDataByPage", r -> a.getHisDataByPage(r));
		b.on("quickPay/getSearchCaseVerificationCode", r -> a.caseCaptcha(r));
		b.on("quickPay/searchCase", r -> a.searchCase(r));
		b.on("quickPay/getInsuranceCompanyListByPage", r -> a.insurers(r));
		b.on("admin/judge", r -> a.judge(r));
		// 2.14
		b.on("accidentQuickManage/submit", r -> a.kpDraft(r));
		b.on("accidentQuickManageNew/submitWithAuth", r -> a.kpSubmit(r));
		b.on("accidentQuickManageNew/getMySubmitionByPageWithAuth", r -> a.kpList(r));
		b.on("soonpay/getkclporderinfo", r -> a.kpInfo(r));
		b.on("soonpay/getfujinpoi", r -> a.kpPoints(r));
		// 2.15
		b.on("userupload/uploadCongestionReportWithAuth", r -> a.uploadReport(r, false));
		b.on("userupload/uploadTrafficCrash", r -> a.uploadReport(r, true));
		b.on("userupload/uploadDeviceError", r -> a.uploadDeviceError(r));
		b.on("userupload/getUserSharedReports", r -> a.getUserSharedReports(r));
		b.on("trafficSignal/submitSuggestion", r -> a.submitSuggestion(r));
	}

	// ---- 2.13 quick accident handling ----

	private JsonObject openCase(String account) {
		for (JsonObject c : rows(b.table("qpCases"), "userAccount", account)) {
			if ("0".equals(s(c, "issueState"))) {
				return c;
			}
		}
		return null;
	}

	private static JsonObject caseOut(JsonObject c) {
		return pick(c, CASE_KEYS);
	}

	private static void state(JsonObject c, String issueState, String display) {
		c.addProperty("issueState", issueState);
		c.addProperty("issueStateDisplay", display);
	}

	private Object getMyPrepareData(Req r) {
		JsonObject c = openCase(v(r, "userAccount"));
		if (c == null) {
			return fail("无上一次保存数据");
		}
		// the app resumes from what was saved: a field not filled yet (a picture not taken) is absent, not ""
		JsonObject o = caseOut(c);
		for (String key : CASE_KEYS) {
			if (empty(s(o, key))) {
				o.remove(key);
			}
		}
		return ok(o);
	}

	private Object setNewOrder(Req r) {
		JsonObject c = openCase(v(r, "userAccount"));
		if (c != null) {
			state(c, "2", "已撤销");
			c.addProperty("cancelTime", now());
			b.save();
		}
		return ok("");
	}

	/** the traffic police unit (brigade 101 or squad 102) nearest to the point */
	private JsonObject nearestStation(Double lat, Double lng) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : b.table("pois")) {
			String t = s(e.getAsJsonObject(), "poitype");
			if ("101".equals(t) || "102".equals(t)) {
				l.add(e.getAsJsonObject());
			}
		}
		nearestFirst(l, lat, lng);
		return l.isEmpty() ? null : l.get(0);
	}

	private void photo(JsonObject c, String key, String base64) {
		if (!empty(base64)) {
			c.addProperty(key, b.storePhoto(base64));
		} else if (!c.has(key)) {
			c.addProperty(key, "");
		}
	}

	private Object uploadStep1(Req r) {
		String account = v(r, "userAccount");
		if (k.userByAccount(account) == null) {
			return fail("请先登录");
		}
		if (empty(v(r, "accidentAddress"))) {
			return fail("请填写事故地点");
		}
		JsonObject c = openCase(account);
		if (c == null) {
			JsonArray t = b.table("qpCases");
			c = new JsonObject();
			c.addProperty("id", nextId(t, "id"));
			c.addProperty("userAccount", account);
			c.addProperty("created", now());
			c.addProperty("createdDisplay", display(now()));
			c.addProperty("accidentTime", now());
			c.addProperty("judgeByPolice", "0");
			c.addProperty("policeJudgeing", "0");
			c.addProperty("judgeHelpingState", "0");
			state(c, "0", "处理中");
			t.add(c);
		}
		c.addProperty("accidentAddress", v(r, "accidentAddress"));
		c.addProperty("lng", v(r, "lng"));
		c.addProperty("lat", v(r, "lat"));
		photo(c, "picAll", r.p("picAllData"));
		photo(c, "picNear", r.p("picNearData"));
		photo(c, "picHit1", r.p("picHit1Data"));
		photo(c, "picHit2", r.p("picHit2Data"));
		photo(c, "picDriveLicense1", r.p("picLiscense1Data"));
		photo(c, "picDriveLicense2", r.p("picLiscense2Data"));
		c.addProperty("picDataOther", k.photos(r.p("picOtherData")));
		JsonObject st = nearestStation(coord(v(r, "lat")), coord(v(r, "lng")));
		c.addProperty("trafficPoliceStationName", s(st, "name"));
		c.addProperty("trafficPoliceStationPhone", s(st, "phone"));
		c.addProperty("trafficPoliceStationAddress", s(st, "address"));
		c.addProperty("trafficPoliceStationlng", s(st, "longitude"));
		c.addProperty("trafficPoliceStationlat", s(st, "latitude"));
		c.addProperty("userOperateStep", "2");
		b.save();
		return ok(pick(c, "trafficPoliceStationName", "trafficPoliceStationPhone", "trafficPoliceStationAddress",
				"trafficPoliceStationlng", "trafficPoliceStationlat"));
	}

	private Object uploadStep2(Req r) {
		JsonObject c = openCase(v(r, "userAccount"));
		if (c == null) {
			return fail("请先上传事故照片");
		}
		if (!v(r, "phone1").matches("1\\d{10}") || !v(r, "phone2").matches("1\\d{10}")) {
			return fail("请输入正确的手机号码");
		}
		c.addProperty("phone1", v(r, "phone1"));
		c.addProperty("phone2", v(r, "phone2"));
		c.addProperty("userOperateStep", "3");
		b.save();
		return ok("");
	}

	private Object uploadStep3(Req r) {
		JsonObject c = openCase(v(r, "userAccount"));
		if (c == null) {
			return fail("请先上传事故照片");
		}
		photo(c, "picDriveLicense1", r.p("picDriveLicense1"));
		photo(c, "picDriveLicense2", r.p("picDriveLicense2"));
		photo(c, "picCarLicense1", r.p("picCarLicense1"));
		photo(c, "picCarLicense2", r.p("picCarLicense2"));
		c.addProperty("userOperateStep", "4");
		b.save();
		return ok(pick(c, "trafficPoliceStationName", "trafficPoliceStationPhone"));
	}

	private Object dutyConfirmInput1(Req r) {
		JsonObject c = openCase(v(r, "userAccount"));
		if (c == null) {
			return fail("无进行中的案件");
		}
		if (empty(v(r, "issueType"))) {
			return fail("请选择事故类型");
		}
		c.addProperty("issueType", v(r, "issueType"));
		c.addProperty("issueTypeDesc", v(r, "issueTypeDesc"));
		c.addProperty("userOperateStep", "6");
		b.save();
		return ok("");
	}

	private Object requestPoliceJudgeHelp(Req r) {
		JsonObject c = openCase(v(r, "userAccount"));
		if (c == null) {
			return fail("无进行中的案件");
		}
		c.addProperty("judgeHelpingState", "1");
		c.addProperty("policeJudgeing", "0");
		c.addProperty("judgeByPolice", "0");
		c.addProperty("userOperateStep", "4");
		b.save();
		return ok("");
	}

	private Object tryGetPoliceJudgeResult(Req r) {
		JsonObject c = openCase(v(r, "userAccount"));
		if (c == null) {
			return fail("无进行中的案件");
		}
		return ok(pick(c, "judgeByPolice", "policeJudgeing", "duty1", "duty2", "issueTypeDesc"));
	}

	private Object cancelPoliceJudgeHelp(Req r) {
		JsonObject c = openCase(v(r, "userAccount"));
		if (c == null) {
			return fail("无进行中的案件");
		}
		c.addProperty("judgeHelpingState", "0");
		c.addProperty("policeJudgeing", "0");
		b.save();
		return ok("");
	}

	private Object disagreesWithPoliceJudge(Req r) {
		JsonObject c = openCase(v(r, "userAccount"));
		if (c == null) {
			return fail("无进行中的案件");
		}
		state(c, "3", "有争议，请到" + s(c, "trafficPoliceStationName") + "处理");
		c.addProperty("dealTime", now());
		b.save();
		return ok("");
	}

	private static boolean dutiesAgree(String d1, String d2) {
		return ("全责".equals(d1) && "无责".equals(d2)) || ("无责".equals(d1) && "全责".equals(d2))
				|| ("同等".equals(d1) && "同等".equals(d2));
	}

	private Object dutyConfirmInput2(Req r) {
		JsonObject c = openCase(v(r, "userAccount"));
		if (c == null) {
			return fail("无进行中的案件");
		}
		for (String key : new String[] { "name1", "name2", "phone1", "phone2", "hphm1", "hphm2" }) {
			if (empty(v(r, key))) {
				return fail("请填写完整的当事人信息");
			}
		}
		if (!dutiesAgree(v(r, "duty1"), v(r, "duty2"))) {
			return fail("双方责任认定不一致");
		}
		for (String key : new String[] { "name1", "name2", "phone1", "phone2", "driveLicense1", "driveLicense2", "duty1",
				"duty2", "submitRemark" }) {
			c.addProperty(key, v(r, key));
		}
		c.addProperty("hphm1", v(r, "hphm1").toUpperCase());
		c.addProperty("hphm2", v(r, "hphm2").toUpperCase());
		c.addProperty("userOperateStep", "7");
		b.save();
		return ok("");
	}

	private Object sendsmsCode(Req r) {
		JsonObject c = openCase(v(r, "userAccount"));
		if (c == null || empty(s(c, "phone1"))) {
			return fail("无进行中的案件");
		}
		k.issueSms(s(c, "phone1"), "quickPay");
		b.save();
		return ok("");
	}

	private Object submitData(Req r) {
		JsonObject c = openCase(v(r, "userAccount"));
		if (c == null) {
			return fail("无进行中的案件");
		}
		if (empty(s(c, "duty1")) || empty(s(c, "name1"))) {
			return fail("请先填写当事人信息");
		}
		if (!k.checkSms(s(c, "phone1"), "quickPay", v(r, "code"))) {
			b.save();
			return fail("验证码错误或已过期");
		}
		String reportNo = AccountKit.serial(b.table("qpCases"), "reportNo");
		c.addProperty("reportNo", reportNo);
		c.addProperty("submitTime", now());
		state(c, "1", "已提交");
		String url = b.storeFile("agreement/" + reportNo + ".html", agreement(c).getBytes(StandardCharsets.UTF_8));
		c.addProperty("downloadDutyDocUrl", url);
		b.save();
		JsonObject o = new JsonObject();
		o.addProperty("reportNo", reportNo);
		o.addProperty("agreementUrl", url);
		return ok(o);
	}

	private static String esc(String x) {
		return x.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String agreement(JsonObject c) {
		StringBuilder h = new StringBuilder();
		h.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">")
				.append("<title>道路交通事故快处协议书</title></head><body><h3>道路交通事故快处协议书</h3>");
		h.append("<p>编号：").append(esc(s(c, "reportNo"))).append("</p>");
		h.append("<p>事故时间：").append(esc(s(c, "accidentTime"))).append("</p>");
		h.append("<p>事故地点：").append(esc(s(c, "accidentAddress"))).append("</p>");
		h.append("<p>事故类型：").append(esc(s(c, "issueType"))).append(" ").append(esc(s(c, "issueTypeDesc"))).append("</p>");
		h.append("<table border=\"1\" cellspacing=\"0\" cellpadding=\"4\"><tr><th></th><th>甲方</th><th>乙方</th></tr>");
		String[][] rowsOf = { { "姓名", "name" }, { "电话", "phone" }, { "驾驶证号", "driveLicense" }, { "号牌号码", "hphm" },
				{ "责任", "duty" } };
		for (String[] row : rowsOf) {
			h.append("<tr><td>").append(row[0]).append("</td><td>").append(esc(s(c, row[1] + "1"))).append("</td><td>")
					.append(esc(s(c, row[1] + "2"))).append("</td></tr>");
		}
		h.append("</table><p>补充说明：").append(esc(s(c, "submitRemark"))).append("</p>");
		h.append("<p>双方当事人对上述事实及责任无异议，自行协商处理。</p>");
		h.append("<p>管辖交警：").append(esc(s(c, "trafficPoliceStationName"))).append(" ")
				.append(esc(s(c, "trafficPoliceStationPhone"))).append("</p>");
		h.append("<p>提交时间：").append(esc(s(c, "submitTime"))).append("</p>");
		for (String key : new String[] { "picAll", "picNear", "picHit1", "picHit2" }) {
			if (!empty(s(c, key))) {
				h.append("<img src=\"").append(esc(s(c, key))).append("\" width=\"100%\"/>");
			}
		}
		h.append("</body></html>");
		return h.toString();
	}

	private Object getHisDataByPage(Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : rows(b.table("qpCases"), "userAccount", v(r, "userAccount"))) {
			if (!"0".equals(s(c, "issueState"))) {
				l.add(c);
			}
		}
		newestFirst(l);
		JsonArray out = new JsonArray();
		for (JsonObject c : page(l, page(r))) {
			out.add(caseOut(c));
		}
		return ok(out);
	}

	private Object caseCaptcha(Req r) throws Exception {
		String[] c = k.issueCaptcha(r, "quickPay");
		b.save();
		return ok(c[1]);
	}

	private Object searchCase(Req r) {
		boolean good = k.checkCaptcha(r, "quickPay", v(r, "code"), false);
		b.save();
		if (!good) {
			return fail("验证码错误");
		}
		String phone = v(r, "phone");
		JsonObject c = empty(v(r, "caseNo")) ? null : find(b.table("qpCases"), "reportNo", v(r, "caseNo"));
		if (c == null || empty(phone) || !(phone.equals(s(c, "phone1")) || phone.equals(s(c, "phone2")))) {
			return fail("未查询到案件信息，请核对案件编号和手机号码");
		}
		return ok(caseOut(c));
	}

	private Object insurers(Req r) {
		List<JsonObject> l = rows(b.table("insurers"), null, null);
		Collections.sort(l, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject c) {
				return Integer.compare(AccountKit.intOf(s(a, "seq")), AccountKit.intOf(s(c, "seq")));
			}
		});
		JsonArray out = new JsonArray();
		for (JsonObject o : page(l, page(r))) {
			out.add(pick(o, "name", "phone", "icon"));
		}
		return ok(out);
	}

	/** admin/judge: userAccount (or id); without duty1 the police start reviewing, with it they decide */
	private Object judge(Req r) {
		JsonObject c = empty(v(r, "id")) ? openCase(v(r, "userAccount")) : find(b.table("qpCases"), "id", v(r, "id"));
		if (c == null || !"0".equals(s(c, "issueState")) || !"1".equals(s(c, "judgeHelpingState"))) {
			return fail("没有等待交警定责的案件");
		}
		if (empty(v(r, "duty1"))) {
			c.addProperty("policeJudgeing", "1");
		} else {
			if (!dutiesAgree(v(r, "duty1"), v(r, "duty2"))) {
				return fail("duty1/duty2 应为 全责/无责、无责/全责 或 同等/同等");
			}
			c.addProperty("duty1", v(r, "duty1"));
			c.addProperty("duty2", v(r, "duty2"));
			if (!empty(v(r, "issueTypeDesc"))) {
				c.addProperty("issueTypeDesc", v(r, "issueTypeDesc"));
			}
			c.addProperty("judgeByPolice", "1");
			c.addProperty("policeJudgeing", "0");
			c.addProperty("judgeHelpingState", "0");
			c.addProperty("judgeTime", now());
			c.addProperty("userOperateStep", "5");
			k.message(s(c, "userAccount"), "交警定责结果",
					"您在" + s(c, "accidentAddress") + "的事故已由交警定责：甲方" + v(r, "duty1") + "，乙方" + v(r, "duty2") + "。");
		}
		b.save();
		return ok(caseOut(c));
	}

	// ---- 2.14 simple quick claims ----

	private Object kpDraft(Req r) {
		if (empty(v(r, "accidentAddress")) || empty(r.p("picFace"))) {
			return fail("请填写事故地点并上传照片");
		}
		JsonArray t = b.table("kpOrders");
		JsonObject o = new JsonObject();
		o.addProperty("id", nextId(t, "id"));
		o.addProperty("userAccount", v(r, "userAccount"));
		o.addProperty("phone1", v(r, "phone"));
		o.addProperty("accidentAddress", v(r, "accidentAddress"));
		o.addProperty("picAllUrl", b.storePhoto(r.p("picFace")));
		o.addProperty("picBackUrl", b.storePhoto(r.p("picBack")));
		o.addProperty("picHitUrl", b.storePhoto(r.p("picHit")));
		o.addProperty("picLeftSideUrl", b.storePhoto(r.p("picLeftSide")));
		o.addProperty("status", "草稿");
		o.addProperty("created", now());
		t.add(o);
		b.save();
		return ok("");
	}

	private Object kpSubmit(Req r) {
		if (empty(v(r, "accidentAddress"))) {
			return fail("请填写事故地点");
		}
		if (empty(r.p("picAllData"))) {
			return fail("请上传事故照片");
		}
		if (empty(v(r, "name1")) || empty(v(r, "phone1")) || empty(v(r, "name2")) || empty(v(r, "phone2"))) {
			return fail("请填写完整的当事人信息");
		}
		JsonArray t = b.table("kpOrders");
		JsonObject o = new JsonObject();
		o.addProperty("id", nextId(t, "id"));
		o.addProperty("yylsh", AccountKit.serial(t, "yylsh"));
		o.addProperty("yymm", AccountKit.digits(6));
		o.addProperty("userAccount", v(r, "userAccount"));
		for (String key : new String[] { "accidentAddress", "name1", "sfzhm1", "phone1", "hphmDes1", "dutyType1", "name2",
				"sfzhm2", "phone2", "hphmDes2", "dutyType2", "lng", "lat" }) {
			o.addProperty(key, v(r, key));
		}
		o.addProperty("picAllUrl", b.storePhoto(r.p("picAllData")));
		o.addProperty("picNearUrl", b.storePhoto(r.p("picNearData")));
		o.addProperty("picHitUrl", b.storePhoto(r.p("picHitData")));
		o.addProperty("picDriveUrl", b.storePhoto(r.p("picLiscenseData")));
		// the app shows "0" as 已提交, "1" 审核中, "2" 已完成, "3" 审核不通过
		o.addProperty("status", "0");
		o.addProperty("created", now());
		t.add(o);
		b.save();
		return ok(pick(o, "yylsh", "yymm"));
	}

	private Object kpList(Req r) {
		String account = v(r, "userAccount");
		JsonArray out = new JsonArray();
		if (empty(account) || "0".equals(account)) {
			return ok(out);
		}
		List<JsonObject> l = rows(b.table("kpOrders"), "userAccount", account);
		newestFirst(l);
		for (JsonObject o : page(l, page(r))) {
			out.add(pick(o, KP_KEYS));
		}
		return ok(out);
	}

	private Object kpInfo(Req r) {
		JsonObject o = find(b.table("kpOrders"), "id", v(r, "kid"));
		return o == null ? fail("记录不存在") : ok(pick(o, KP_KEYS));
	}

	private Object kpPoints(Req r) {
		Double lat = coord(v(r, "latitude"));
		Double lng = coord(v(r, "longitude"));
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : b.table("pois")) {
			String t = s(e.getAsJsonObject(), "poitype");
			if ("403".equals(t) || "8".equals(t)) {
				l.add(e.getAsJsonObject());
			}
		}
		nearestFirst(l, lat, lng);
		JsonArray out = new JsonArray();
		for (JsonObject p : l) {
			JsonObject o = p.deepCopy();
			o.addProperty("phone", s(p, "phone"));
			double d = distanceTo(p, lat, lng);
			o.addProperty("disWithMeDesc", d < 0 ? "" : distDesc(d));
			out.add(o);
		}
		return ok(out);
	}

	// ---- 2.15 user uploads ----

	private Object uploadReport(Req r, boolean crash) {
		String type = crash ? "302" : v(r, "eventsubtype");
		if (!type.matches("30[1-7]|309")) {
			return fail("请选择报料类型");
		}
		if (empty(v(r, "occplace"))) {
			return fail("请填写事发地点");
		}
		if (crash && !k.checkSms(v(r, "phone"), null, v(r, "code"))) {
			b.save();
			return fail("验证码错误或已过期");
		}
		JsonObject u = k.userByAccount(v(r, "userAccount"));
		JsonArray t = b.table("reports");
		JsonObject o = new JsonObject();
		o.addProperty("reportid", nextId(t, "reportid"));
		o.addProperty("eventsubtype", type);
		o.addProperty("occplace", v(r, "occplace"));
		o.addProperty("remark", v(r, "remark"));
		o.addProperty("imagepath", k.photos(r.p("imagedata")));
		o.addProperty("latitude", v(r, "latitude"));
		o.addProperty("longitude", v(r, "longitude"));
		o.addProperty("userid", s(u, "userid"));
		o.addProperty("userAccount", s(u, "userAccount"));
		o.addProperty("totaldeviceid", v(r, "totaldeviceid"));
		o.addProperty("phone", v(r, "phone"));
		o.addProperty("reportsource", v(r, "reportsource"));
		o.addProperty("status", PUBLISHED);
		o.addProperty("created", now());
		t.add(o);
		b.save();
		return ok("");
	}

	private Object uploadDeviceError(Req r) {
		if (empty(v(r, "eventsubtype")) || empty(v(r, "occplace"))) {
			return fail("请选择故障类型并填写地点");
		}
		JsonArray t = b.table("deviceErrors");
		JsonObject o = new JsonObject();
		o.addProperty("id", nextId(t, "id"));
		for (String key : new String[] { "totaldeviceid", "eventsubtype", "occplace", "latitude", "longitude", "name",
				"phone", "remark", "reportsource" }) {
			o.addProperty(key, v(r, key));
		}
		// the app joins its three slots with ";", an empty slot coming as "null"
		o.addProperty("imagepath", k.photos(v(r, "imagedata").replaceAll("(^|;)null(?=;|$)", "$1")));
		o.addProperty("created", now());
		t.add(o);
		b.save();
		return ok("");
	}

	private Object getUserSharedReports(Req r) {
		// the app sends its fix here as the location SDK gives it (BD-09); reports keep GPS
		Double lat = coord(v(r, "lat"));
		Double lng = coord(v(r, "lng"));
		if (lat != null && lng != null) {
			double[] g = ContentApi.baiduToGps(lat, lng);
			lat = g[0];
			lng = g[1];
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : rows(b.table("reports"), "status", PUBLISHED)) {
			// tip-offs (举报) go to the police only, not into the shared feed
			if (!"309".equals(s(o, "eventsubtype"))) {
				l.add(o);
			}
		}
		newestFirst(l, "reportid");
		JsonArray out = new JsonArray();
		for (JsonObject o : page(l, page(r))) {
			JsonObject x = pick(o, "reportid", "userid", "remark", "status", "imagepath", "eventsubtype", "occplace",
					"latitude", "longitude", "created");
			JsonObject u = empty(s(o, "userid")) ? null : find(b.table("users"), "userid", s(o, "userid"));
			x.addProperty("nickname", u == null ? "" : s(u, "nickName"));
			x.addProperty("userIcon", s(u, "userIcon"));
			x.addProperty("createdDisplay", display(s(o, "created")));
			double d = distanceTo(o, lat, lng);
			x.addProperty("disWithMeDesc", d < 0 ? "" : distDesc(d));
			out.add(x);
		}
		return ok(out);
	}

	private Object submitSuggestion(Req r) {
		if (empty(v(r, "content"))) {
			return fail("建议内容不能为空");
		}
		JsonArray t = b.table("suggestions");
		JsonObject o = new JsonObject();
		o.addProperty("id", nextId(t, "id"));
		for (String key : new String[] { "content", "lat", "lng", "userAccount", "address" }) {
			o.addProperty(key, v(r, key));
		}
		o.addProperty("imagepath", k.photos(r.p("picDataSplit")));
		o.addProperty("created", now());
		t.add(o);
		b.save();
		return ok("");
	}
}
