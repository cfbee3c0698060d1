// Stand-in for the app's backend server: cameras, VMS boards, simple maps, videos and the likes kept per device.
package backend;

import static backend.ContentApi.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ContentMedia {
	private ContentMedia() {
	}

	static void register(final Backend b) {
		// VMS boards
		b.on("poi/fetchBoardRoads", r -> roads(b, cams(b, "boards", ""), null, "cameranum"));
		b.on("poi/fetchAllBoard", r -> Backend.ok(arr(cams(b, "boards", ""))));
		b.on("poi/fetchBoardByRoad", r -> Backend.ok(arr(onRoads(cams(b, "boards", ""), s(r, "roadname")))));
		b.on("poi/fetchBoardByRoadWithLike",
				r -> Backend.ok(arr(onRoads(cams(b, "boards", s(r, "totaldeviceid")), s(r, "roadname")))));
		b.on("poi/likeBoard", r -> like(b, r, "boards", "board", true));
		b.on("poi/dislikeBoard", r -> like(b, r, "boards", "board", false));
		b.on("poi/fetchBoardLiked", r -> Backend.ok(arr(likedCams(b, "boards", "board", s(r, "totaldeviceid")))));

		// service points shown as QuickPayPoint
		b.on("poi/fetchKuaipei", r -> points(where(b, "pois", "poitype", "403")));
		b.on("poi/fetchStop", r -> points(rows(b, "lots")));
		b.on("poi/fetchHospital", r -> points(where(b, "pois", "poitype", "203")));
		b.on("poi/fetchJkkc", r -> points(where(b, "pois", "poitype", "202")));
		b.on("poi/fetchCgs", r -> points(where(b, "pois", "poitype", "201")));

		// cameras
		b.on("poi/fetchCameraRoads", r -> roads(b, cams(b, "cameras", ""), point(s(r, "lat"), s(r, "lng")), "cameranum"));
		b.on("poi/fetchAllCamera", r -> Backend.ok(arr(cams(b, "cameras", ""))));
		b.on("poi/fetchAroundCameraTwelveNew", r -> {
			List<JsonObject> l = cams(b, "cameras", "");
			near(l, point(s(r, "lat"), s(r, "lng")), "disWithMe");
			return Backend.ok(page(l, 1, 12));
		});
		b.on("simpleimage/fetchSYOverStatePic", r -> {
			List<JsonObject> l = snaps(b, true);
			if (l.isEmpty()) {
				return Backend.fail("暂无路况图");
			}
			return Backend.ok(l.get(0));
		});
		b.on("poi/searchPoiBykey", r -> {
			String key = s(r, "keyword");
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject o : cams(b, "cameras", "")) {
				if (str(o, "poiname").contains(key) || str(o, "roadname").contains(key)) {
					out.add(o);
				}
			}
			return Backend.ok(arr(out));
		});
		b.on("poi/fetchCameraByName", r -> Backend.ok(arr(onRoads(cams(b, "cameras", ""), s(r, "roadname")))));
		b.on("poi/fetchCameraByNameList", r -> Backend.ok(arr(onRoads(cams(b, "cameras", ""), s(r, "roadnamelist")))));
		b.on("poi/fetchCameraByRoadNameWithLike",
				r -> Backend.ok(arr(onRoads(cams(b, "cameras", s(r, "totaldeviceid")), s(r, "roadname")))));
		b.on("poi/fetchLatestBoardByID", r -> latest(b, "boards", s(r, "poiid")));
		b.on("poi/fetchLatestURLByID", r -> latest(b, "cameras", s(r, "poiid")));
		b.on("poi/likeCamera", r -> like(b, r, "cameras", "camera", true));
		b.on("poi/dislikeCamera", r -> like(b, r, "cameras", "camera", false));
		b.on("poi/fetchCameraLiked", r -> Backend.ok(arr(likedCams(b, "cameras", "camera", s(r, "totaldeviceid")))));

		// simple maps
		b.on("simpleimage/fetchAllSJGTSimpleImage", r -> Backend.ok(arr(snaps(b, false))));
		b.on("simpleimage/fetchSJGTLatestURLByID", r -> {
			for (JsonObject o : snaps(b, false)) {
				if (str(o, "imageid").equals(s(r, "imageid"))) {
					JsonArray a = new JsonArray();
					a.add(o);
					return Backend.ok(a);
				}
			}
			return Backend.fail("简图不存在");
		});
		b.on("simpleimage/likeSimpleImage", r -> likeSnap(b, r, true));
		b.on("simpleimage/dislikeSimpleImage", r -> likeSnap(b, r, false));
		b.on("simpleimage/fetchSimpleImageLiked", r -> {
			List<String> ids = likedIds(b, s(r, "totaldeviceid"), "simpleimage");
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject o : snaps(b, false)) {
				if (ids.contains(str(o, "imageid"))) {
					out.add(o);
				}
			}
			return Backend.ok(arr(out));
		});

		// videos
		b.on("poi/fetchVedioRoads", r -> roads(b, videos(b), point(s(r, "lat"), s(r, "lng")), "vedionum"));
		b.on("poi/fetchVedioByRoad", r -> Backend.ok(arr(onRoads(videos(b), s(r, "roadname")))));
		b.on("poi/fetchVedioMP4ByRoad", r -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject o : onRoads(videos(b), s(r, "roadname"))) {
				if (str(o, "url").toLowerCase(Locale.US).endsWith(".mp4")) {
					out.add(o);
				}
			}
			return Backend.ok(arr(out));
		});
		b.on("poi/fetchAroundVideo", r -> {
			List<JsonObject> l = videos(b);
			near(l, point(s(r, "lat"), s(r, "lng")), "disWithMe");
			return Backend.ok(page(l, 1, 12));
		});
	}

	/** Cameras or boards as Cam, with the newest snapshot's pictures; islike when a device is given */
	static List<JsonObject> cams(Backend b, String table, String device) {
		List<JsonObject> l = rows(b, table);
		List<String> likes = device.length() > 0 ? likedIds(b, device, table.equals("boards") ? "board" : "camera")
				: new ArrayList<String>();
		for (JsonObject o : l) {
			List<JsonObject> snaps = shots(b, str(o, "poiid"));
			if (!snaps.isEmpty()) {
				JsonObject s = snaps.get(0);
				o.addProperty("imagepath", str(s, "imagepathfull"));
				o.addProperty("imagepathfull", str(s, "imagepathfull"));
				o.addProperty("imagepathsimple", str(s, "imagepathsimple"));
				o.addProperty("modified", str(s, "modified"));
			}
			blank(o, "poiname", "roadname", "latitude", "longitude", "imagepath", "imagepathfull", "imagepathsimple", "modified");
			urls(b, o, "imagepath", "imagepathfull", "imagepathsimple");
			if (device.length() > 0) {
				o.addProperty("islike", likes.contains(str(o, "poiid")) ? "1" : "0");
			}
		}
		return l;
	}

	/** Snapshots of a camera or board, newest first */
	private static List<JsonObject> shots(Backend b, String poiid) {
		List<JsonObject> l = where(b, "snapshots", "poiid", poiid);
		newest(l, "modified");
		return l;
	}

	/** Rows on one of the roads (roads split on ; or ,) */
	private static List<JsonObject> onRoads(List<JsonObject> l, String roads) {
		List<String> names = new ArrayList<String>();
		for (String n : roads.split("[;,]")) {
			if (n.trim().length() > 0) {
				names.add(n.trim());
			}
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : l) {
			if (names.contains(str(o, "roadname"))) {
				out.add(o);
			}
		}
		return out;
	}

	/** Roads with a count; nearest first by their nearest row when p is given, else by name */
	private static JsonObject roads(Backend b, List<JsonObject> l, double[] p, String countKey) {
		Map<String, JsonObject> roads = new LinkedHashMap<String, JsonObject>();
		final Map<String, Double> dist = new LinkedHashMap<String, Double>();
		for (JsonObject o : l) {
			String name = str(o, "roadname");
			if (name.length() == 0) {
				continue;
			}
			JsonObject road = roads.get(name);
			if (road == null) {
				road = new JsonObject();
				road.addProperty("roadname", name);
				road.addProperty(countKey, "0");
				road.addProperty("disWithMeDesc", "");
				roads.put(name, road);
				dist.put(name, Double.MAX_VALUE);
			}
			road.addProperty(countKey, String.valueOf(toInt(str(road, countKey), 0) + 1));
			double[] q = at(o);
			if (p != null && q != null && distance(p, q) < dist.get(name)) {
				double m = distance(p, q);
				dist.put(name, m);
				road.addProperty("disWithMe", String.valueOf(Math.round(m)));
				road.addProperty("disWithMeDesc", desc(m));
			}
		}
		List<JsonObject> out = new ArrayList<JsonObject>(roads.values());
		final Collator byName = Collator.getInstance(Locale.CHINA);
		final boolean byDist = p != null;
		Collections.sort(out, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject c) {
				if (byDist) {
					int d = Double.compare(dist.get(str(a, "roadname")), dist.get(str(c, "roadname")));
					if (d != 0) {
						return d;
					}
				}
				return byName.compare(str(a, "roadname"), str(c, "roadname"));
			}
		});
		return Backend.ok(arr(out));
	}

	private static JsonObject latest(Backend b, String table, String poiid) {
		JsonObject cam = find(b, table, "poiid", poiid);
		if (cam == null) {
			return Backend.fail("监控点不存在");
		}
		List<JsonObject> l = shots(b, poiid);
		if (l.isEmpty()) {
			return Backend.fail("暂无图像");
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject s : l) {
			JsonObject o = new JsonObject();
			o.addProperty("imageid", str(s, "id"));
			o.addProperty("imagename", str(cam, "poiname"));
			o.addProperty("imagepath", url(b, str(s, "imagepathfull")));
			o.addProperty("imagesmallpath", url(b, str(s, "imagepathsimple")));
			o.addProperty("imagepathfull", url(b, str(s, "imagepathfull")));
			o.addProperty("imagepathsimple", url(b, str(s, "imagepathsimple")));
			o.addProperty("modified", str(s, "modified"));
			out.add(o);
		}
		return Backend.ok(page(out, 1, PAGE_SIZE));
	}

	private static JsonObject like(Backend b, Req r, String table, String kind, boolean on) {
		String id = s(r, "poiid");
		if (find(b, table, "poiid", id) == null) {
			return Backend.fail(table.equals("boards") ? "情报板不存在" : "监控点不存在");
		}
		return ContentApi.like(b, s(r, "totaldeviceid"), kind, id, on);
	}

	private static List<JsonObject> likedCams(Backend b, String table, String kind, String device) {
		List<String> ids = likedIds(b, device, kind);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : cams(b, table, device)) {
			if (ids.contains(str(o, "poiid"))) {
				out.add(o);
			}
		}
		return out;
	}

	/** Simple maps (or the city overview pictures), newest version per imageid, newest first */
	static List<JsonObject> snaps(Backend b, boolean overview) {
		List<JsonObject> l = rows(b, "simpleImages");
		newest(l, "modified");
		Map<String, JsonObject> byId = new LinkedHashMap<String, JsonObject>();
		for (JsonObject o : l) {
			if (str(o, "kind").equals("overview") == overview && !byId.containsKey(str(o, "imageid"))) {
				blank(o, "imagename", "imagepath", "imagesmallpath", "imagepathfull", "imagepathsimple", "modified");
				urls(b, o, "imagepath", "imagesmallpath", "imagepathfull", "imagepathsimple", "image2", "smallimage2", "image3",
						"smallimage3");
				byId.put(str(o, "imageid"), o);
			}
		}
		return new ArrayList<JsonObject>(byId.values());
	}

	private static JsonObject likeSnap(Backend b, Req r, boolean on) {
		String id = s(r, "imageid");
		if (find(b, "simpleImages", "imageid", id) == null) {
			return Backend.fail("简图不存在");
		}
		return ContentApi.like(b, s(r, "totaldeviceid"), "simpleimage", id, on);
	}

	private static List<JsonObject> videos(Backend b) {
		List<JsonObject> l = rows(b, "videos");
		for (JsonObject o : l) {
			blank(o, "name", "roadname", "url", "imageurl");
			urls(b, o, "url", "imageurl");
		}
		return l;
	}

	private static JsonObject points(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l) {
			JsonObject p = new JsonObject();
			for (String k : new String[] { "name", "address", "phone", "latitude", "longitude" }) {
				p.addProperty(k, str(o, k));
			}
			a.add(p);
		}
		return Backend.ok(a);
	}
}
