// Stand-in for the app's backend server: content areas (news, guide, traffic messages, cameras, boards, simple maps, videos, service POIs, weather, parking, routes).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class ContentApi {
	/** Report status of a published user report */
	static final String PUBLISHED = "10604";
	static final int PAGE_SIZE = 10;

	private ContentApi() {
	}

	public static void register(Backend b) {
		ContentInfo.register(b);
		ContentMedia.register(b);
		ContentPoi.register(b);
		ContentParking.register(b);
		ContentRoute.register(b);
	}

	// ---- request ----

	/** A param, absent and "" alike */
	static String s(Req r, String name) {
		String v = r.p(name);
		return v == null ? "" : v.trim();
	}

	static int page(Req r) {
		return toInt(s(r, "page"), 1);
	}

	/** A usable point (lat, lng), or null when either value is absent, not a number or zero */
	static double[] point(String lat, String lng) {
		double la, ln;
		try {
			la = Double.parseDouble(lat);
			ln = Double.parseDouble(lng);
		} catch (NumberFormatException e) {
			return null;
		}
		if (Double.isNaN(la) || Double.isNaN(ln) || la == 0 || ln == 0 || Math.abs(la) > 90 || Math.abs(ln) > 180) {
			return null;
		}
		return new double[] { la, ln };
	}

	// ---- rows ----

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int toInt(String v, int def) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Copies of a table's rows, so answers can add computed keys */
	static List<JsonObject> rows(Backend b, String table) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : b.table(table)) {
			if (e.isJsonObject()) {
				out.add(e.getAsJsonObject().deepCopy());
			}
		}
		return out;
	}

	static List<JsonObject> where(Backend b, String table, String key, String value) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : rows(b, table)) {
			if (str(o, key).equals(value)) {
				out.add(o);
			}
		}
		return out;
	}

	static JsonObject find(Backend b, String table, String key, String value) {
		if (value.length() == 0) {
			return null;
		}
		List<JsonObject> l = where(b, table, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	static String nextId(Backend b, String table, String key) {
		int max = 0;
		for (JsonObject o : rows(b, table)) {
			max = Math.max(max, toInt(str(o, key), 0));
		}
		return String.valueOf(max + 1);
	}

	static JsonArray arr(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l) {
			a.add(o);
		}
		return a;
	}

	/** One 1-based page; past the end is empty */
	static JsonArray page(List<JsonObject> l, int page, int size) {
		int from = (Math.max(page, 1) - 1) * size;
		if (from >= l.size()) {
			return new JsonArray();
		}
		return arr(l.subList(from, Math.min(l.size(), from + size)));
	}

	static void sortNum(List<JsonObject> l, final String key) {
		Collections.sort(l, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject c) {
				return Integer.compare(toInt(str(a, key), Integer.MAX_VALUE), toInt(str(c, key), Integer.MAX_VALUE));
			}
		});
	}

	/** Newest first on a yyyy-MM-dd HH:mm:ss key */
	static void newest(List<JsonObject> l, final String key) {
		Collections.sort(l, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject c) {
				return str(c, key).compareTo(str(a, key));
			}
		});
	}

	/** Fills key with "" where it is absent */
	static void blank(JsonObject o, String... keys) {
		for (String k : keys) {
			if (!o.has(k) || o.get(k).isJsonNull()) {
				o.addProperty(k, "");
			}
		}
	}

	/** Photo URLs: names kept as "/files/..." get the current base */
	static String url(Backend b, String v) {
		if (v.startsWith("/files/")) {
			return b.baseUrl() + v;
		}
		return v;
	}

	static void urls(Backend b, JsonObject o, String... keys) {
		for (String k : keys) {
			if (o.has(k) && o.get(k).isJsonPrimitive()) {
				String v = str(o, k);
				StringBuilder sb = new StringBuilder();
				for (String part : v.split(";")) {
					if (part.length() > 0) {
						sb.append(sb.length() > 0 ? ";" : "").append(url(b, part));
					}
				}
				o.addProperty(k, sb.toString());
			}
		}
	}

	/** Picture paths inside HTML made absolute, so no base URL is needed */
	static String html(Backend b, String h) {
		return h.replace("\"/files/", "\"" + b.baseUrl() + "/files/");
	}

	// ---- time ----

	static final String TIME = "yyyy-MM-dd HH:mm:ss";

	static String now() {
		return new SimpleDateFormat(TIME, Locale.CHINA).format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	static long millis(String t) {
		try {
			return new SimpleDateFormat(TIME, Locale.CHINA).parse(t).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}

	/** "MM-dd HH:mm" of a stored time, or the text as it is */
	static String display(String t) {
		long m = millis(t);
		return m < 0 ? t : new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(m));
	}

	/** Still in force: no end time, or an end time still to come */
	static boolean active(JsonObject o) {
		String end = str(o, "endtime");
		return end.length() == 0 || end.compareTo(now()) > 0;
	}

	// ---- distance ----

	static double[] at(JsonObject o) {
		return point(str(o, "latitude"), str(o, "longitude"));
	}

	/** Haversine distance in metres */
	static double distance(double[] p, double[] q) {
		double r = 6371008.8;
		double dLat = Math.toRadians(q[0] - p[0]);
		double dLng = Math.toRadians(q[1] - p[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(p[0])) * Math.cos(Math.toRadians(q[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	static String desc(double m) {
		if (Math.round(m) < 1000) {
			return Math.round(m) + "m";
		}
		return String.format(Locale.US, "%.1fkm", m / 1000);
	}

	/**
	 * Sets key (metres) and key+"Desc" on each row and sorts nearest first, rows without a position
	 * last. With no point, sets key+"Desc" to "" and keeps the order.
	 */
	static void near(List<JsonObject> l, final double[] p, String key) {
		if (p == null) {
			for (JsonObject o : l) {
				o.addProperty(key + "Desc", "");
			}
			return;
		}
		final java.util.Map<JsonObject, Double> d = new java.util.IdentityHashMap<JsonObject, Double>();
		for (JsonObject o : l) {
			double[] q = at(o);
			double m = q == null ? Double.MAX_VALUE : distance(p, q);
			d.put(o, m);
			o.addProperty(key, q == null ? "" : String.valueOf(Math.round(m)));
			o.addProperty(key + "Desc", q == null ? "" : desc(m));
		}
		Collections.sort(l, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject c) {
				return Double.compare(d.get(a), d.get(c));
			}
		});
	}

	/** Keeps the rows within max metres of p (near() must have run) */
	static void within(List<JsonObject> l, double max, String key) {
		for (Iterator<JsonObject> it = l.iterator(); it.hasNext();) {
			String m = str(it.next(), key);
			if (m.length() == 0 || Double.parseDouble(m) > max) {
				it.remove();
			}
		}
	}

	// ---- map frames (GPS/WGS-84 <-> the map SDK's BD-09) ----

	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	static double[] gpsToBaidu(double lat, double lng) {
		double[] g = gpsToGcj(lat, lng);
		double x = g[1], y = g[0];
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		return new double[] { z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065 };
	}

	static double[] baiduToGps(double lat, double lng) {
		double x = lng - 0.0065, y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		double gLat = z * Math.sin(theta), gLng = z * Math.cos(theta);
		double[] back = gpsToGcj(gLat, gLng);
		return new double[] { gLat * 2 - back[0], gLng * 2 - back[1] };
	}

	private static double[] gpsToGcj(double lat, double lng) {
		double dLat = tLat(lng - 105.0, lat - 35.0);
		double dLng = tLng(lng - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { lat + dLat, lng + dLng };
	}

	private static double tLat(double x, double y) {
		double r = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		r += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		r += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		r += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return r;
	}

	private static double tLng(double x, double y) {
		double r = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		r += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		r += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		r += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return r;
	}

	// ---- likes per device ----

	static boolean liked(Backend b, String device, String kind, String id) {
		for (JsonObject o : where(b, "likes", "totaldeviceid", device)) {
			if (str(o, "kind").equals(kind) && str(o, "id").equals(id)) {
				return true;
			}
		}
		return false;
	}

	static List<String> likedIds(Backend b, String device, String kind) {
		List<String> out = new ArrayList<String>();
		for (JsonObject o : where(b, "likes", "totaldeviceid", device)) {
			if (str(o, "kind").equals(kind)) {
				out.add(str(o, "id"));
			}
		}
		return out;
	}

	static JsonObject like(Backend b, String device, String kind, String id, boolean on) {
		if (device.length() == 0) {
			return Backend.fail("设备未注册");
		}
		boolean has = liked(b, device, kind, id);
		if (on && !has) {
			JsonObject o = new JsonObject();
			o.addProperty("totaldeviceid", device);
			o.addProperty("kind", kind);
			o.addProperty("id", id);
			o.addProperty("created", now());
			b.table("likes").add(o);
			b.save();
		} else if (!on && has) {
			for (Iterator<JsonElement> it = b.table("likes").iterator(); it.hasNext();) {
				JsonObject o = it.next().getAsJsonObject();
				if (str(o, "totaldeviceid").equals(device) && str(o, "kind").equals(kind) && str(o, "id").equals(id)) {
					it.remove();
				}
			}
			b.save();
		}
		return Backend.ok("");
	}
}
