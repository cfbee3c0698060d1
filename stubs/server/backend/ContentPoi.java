// Stand-in for the app's backend server: service POIs and their menus, police units, the user-report map layer, weather.
package backend;

import static backend.ContentApi.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class ContentPoi {
	static final String BRIGADE = "101";
	static final String SQUAD = "102";

	private ContentPoi() {
	}

	static void register(final Backend b) {
		b.on("poi/fetchBianmin", r -> Backend.ok(arr(pois(b, s(r, "poitype")))));
		b.on("poiExt/fetchPOIExtTotalMenu", r -> {
			List<JsonObject> l = rows(b, "poiMenus");
			sortNum(l, "seq");
			for (JsonObject o : l) {
				urls(b, o, "iconPic");
				if (!o.has("subMenu")) {
					o.add("subMenu", new JsonArray());
				}
			}
			return Backend.ok(arr(l));
		});
		b.on("poiExt/fetchPOIExtByPage", r -> Backend.ok(page(ordered(b, r), page(r), PAGE_SIZE)));
		b.on("poiExt/fetchPOIExt", r -> {
			// the place search shows this distance with "km" after it: the number alone, in km
			List<JsonObject> l = ordered(b, r);
			for (JsonObject o : l) {
				if (str(o, "disWithMe").length() > 0) {
					o.addProperty("disWithMeDesc", String.format(Locale.US, "%.2f", toInt(str(o, "disWithMe"), 0) / 1000.0));
				}
			}
			return Backend.ok(arr(l));
		});
		b.on("poiExt/fetchPOIExtByKeyWordAndPage", r -> {
			String key = s(r, "keyWord");
			if (key.length() == 0) {
				return Backend.fail("请输入关键字");
			}
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject o : pois(b, null)) {
				if (str(o, "name").contains(key) || str(o, "address").contains(key)) {
					l.add(o);
				}
			}
			near(l, point(s(r, "lat"), s(r, "lng")), "disWithMe");
			return Backend.ok(page(l, page(r), PAGE_SIZE));
		});
		b.on("poiExt/fetchPOIExtSubMenu", r -> {
			JsonObject menu = find(b, "poiMenus", "menuid", s(r, "menuid"));
			if (menu == null) {
				return Backend.fail("菜单不存在");
			}
			JsonArray a = new JsonArray();
			if (menu.has("subMenu")) {
				for (JsonElement e : menu.getAsJsonArray("subMenu")) {
					JsonObject o = new JsonObject();
					o.addProperty("name", str(e.getAsJsonObject(), "name"));
					o.addProperty("poitype", str(e.getAsJsonObject(), "poitype"));
					a.add(o);
				}
			}
			return Backend.ok(a);
		});
		b.on("poi/fetchRegionsByPoiType", r -> {
			Set<String> regions = new LinkedHashSet<String>();
			for (JsonObject o : pois(b, s(r, "poitype"))) {
				if (str(o, "region").length() > 0) {
					regions.add(str(o, "region"));
				}
			}
			JsonArray a = new JsonArray();
			for (String region : regions) {
				JsonObject o = new JsonObject();
				o.addProperty("region", region);
				a.add(o);
			}
			return Backend.ok(a);
		});
		b.on("poiExt/fetchPOIExtWithRegion", r -> {
			String region = s(r, "region");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject o : pois(b, s(r, "poitype"))) {
				if (region.length() == 0 || region.equals("不限") || str(o, "region").equals(region)) {
					l.add(o);
				}
			}
			return Backend.ok(arr(l));
		});
		b.on("poiExt/fetchNearPOIExtByPage", r -> {
			List<JsonObject> l = pois(b, s(r, "poitype"));
			near(l, point(s(r, "lat"), s(r, "lng")), "disWithMe");
			return Backend.ok(page(l, page(r), PAGE_SIZE));
		});
		b.on("poi/fetchDadui", r -> units(pois(b, BRIGADE), null, null));
		b.on("poi/fetchDaduiListForZhongdui", r -> units(pois(b, BRIGADE), "region", s(r, "region")));
		b.on("poi/fetchZhongduiByDadui", r -> {
			String dadui = s(r, "dadui");
			JsonObject brigade = null;
			for (JsonObject o : pois(b, BRIGADE)) {
				if (str(o, "id").equals(dadui) || str(o, "name").equals(dadui)) {
					brigade = o;
				}
			}
			if (brigade == null) {
				return Backend.fail("大队不存在");
			}
			return units(pois(b, SQUAD), "dadui", str(brigade, "id"));
		});
		b.on("poi/fetchALLZhongdui", r -> units(pois(b, SQUAD), null, null));
		b.on("poi/fetchUserReport", r -> {
			long since = System.currentTimeMillis() - 24L * 3600 * 1000;
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject o : where(b, "reports", "status", PUBLISHED)) {
				if (millis(str(o, "created")) >= since && at(o) != null) {
					JsonObject m = new JsonObject();
					for (String k : new String[] { "reportid", "eventsubtype", "occplace", "latitude", "longitude", "remark",
							"imagepath", "created" }) {
						m.addProperty(k, str(o, k));
					}
					m.addProperty("createdDisplay", display(str(o, "created")));
					urls(b, m, "imagepath");
					l.add(m);
				}
			}
			newest(l, "created");
			return Backend.ok(arr(l));
		});

		// weather
		b.on("weather/fetchWeatherInfo", r -> {
			double[] p = point(s(r, "latitude"), s(r, "longitude"));
			JsonObject w = weather(b, p == null ? null : baiduToGps(p[0], p[1]));
			if (w == null) {
				return Backend.fail("暂无天气信息");
			}
			JsonObject info = new JsonObject();
			for (String k : new String[] { "city", "temp1", "temp2", "weather" }) {
				info.addProperty(k, str(w, k));
			}
			JsonObject data = new JsonObject();
			data.add("weatherinfo", info);
			return Backend.ok(data);
		});
		b.on("getWeatherBaidu/getWeatherBaiduMeotd", r -> {
			JsonObject w = weather(b, null);
			if (w == null) {
				return Backend.fail("暂无天气信息");
			}
			return Backend.ok(detail(b, w));
		});
	}

	/** POIs of a type (null: all), seq order, with the keys the screens dereference */
	static List<JsonObject> pois(Backend b, String type) {
		List<JsonObject> l = type == null ? rows(b, "pois") : where(b, "pois", "poitype", type);
		sortNum(l, "seq");
		for (JsonObject o : l) {
			blank(o, "id", "name", "address", "phone", "latitude", "longitude", "iconPic", "disWithMeDesc");
			if (str(o, "hasLocation").length() == 0) {
				o.addProperty("hasLocation", at(o) != null ? "1" : "0");
			}
			urls(b, o, "iconPic");
		}
		return l;
	}

	/** fetchPOIExt / ByPage order: seq with userDefSeq=1 or no point, otherwise nearest first */
	private static List<JsonObject> ordered(Backend b, Req r) {
		List<JsonObject> l = pois(b, s(r, "poitype"));
		double[] p = point(s(r, "lat"), s(r, "lng"));
		List<JsonObject> seq = new ArrayList<JsonObject>(l);
		near(l, p, "disWithMe");
		return s(r, "userDefSeq").equals("1") ? seq : l;
	}

	private static JsonObject units(List<JsonObject> l, String key, String value) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l) {
			if (key != null && !str(o, key).equals(value)) {
				continue;
			}
			JsonObject d = new JsonObject();
			for (String k : new String[] { "id", "name", "address", "phone", "postcode", "latitude", "longitude", "region" }) {
				d.addProperty(k, str(o, k));
			}
			a.add(d);
		}
		return Backend.ok(a);
	}

	/** The weather row of the city nearest to p (GPS), or of the default city */
	private static JsonObject weather(Backend b, double[] p) {
		List<JsonObject> l = rows(b, "weather");
		if (l.isEmpty()) {
			return null;
		}
		if (p != null) {
			near(l, p, "disWithMe");
			return l.get(0);
		}
		for (JsonObject o : l) {
			if (str(o, "isdefault").equals("1")) {
				return o;
			}
		}
		return l.get(0);
	}

	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	private static final String[] INDEXES = { "Wear", "WashCar", "Cold", "Sport", "Rays", "Travel" };

	/** Current weather plus the detail (headline, pm, 4 forecast days, indexes) dated from today */
	private static JsonObject detail(Backend b, JsonObject w) {
		JsonObject d = new JsonObject();
		d.addProperty("city", str(w, "city"));
		d.addProperty("weather", str(w, "weather"));
		d.addProperty("temperature", str(w, "temperature"));
		Calendar c = Calendar.getInstance(Locale.CHINA);
		d.addProperty("big_weather", str(w, "weather"));
		d.addProperty("big_temperature", str(w, "temperature"));
		d.addProperty("big_week", WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]);
		d.addProperty("big_date", new SimpleDateFormat("MM月dd日", Locale.CHINA).format(c.getTime()));
		int pm = toInt(str(w, "pm"), -1);
		d.addProperty("pm", pm < 0 ? "" : String.valueOf(pm));
		d.addProperty("pm_status", pm < 0 ? "" : pm <= 50 ? "优" : pm <= 100 ? "良" : pm <= 150 ? "轻度污染"
				: pm <= 200 ? "中度污染" : pm <= 300 ? "重度污染" : "严重污染");
		d.addProperty("pm_color", pm < 0 ? "" : pm <= 50 ? "#00e400" : pm <= 100 ? "#ffff00" : pm <= 150 ? "#ff7e00"
				: pm <= 200 ? "#ff0000" : pm <= 300 ? "#99004c" : "#7e0023");
		JsonArray days = w.has("forecast") ? w.getAsJsonArray("forecast") : new JsonArray();
		for (int i = 0; i < 4 && i < days.size(); i++) {
			JsonObject f = days.get(i).getAsJsonObject();
			String n = "date" + (i + 1) + "_";
			d.addProperty(n + "date", i == 0 ? "今天" : WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]);
			d.addProperty(n + "temperature", str(f, "temperature"));
			d.addProperty(n + "weather", str(f, "weather"));
			d.addProperty(n + "wind", str(f, "wind"));
			d.addProperty(n + "dayPictureUrl", url(b, str(f, "dayPicture")));
			d.addProperty(n + "nightPictureUrl", url(b, str(f, "nightPicture")));
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		JsonObject idx = w.has("index") ? w.getAsJsonObject("index") : new JsonObject();
		for (String k : INDEXES) {
			JsonObject i = idx.has(k) ? idx.getAsJsonObject(k) : new JsonObject();
			d.addProperty("index" + k + "Data_zs", str(i, "zs"));
			d.addProperty("index" + k + "Data_title", str(i, "title"));
		}
		return d;
	}
}
