// Stand-in for the Baidu Map SDK offline-map listener: told of download progress (type, city id).
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {

	void onGetOfflineMapState(int type, int state);
}
