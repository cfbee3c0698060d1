// Stand-in for the Baidu Map SDK MapPoi: a labelled base-map point; the stand-in map draws none, so none is ever clicked.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapPoi {

	private final LatLng position;

	MapPoi(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}
}
