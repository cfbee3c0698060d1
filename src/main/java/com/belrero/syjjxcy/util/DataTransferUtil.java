/*
 * Maps two record types one to one into CCTV entries, copying id, name and road and picking the
 * first non-empty image path. Null input gives an empty list, and null entries are skipped, so
 * positions in the result can differ from positions in the input.
 */
package com.belrero.syjjxcy.util;

import com.belrero.entity.CCTV;
import com.belrero.syjjxcy.model.SimpleMap;
import com.belrero.syjjxcy.model.Vms;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns camera/board and road-image records into the grid's CCTV entries. Always returns a list.
 */
public class DataTransferUtil {

	public static List<CCTV> VmsToCCTV(List<Vms> data) {
		List<CCTV> list = new ArrayList<CCTV>();
		if (data == null) {
			return list;
		}
		for (Vms vms : data) {
			if (vms == null) {
				continue;
			}
			CCTV cctv = new CCTV();
			cctv.setPoiId(vms.getPoiid());
			cctv.setPoiName(vms.getPoiname());
			cctv.setRoadName(vms.getRoadname());
			// The order of preference here is full, simple, then plain path; SimpleMapToCCTV
			// prefers the plain path over the simple one.
			cctv.setImageurl(firstNotEmpty(vms.getImagepathfull(), vms.getImagepathsimple(),
					vms.getImagepath()));
			// Only the exact text "1" marks a favourite; null or any other value gives false.
			cctv.setIsfav("1".equals(vms.getIslike()));
			list.add(cctv);
		}
		return list;
	}

	public static List<CCTV> SimpleMapToCCTV(List<SimpleMap> data) {
		List<CCTV> list = new ArrayList<CCTV>();
		if (data == null) {
			return list;
		}
		for (SimpleMap map : data) {
			if (map == null) {
				continue;
			}
			CCTV cctv = new CCTV();
			cctv.setPoiId(map.getImageid());
			cctv.setPoiName(map.getImagename());
			cctv.setRoadName("");
			cctv.setImageurl(firstNotEmpty(map.getImagepathfull(), map.getImagepath(),
					map.getImagepathsimple()));
			list.add(cctv);
		}
		return list;
	}

	private static String firstNotEmpty(String... values) {
		for (String v : values) {
			if (v != null && v.length() > 0) {
				return v;
			}
		}
		return "";
	}
}
