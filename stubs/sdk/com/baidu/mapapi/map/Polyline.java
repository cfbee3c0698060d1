// Stand-in for the Baidu Map SDK Polyline: a kept line of points with its colour, width and dash style.
package com.baidu.mapapi.map;

import java.util.List;

import com.baidu.mapapi.model.LatLng;

public final class Polyline extends Overlay {

	List<LatLng> points;
	int color;
	int width;
	boolean dottedLine;
}
