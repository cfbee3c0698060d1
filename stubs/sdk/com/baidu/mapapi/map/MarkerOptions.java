// Stand-in for the Baidu Map SDK MarkerOptions: builder of a Marker.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

	private LatLng position;
	private BitmapDescriptor icon;
	private String title;
	private Bundle extraInfo;
	private boolean draggable;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions extraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
		return this;
	}

	/**
	 * Only copied onto the Marker; this stub never lets a marker be dragged, unlike the Baidu SDK.
	 */
	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	@Override
	Overlay createOverlay() {
		Marker marker = new Marker();
		marker.position = position;
		marker.icon = icon;
		marker.title = title;
		marker.extraInfo = extraInfo;
		marker.draggable = draggable;
		return marker;
	}
}
