// Stand-in for the app's backend server: car parks, parking areas and their index, rentable spaces, complaints.
package backend;

import static backend.ContentApi.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class ContentParking {
	private ContentParking() {
	}

	static void register(final Backend b) {
		b.on("parking/getNearParking", r -> {
			String key = "disWithMe";
			double[] p = point(s(r, "lat"), s(r, "lng"));
			if (p == null) {
				key = "disWithTarget";
				p = point(s(r, "targetLat"), s(r, "targetLng"));
			}
			if (p == null) {
				return Backend.fail("缺少位置信息");
			}
			List<JsonObject> l = lots(b);
			near(l, p, key);
			within(l, 5000, key);
			return Backend.ok(page(l, 1, 50));
		});
		b.on("parking/getNearParkingByPage", r -> {
			List<JsonObject> l = lots(b);
			near(l, point(s(r, "lat"), s(r, "lng")), "disWithMe");
			return Backend.ok(page(l, page(r), PAGE_SIZE));
		});
		b.on("parking/getParkDataByKeyWordPage", r -> {
			String key = s(r, "keyWord");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject o : lots(b)) {
				if (str(o, "name").contains(key) || str(o, "address").contains(key)) {
					l.add(o);
				}
			}
			near(l, point(s(r, "lat"), s(r, "lng")), "disWithMe");
			return Backend.ok(page(l, page(r), PAGE_SIZE));
		});
		b.on("parkingBusinessOutNet/getFreeNum", r -> {
			String no = s(r, "recordNo");
			if (no.length() > 0) {
				JsonObject lot = find(b, "lots", "recordNo", no);
				if (lot == null) {
					return Backend.fail("停车场不存在");
				}
				return Backend.ok(String.valueOf(free(lot)));
			}
			int sum = 0;
			for (JsonObject o : lots(b)) {
				if (free(o) >= 0) {
					sum += free(o);
				}
			}
			return Backend.ok(String.valueOf(sum));
		});
		b.on("parking/getNearParkIndexByPage", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject o : lots(b)) {
				if (str(o, "parkingStopCondition").length() > 0) {
					l.add(o);
				}
			}
			near(l, point(s(r, "lat"), s(r, "lng")), "disWithMe");
			for (JsonObject o : l) {
				o.addProperty("calDis", str(o, "disWithMeDesc"));
			}
			return Backend.ok(page(l, page(r), PAGE_SIZE));
		});
		b.on("parkingBusinessOutNet/getParkIndexByArea", r -> {
			String type = s(r, "areaType");
			List<JsonObject> lots = lots(b);
			JsonArray a = new JsonArray();
			for (JsonObject area : rows(b, "areas")) {
				if (type.length() > 0 && !str(area, "areaType").equals(type)) {
					continue;
				}
				int total = 0, free = 0, known = 0;
				for (JsonObject lot : lots) {
					if (Arrays.asList(str(lot, "areaNo").split(";")).contains(str(area, "areaNo"))) {
						total += toInt(str(lot, "recordSpaceNum"), 0);
						if (free(lot) >= 0 && toInt(str(lot, "recordSpaceNum"), 0) > 0) {
							free += free(lot);
							known += toInt(str(lot, "recordSpaceNum"), 0);
						}
					}
				}
				area.addProperty("recordSpaceNum", String.valueOf(total));
				area.addProperty("parkingStopCondition", index(free, known));
				a.add(area);
			}
			return Backend.ok(a);
		});
		b.on("parking/getRentDataInfoByPage", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject o : lots(b)) {
				if (toInt(str(o, "hackneySpaceNum"), 0) > 0) {
					l.add(o);
				}
			}
			near(l, point(s(r, "lat"), s(r, "lng")), "disWithMe");
			for (JsonObject o : l) {
				o.addProperty("calDis", str(o, "disWithMeDesc"));
			}
			return Backend.ok(page(l, page(r), PAGE_SIZE));
		});
		b.on("parking/getParkSingleDetailInfo", r -> {
			String no = s(r, "recordNo");
			for (JsonObject o : lots(b)) {
				if (no.length() > 0 && str(o, "recordNo").equals(no)) {
					return Backend.ok(o);
				}
			}
			return Backend.fail("停车场不存在");
		});
		b.on("parking/parkingComplain", r -> {
			JsonObject lot = find(b, "lots", "recordNo", s(r, "recordNo"));
			if (lot == null) {
				return Backend.fail("停车场不存在");
			}
			if (s(r, "complainContent").length() == 0) {
				return Backend.fail("请填写投诉内容");
			}
			JsonObject c = new JsonObject();
			c.addProperty("id", nextId(b, "complaints", "id"));
			c.addProperty("recordNo", str(lot, "recordNo"));
			c.addProperty("parkName", str(lot, "name"));
			c.addProperty("userAccount", s(r, "userAccount"));
			c.addProperty("complainant", s(r, "complainant"));
			c.addProperty("telephone", s(r, "telephone"));
			c.addProperty("complainContent", s(r, "complainContent"));
			c.addProperty("status", "0");
			c.addProperty("created", now());
			b.table("complaints").add(c);
			b.save();
			return Backend.ok("");
		});
	}

	/** Lots with the keys the screens dereference and the index text from free/total */
	private static List<JsonObject> lots(Backend b) {
		List<JsonObject> l = rows(b, "lots");
		for (JsonObject o : l) {
			blank(o, "recordNo", "OldRecordNo", "name", "address", "phone", "latitude", "longitude", "recordSpaceNum", "parkingType",
					"parkingTypeDesc", "parkingTypeDesc2", "parkingTypeShow", "workingunitName", "recordDate", "parkingFeeScale",
					"feeMonth", "hackneySpaceNum", "checkResult", "parkingAllowTime", "enableBookedStart", "enableBookedEnd",
					"addService", "preferentialPrice", "areaNo");
			o.addProperty("freeSpace", String.valueOf(free(o)));
			o.addProperty("ifHaveAdd", str(o, "addService").length() > 0 ? "1" : "0");
			o.addProperty("ifHavePrefer", str(o, "preferentialPrice").length() > 0 ? "1" : "0");
			int total = toInt(str(o, "recordSpaceNum"), 0);
			o.addProperty("parkingStopCondition", free(o) >= 0 && total > 0 ? index(free(o), total) : "");
		}
		return l;
	}

	/** Free spaces: -1 unknown, 0 full, n */
	private static int free(JsonObject lot) {
		int f = toInt(str(lot, "freeSpace"), -1);
		return f < 0 ? -1 : f;
	}

	private static String index(int free, int total) {
		if (total <= 0) {
			return "暂无数据";
		}
		double ratio = (double) free / total;
		return ratio > 0.3 ? "空闲" : ratio > 0.1 ? "紧张" : "饱和";
	}
}
