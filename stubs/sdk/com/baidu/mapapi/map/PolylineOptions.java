// Stand-in for the Baidu Map SDK PolylineOptions: builder of a Polyline.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public final class PolylineOptions extends OverlayOptions {

	private List<LatLng> points;
	private int color = 0xFF000000;
	private int width = 5;
	private boolean dottedLine;

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	public PolylineOptions dottedLine(boolean dottedLine) {
		this.dottedLine = dottedLine;
		return this;
	}

	@Override
	Overlay createOverlay() {
		Polyline line = new Polyline();
		line.points = new ArrayList<LatLng>(points);
		line.color = color;
		line.width = width;
		line.dottedLine = dottedLine;
		return line;
	}
}
