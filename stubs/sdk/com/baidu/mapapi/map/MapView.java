// Stand-in for the Baidu Map SDK MapView: a plain FrameLayout (no map tiles) that shows markers and the info window as child views placed by Web-Mercator projection, has zoom controls, and turns taps, long presses and drags into BaiduMap callbacks.
package com.baidu.mapapi.map;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapView extends FrameLayout {

	private static final double EARTH_RADIUS = 6378137;

	private BaiduMap map;
	private ZoomControls zoomControls;
	private GestureDetector gestures;
	private boolean panning;
	private final Map<Overlay, View> markerViews = new HashMap<Overlay, View>();

	public MapView(Context context) {
		super(context);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		map = new BaiduMap(this);
		zoomControls = new ZoomControls(context);
		zoomControls.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.animateMapStatus(MapStatusUpdateFactory.zoomIn());
			}
		});
		zoomControls.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.animateMapStatus(MapStatusUpdateFactory.zoomOut());
			}
		});
		addView(zoomControls, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				map.mapClicked(fromScreen(e.getX(), e.getY()));
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				map.mapLongClicked(fromScreen(e.getX(), e.getY()));
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				map.panBy(dx, dy, !panning);
				panning = true;
				return true;
			}
		});
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControls.setVisibility(show ? VISIBLE : GONE);
	}

	/**
	 * Empty in this stub, as onPause is; the Baidu SDK's MapView resumes and pauses its map
	 * rendering in these calls.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.hideInfoWindow();
		for (View v : markerViews.values())
			removeView(v);
		markerViews.clear();
		for (Overlay overlay : map.overlays)
			overlay.map = null;
		map.overlays.clear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		map.touched(event);
		gestures.onTouchEvent(event);
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && panning) {
			panning = false;
			map.panFinished();
		}
		return true;
	}

	/**
	 * Only markers get a view, so polylines and other overlays stay in the map's list but are
	 * never drawn, whereas the Baidu SDK renders them.
	 */
	void overlayAdded(final Overlay overlay) {
		if (!(overlay instanceof Marker))
			return;
		final Marker marker = (Marker) overlay;
		ImageView view = new ImageView(getContext());
		if (marker.icon != null) {
			if (marker.icon.bitmap != null)
				view.setImageBitmap(marker.icon.bitmap);
			else
				view.setImageResource(marker.icon.resId);
		}
		view.setTag(marker);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.markerClicked(marker);
			}
		});
		view.setVisibility(marker.visible ? VISIBLE : GONE);
		markerViews.put(marker, view);
		addView(view, indexOfChild(zoomControls), new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	void overlayRemoved(Overlay overlay) {
		View view = markerViews.remove(overlay);
		if (view != null)
			removeView(view);
	}

	void overlayChanged(Overlay overlay) {
		View view = markerViews.get(overlay);
		if (view != null)
			view.setVisibility(overlay.visible ? VISIBLE : GONE);
	}

	void showInfoView(InfoWindow window) {
		if (window.view.getParent() instanceof ViewGroup)
			((ViewGroup) window.view.getParent()).removeView(window.view);
		addView(window.view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	void hideInfoView(InfoWindow window) {
		removeView(window.view);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (Map.Entry<Overlay, View> e : markerViews.entrySet()) {
			LatLng p = ((Marker) e.getKey()).position;
			if (p == null)
				continue;
			View v = e.getValue();
			v.setTranslationX(screenX(p) - v.getWidth() / 2f);
			v.setTranslationY(screenY(p) - v.getHeight());
		}
		InfoWindow window = map.infoWindow;
		if (window != null && window.position != null) {
			View v = window.view;
			v.setTranslationX(screenX(window.position) - v.getWidth() / 2f);
			v.setTranslationY(screenY(window.position) - v.getHeight() + window.yOffset);
		}
	}

	/** Web-Mercator metres per pixel: one at zoom 18, doubling per level out. */
	private double resolution() {
		return Math.pow(2, 18 - map.zoom);
	}

	private static double mercX(double lng) {
		return EARTH_RADIUS * Math.toRadians(lng);
	}

	private static double mercY(double lat) {
		return EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
	}

	private float screenX(LatLng p) {
		return (float) (getWidth() / 2.0 + (mercX(p.longitude) - mercX(map.target.longitude)) / resolution());
	}

	private float screenY(LatLng p) {
		return (float) (getHeight() / 2.0 - (mercY(p.latitude) - mercY(map.target.latitude)) / resolution());
	}

	LatLng fromScreen(float x, float y) {
		double mx = mercX(map.target.longitude) + (x - getWidth() / 2.0) * resolution();
		double my = mercY(map.target.latitude) - (y - getHeight() / 2.0) * resolution();
		double lat = Math.toDegrees(2 * Math.atan(Math.exp(my / EARTH_RADIUS)) - Math.PI / 2);
		return new LatLng(lat, Math.toDegrees(mx / EARTH_RADIUS));
	}

	LatLngBounds visibleBounds() {
		return new LatLngBounds(fromScreen(getWidth(), 0), fromScreen(0, getHeight()));
	}
}
