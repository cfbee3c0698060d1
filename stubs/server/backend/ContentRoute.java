// Stand-in for the app's backend server: device routes, driving-alert POIs and the push socket setting.
package backend;

import static backend.ContentApi.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

final class ContentRoute {
	private ContentRoute() {
	}

	static void register(final Backend b) {
		b.on("userroute/fetchRouteNames", r -> {
			String dev = s(r, "totaldeviceid");
			if (dev.length() == 0) {
				return Backend.fail("设备未注册");
			}
			JsonArray a = new JsonArray();
			for (JsonObject o : where(b, "routes", "totaldeviceid", dev)) {
				JsonObject n = new JsonObject();
				n.addProperty("routeid", str(o, "routeid"));
				n.addProperty("routename", str(o, "routename"));
				a.add(n);
			}
			return Backend.ok(a);
		});
		b.on("userroute/addUserRoute", r -> {
			String dev = s(r, "totaldeviceid");
			String msg = check(b, dev, s(r, "routedata"), s(r, "routename"));
			if (msg != null) {
				return Backend.fail(msg);
			}
			JsonObject o = new JsonObject();
			o.addProperty("routeid", nextId(b, "routes", "routeid"));
			o.addProperty("totaldeviceid", dev);
			o.addProperty("routename", s(r, "routename"));
			o.addProperty("routedata", s(r, "routedata"));
			o.addProperty("created", now());
			b.table("routes").add(o);
			b.save();
			JsonObject d = new JsonObject();
			d.addProperty("routeid", str(o, "routeid"));
			return Backend.ok(d);
		});
		b.on("userroute/editUserRoute", r -> {
			JsonObject route = owned(b, s(r, "totaldeviceid"), s(r, "routeid"));
			if (route == null) {
				return Backend.fail("线路不存在");
			}
			String msg = check(b, s(r, "totaldeviceid"), s(r, "routedata"), s(r, "routename"));
			if (msg != null) {
				return Backend.fail(msg);
			}
			route.addProperty("routename", s(r, "routename"));
			route.addProperty("routedata", s(r, "routedata"));
			route.addProperty("modified", now());
			b.save();
			return Backend.ok("");
		});
		b.on("userroute/fetchRouteImageByRouteID", r -> {
			JsonObject route = owned(b, s(r, "totaldeviceid"), s(r, "routeid"));
			if (route == null) {
				return Backend.fail("线路不存在");
			}
			return Backend.ok(image(b, route));
		});
		b.on("userroute/deleteUserRouteByRouteID", r -> {
			JsonObject route = owned(b, s(r, "totaldeviceid"), s(r, "routeid"));
			if (route == null) {
				return Backend.fail("线路不存在");
			}
			b.table("routes").remove(route);
			b.save();
			return Backend.ok("");
		});
		b.on("userroute/fetchDemoRouteImageByRouteID", r -> {
			JsonObject route = find(b, "demoRoutes", "routeid", s(r, "routeid"));
			if (route == null) {
				return Backend.fail("线路不存在");
			}
			return Backend.ok(image(b, route));
		});

		b.on("poi/fetchNearByPOIConcatFormat", r -> {
			double[] p = point(s(r, "lat"), s(r, "lng"));
			if (p == null) {
				return Backend.fail("缺少位置信息");
			}
			double max = toInt(s(r, "dist"), 5000);
			List<JsonObject> l = rows(b, "alertPois");
			near(l, p, "range");
			within(l, max, "range");
			JsonArray a = new JsonArray();
			for (JsonObject o : l) {
				a.add(carer(b, o));
			}
			return Backend.ok(a);
		});
		b.on("poi/fetchPOIInfoByPOIId", r -> {
			JsonObject o = find(b, "alertPois", "id", s(r, "poiid"));
			if (o == null) {
				return Backend.fail("POI不存在");
			}
			return Backend.ok(carer(b, o));
		});
		b.on("device/getSockets", r -> Backend.ok(arr(rows(b, "sockets"))));
	}

	/** The stored row (not a copy) of a route the device owns */
	private static JsonObject owned(Backend b, String dev, String id) {
		for (JsonElement e : b.table("routes")) {
			JsonObject o = e.getAsJsonObject();
			if (dev.length() > 0 && str(o, "totaldeviceid").equals(dev) && str(o, "routeid").equals(id)) {
				return o;
			}
		}
		return null;
	}

	/** routedata is the app's [{poiid, seq}, ...] of cameras or boards */
	private static String check(Backend b, String dev, String data, String name) {
		if (dev.length() == 0) {
			return "设备未注册";
		}
		if (name.length() == 0) {
			return "请输入线路名称";
		}
		try {
			JsonArray a = JsonParser.parseString(data).getAsJsonArray();
			if (a.size() == 0) {
				return "请选择线路上的监控点";
			}
			for (JsonElement e : a) {
				String id = str(e.getAsJsonObject(), "poiid");
				if (find(b, "cameras", "poiid", id) == null && find(b, "boards", "poiid", id) == null) {
					return "监控点不存在";
				}
			}
		} catch (RuntimeException e) {
			return "线路数据格式错误";
		}
		return null;
	}

	/** A route's picture: the newest snapshot of its first point in seq order that has one */
	private static String image(Backend b, JsonObject route) {
		List<JsonObject> points = new ArrayList<JsonObject>();
		try {
			for (JsonElement e : JsonParser.parseString(str(route, "routedata")).getAsJsonArray()) {
				points.add(e.getAsJsonObject());
			}
		} catch (RuntimeException e) {
			return "";
		}
		sortNum(points, "seq");
		for (JsonObject p : points) {
			List<JsonObject> snaps = where(b, "snapshots", "poiid", str(p, "poiid"));
			newest(snaps, "modified");
			if (!snaps.isEmpty()) {
				return url(b, str(snaps.get(0), "imagepathfull"));
			}
		}
		return "";
	}

	/** CarerMDL: id, dist (the alert distance in metres), direction (the heading it applies to, 0 any) as ints, latitude/longitude as numbers */
	private static JsonObject carer(Backend b, JsonObject o) {
		JsonObject c = new JsonObject();
		c.addProperty("id", toInt(str(o, "id"), 0));
		c.addProperty("name", str(o, "name"));
		c.addProperty("itype", str(o, "itype"));
		c.addProperty("msg", str(o, "msg"));
		c.addProperty("latitude", Double.parseDouble(str(o, "latitude")));
		c.addProperty("longitude", Double.parseDouble(str(o, "longitude")));
		c.addProperty("dist", toInt(str(o, "dist"), 0));
		c.addProperty("direction", toInt(str(o, "direction"), 0));
		String link = str(o, "url");
		String ref = str(o, "ref");
		if (ref.length() > 0) {
			List<JsonObject> snaps = where(b, "snapshots", "poiid", ref);
			newest(snaps, "modified");
			if (!snaps.isEmpty()) {
				link = str(snaps.get(0), "imagepathfull");
			} else {
				for (JsonObject s : ContentMedia.snaps(b, false)) {
					if (str(s, "imageid").equals(ref)) {
						link = str(s, "imagepathfull");
					}
				}
			}
		}
		c.addProperty("url", url(b, link));
		return c;
	}
}
