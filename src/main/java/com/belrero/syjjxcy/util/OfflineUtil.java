/*
 * Wraps one Baidu MKOfflineMap. The constructor initialises it with a listener that forwards state
 * events to an OffLineListener supplied later through setListener, and download-update events also
 * carry the city's progress and sizes. Name and size lookups search the SDK's offline city tree
 * first and fall back to the update info. getStatusByRatio turns a progress percentage into a
 * status code.
 */
package com.belrero.syjjxcy.util;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.belrero.syjjxcy.interfaces.OffLineListener;

import java.util.List;
import java.util.Locale;

/**
 * 离线地图：wraps MKOfflineMap for one city and forwards its download events.
 */
public class OfflineUtil {

	private MKOfflineMap mOffline;
	private OffLineListener listener;

	public OfflineUtil() {
		mOffline = new MKOfflineMap();
		mOffline.init(new MKOfflineMapListener() {
			@Override
			public void onGetOfflineMapState(int type, int state) {
				// Events that arrive before setListener is called are dropped.
				if (listener == null) {
					return;
				}
				if (type == MKOfflineMap.TYPE_DOWNLOAD_UPDATE) {
					// state is the city id
					MKOLUpdateElement element = getCityInfo(state);
					listener.onGetOfflineMapState(type, state, element.ratio, element.serversize,
							element.size);
				} else {
					listener.onGetOfflineMapState(type, state, 0, 0, 0);
				}
			}
		});
	}

	public void setListener(OffLineListener listener) {
		this.listener = listener;
	}

	/**
	 * 城市离线包下载信息；未下载时ratio为0
	 */
	public MKOLUpdateElement getCityInfo(int cityId) {
		// The SDK has update info only for cities it already tracks. For any other city, a
		// placeholder is built that carries the id and, when the city list has the id, its name
		// and server size.
		MKOLUpdateElement element = mOffline.getUpdateInfo(cityId);
		if (element == null) {
			element = new MKOLUpdateElement();
			element.cityID = cityId;
			MKOLSearchRecord record = findCity(mOffline.getOfflineCityList(), cityId);
			if (record != null) {
				element.cityName = record.cityName;
				element.serversize = record.size;
			}
		}
		return element;
	}

	/**
	 * 离线包大小，单位M
	 */
	public String getCityBgSize(int cityId) {
		MKOLSearchRecord record = findCity(mOffline.getOfflineCityList(), cityId);
		// Both sizes are divided by 1024 twice and printed with one decimal, so 5242880 gives
		// "5.0".
		long size = record != null ? record.size : getCityInfo(cityId).serversize;
		return String.format(Locale.CHINA, "%.1f", size / 1024.0 / 1024.0);
	}

	public String getCityBgName(int cityId) {
		MKOLSearchRecord record = findCity(mOffline.getOfflineCityList(), cityId);
		if (record != null && record.cityName != null) {
			return record.cityName;
		}
		String name = getCityInfo(cityId).cityName;
		return name == null ? "" : name;
	}

	/**
	 * 1 已下载，2 未下载，3 下载中
	 */
	public int getStatusByRatio(int ratio) {
		// Worked values: 100 gives 1, 0 or any negative gives 2, and 45 gives 3.
		if (ratio >= 100) {
			return 1;
		} else if (ratio <= 0) {
			return 2;
		}
		return 3;
	}

	/**
	 * 开始下载或更新，false表示无法开始
	 */
	public boolean startDownLoad(int cityId) {
		return mOffline.start(cityId);
	}

	public void removeMap(int cityId) {
		mOffline.remove(cityId);
	}

	/**
	 * 导入SD卡上已有的离线包
	 */
	public void importBg() {
		mOffline.importOfflineData();
	}

	/**
	 * Depth-first search: each record is checked before its childCities, so a parent with a
	 * matching id wins over any child. A null list ends that branch.
	 */
	private MKOLSearchRecord findCity(List<MKOLSearchRecord> records, int cityId) {
		if (records == null) {
			return null;
		}
		for (MKOLSearchRecord record : records) {
			if (record.cityID == cityId) {
				return record;
			}
			MKOLSearchRecord child = findCity(record.childCities, cityId);
			if (child != null) {
				return child;
			}
		}
		return null;
	}
}
