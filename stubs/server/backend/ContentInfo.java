// Stand-in for the app's backend server: news, articles, guide tree, traffic messages, notices, road conditions, highway info.
package backend;

import static backend.ContentApi.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class ContentInfo {
	private ContentInfo() {
	}

	static void register(final Backend b) {
		b.on("message/fetchMemos", r -> Backend.ok(arr(notices(b))));
		b.on("message/fetchRealTraff", r -> messages(b, r, "realtime", false));
		b.on("message/fetchEvents", r -> messages(b, r, "event", true));
		b.on("message/fetchTraffPlan", r -> messages(b, r, "plan", true));
		b.on("message/fetchNewsContentByID", r -> {
			JsonObject n = find(b, "news", "newsid", s(r, "newsid"));
			if (n == null) {
				return Backend.fail("信息不存在");
			}
			JsonObject o = new JsonObject();
			o.addProperty("newsid", str(n, "newsid"));
			o.addProperty("newstitle", str(n, "newstitle"));
			o.addProperty("newscontent", html(b, str(n, "html")));
			JsonArray a = new JsonArray();
			a.add(o);
			return Backend.ok(a);
		});
		b.on("messagecheck/fetchMyMessage", r -> {
			String user = s(r, "userid");
			if (user.length() == 0) {
				return Backend.fail("请先登录");
			}
			List<JsonObject> follows = where(b, "messageFollows", "userid", user);
			newest(follows, "created");
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject f : follows) {
				JsonObject m = find(b, "trafficMsgs", "messagepid", str(f, "messagepid"));
				if (m != null) {
					out.add(message(m));
				}
			}
			return Backend.ok(page(out, toInt(s(r, "index"), 1), toInt(s(r, "size"), PAGE_SIZE)));
		});
		b.on("messagecheck/delMessage", r -> {
			String user = s(r, "userid");
			String id = s(r, "index");
			boolean removed = false;
			for (Iterator<JsonElement> it = b.table("messageFollows").iterator(); it.hasNext();) {
				JsonObject f = it.next().getAsJsonObject();
				if (str(f, "userid").equals(user) && str(f, "messagepid").equals(id)) {
					it.remove();
					removed = true;
				}
			}
			if (!removed) {
				return Backend.fail("未关注该信息");
			}
			b.save();
			return Backend.ok("");
		});
		b.on("message/fetchCarKnowledgeWithNoType", r -> articles(b, "articles", page(r)));
		b.on("parking/getParkingAnnouncemeng", r -> articles(b, "parkingAnnouncements", page(r)));
		b.on("message/fetchNews", r -> news(b, "交警风采", page(r)));
		b.on("message/fetchNewsTraf", r -> news(b, "交管动态", page(r)));
		b.on("message/fetchNewsAll", r -> news(b, null, page(r)));
		b.on("highwayMessage/fetchInfoByPage", r -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject o : rows(b, "gaosu")) {
				if (!str(o, "auditflag").equals("0")) {
					blank(o, "ssdd", "ddsection", "weather", "visibility", "emergencydesc", "mainlinecontrol", "servicecontrol");
					out.add(o);
				}
			}
			newest(out, "recordtime");
			return Backend.ok(page(out, page(r), PAGE_SIZE));
		});
		b.on("guideInfo2/getMenu2", r -> {
			List<JsonObject> l = rows(b, "guideTree");
			sortNum(l, "seq");
			Set<String> parents = new HashSet<String>();
			for (JsonObject o : l) {
				parents.add(str(o, "parentrecordid"));
			}
			for (JsonObject o : l) {
				if (str(o, "linkUrl").length() > 0) {
					o.addProperty("linkUrl", url(b, str(o, "linkUrl")));
				} else if (!parents.contains(str(o, "recordId")) && !o.has("poitype") && str(o, "content").length() > 0) {
					o.addProperty("linkUrl", guidePage(b, o));
				}
			}
			return Backend.ok(arr(l));
		});
		b.on("event/fetchEventCount", r -> {
			int events = 0;
			for (JsonObject o : where(b, "trafficMsgs", "kind", "event")) {
				if (active(o)) {
					events++;
				}
			}
			int reports = 0;
			for (JsonObject o : where(b, "reports", "status", PUBLISHED)) {
				if (str(o, "created").startsWith(today())) {
					reports++;
				}
			}
			JsonArray a = new JsonArray();
			a.add(count("突发事件", events));
			a.add(count("用户报料", reports));
			return Backend.ok(a);
		});
		// type is the user's road mode: 0 all roads, 1 near roads, 2 the roads named in roadname, -1 none chosen
		b.on("event/getNotice", r -> {
			Set<String> roads = new HashSet<String>();
			for (String road : s(r, "roadname").split("[;,]")) {
				if (road.trim().length() > 0) {
					roads.add(road.trim());
				}
			}
			boolean chosen = s(r, "type").equals("2");
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject o : notices(b)) {
				if (chosen && !roads.contains(str(o, "roadname"))) {
					continue;
				}
				out.add(o);
			}
			near(out, point(s(r, "lat"), s(r, "lng")), "disWithMe");
			return Backend.ok(arr(out));
		});
		b.on("event/getTrafficData", r -> {
			double minX = num(s(r, "minX"), -180), minY = num(s(r, "minY"), -90);
			double maxX = num(s(r, "maxX"), 180), maxY = num(s(r, "maxY"), 90);
			int zoom = toInt(s(r, "zoom"), 99);
			JsonArray a = new JsonArray();
			for (JsonObject line : rows(b, "roadLines")) {
				if (zoom < toInt(str(line, "minZoom"), 0)) {
					continue;
				}
				StringBuilder l = new StringBuilder();
				double x0 = 180, y0 = 90, x1 = -180, y1 = -90;
				for (String pt : str(line, "points").split(";")) {
					String[] ll = pt.split(",");
					if (ll.length != 2) {
						continue;
					}
					double[] bd = gpsToBaidu(Double.parseDouble(ll[1]), Double.parseDouble(ll[0]));
					x0 = Math.min(x0, bd[1]);
					x1 = Math.max(x1, bd[1]);
					y0 = Math.min(y0, bd[0]);
					y1 = Math.max(y1, bd[0]);
					l.append(l.length() > 0 ? ";" : "").append(String.format(java.util.Locale.US, "%.6f:%.6f", bd[1], bd[0]));
				}
				if (l.length() == 0 || x1 < minX || x0 > maxX || y1 < minY || y0 > maxY) {
					continue;
				}
				JsonObject o = new JsonObject();
				o.addProperty("C", condition(b, line));
				o.addProperty("L", l.toString());
				o.addProperty("W", String.valueOf(toInt(str(line, "W"), 3)));
				a.add(o);
			}
			return Backend.ok(a);
		});
		b.on("event/fetchHighWayInfoByPage", r -> {
			List<JsonObject> l = rows(b, "highwayInfo");
			newest(l, "created");
			for (JsonObject o : l) {
				urls(b, o, "picurl", "iconurl");
				o.addProperty("content", html(b, str(o, "content")));
			}
			return Backend.ok(page(l, page(r), PAGE_SIZE));
		});
	}

	/** TMsg of one kind, newest first: a page of 10 when page is sent, otherwise the latest 50 */
	private static JsonObject messages(Backend b, Req r, String kind, boolean onlyActive) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : where(b, "trafficMsgs", "kind", kind)) {
			if (!onlyActive || active(o)) {
				l.add(message(o));
			}
		}
		newest(l, "occtime");
		if (s(r, "page").length() > 0) {
			return Backend.ok(page(l, page(r), PAGE_SIZE));
		}
		return Backend.ok(page(l, 1, 50));
	}

	static JsonObject message(JsonObject o) {
		o.addProperty("occtimeDisplay", display(str(o, "occtime")));
		blank(o, "messagebody", "latitude", "longitude", "shapeType", "shapeData", "shapeData_constructionInsertPoint", "poiid",
				"reportid");
		return o;
	}

	/** Current road-condition notices, newest first */
	private static List<JsonObject> notices(Backend b) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : rows(b, "notices")) {
			if (active(o) && str(o, "messagebody").contains("】")) {
				blank(o, "remark", "occtime", "retimeforordermark", "imagepath");
				urls(b, o, "imagepath");
				l.add(o);
			}
		}
		newest(l, "occtime");
		return l;
	}

	/** Line colour: the road's current notice type (1 green, 2 orange, 3 red) wins over the stored one */
	private static String condition(Backend b, JsonObject line) {
		for (JsonObject n : notices(b)) {
			if (str(n, "roadname").equals(str(line, "roadname")) && Arrays.asList("1", "2", "3").contains(str(n, "type"))) {
				return str(n, "type");
			}
		}
		String c = str(line, "C");
		return c.length() > 0 ? c : "1";
	}

	private static JsonObject articles(Backend b, String table, int page) {
		List<JsonObject> l = rows(b, table);
		newest(l, "createtime");
		for (JsonObject o : l) {
			o.addProperty("createtimeDisplay", display(str(o, "createtime")));
			blank(o, "title", "title2", "jpgurl", "html", "releasetime");
			urls(b, o, "jpgurl");
			o.addProperty("html", html(b, str(o, "html")));
		}
		return Backend.ok(page(l, page, PAGE_SIZE));
	}

	private static JsonObject news(Backend b, String category, int page) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : rows(b, "news")) {
			if (category == null || str(o, "category").equals(category)) {
				o.addProperty("publishtimeDisplay", display(str(o, "publishtime")));
				blank(o, "newstitle", "newssimple", "featureimage", "html");
				urls(b, o, "featureimage");
				o.addProperty("html", html(b, str(o, "html")));
				l.add(o);
			}
		}
		newest(l, "publishtime");
		return Backend.ok(page(l, page, PAGE_SIZE));
	}

	private static JsonObject count(String type, int n) {
		JsonObject o = new JsonObject();
		o.addProperty("MESSAGETYPE", type);
		o.addProperty("NUM", String.valueOf(n));
		return o;
	}

	private static double num(String v, double def) {
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Writes a guide leaf's content as a page under files/ and returns its URL */
	private static String guidePage(Backend b, JsonObject o) {
		String body = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + esc(str(o, "title")) + "</title></head><body><h3>" + esc(str(o, "title")) + "</h3>"
				+ (str(o, "publishTime").length() > 0 ? "<p>" + esc(str(o, "publishTime")) + "</p>" : "")
				+ html(b, str(o, "content")) + "</body></html>";
		return b.storeFile("content/guide/" + str(o, "recordId") + ".html", body.getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
