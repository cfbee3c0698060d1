// Stand-in for the Baidu Map SDK BaiduMap: keeps the map's status, overlays, info window, location layer and listeners, and calls the listeners on changes, taps and marker clicks.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

public final class BaiduMap {

	static final float MIN_ZOOM = 3;
	static final float MAX_ZOOM = 19;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	private final MapView mapView;
	LatLng target = new LatLng(39.915, 116.404);
	float zoom = 12;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	InfoWindow infoWindow;
	boolean myLocationEnabled;
	MyLocationData myLocationData;
	MyLocationConfiguration locationConfiguration = new MyLocationConfiguration(
			MyLocationConfiguration.LocationMode.NORMAL, true, null);
	boolean trafficEnabled;
	private final UiSettings uiSettings = new UiSettings();

	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private OnMapLongClickListener mapLongClickListener;
	private OnMapStatusChangeListener statusChangeListener;
	private OnMapTouchListener touchListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.map = this;
		overlays.add(overlay);
		mapView.overlayAdded(overlay);
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
		overlay.map = null;
		mapView.overlayRemoved(overlay);
	}

	void overlayChanged(Overlay overlay) {
		mapView.overlayChanged(overlay);
	}

	public void setMapStatus(MapStatusUpdate update) {
		apply(update);
	}

	/**
	 * Applies the change at once, exactly as setMapStatus does, and reports start, change and
	 * finish back to back; the Baidu SDK animates the move over time.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		apply(update);
	}

	private void apply(MapStatusUpdate update) {
		if (update == null)
			return;
		float newZoom = zoom;
		if (!Float.isNaN(update.zoom))
			newZoom = update.zoom;
		newZoom += update.zoomBy;
		moveTo(update.target != null ? update.target : target, newZoom);
	}

	private void moveTo(LatLng newTarget, float newZoom) {
		if (statusChangeListener != null)
			statusChangeListener.onMapStatusChangeStart(getMapStatus());
		target = newTarget;
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
		mapView.requestLayout();
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChange(getMapStatus());
			statusChangeListener.onMapStatusChangeFinish(getMapStatus());
		}
	}

	/** Drag by a pixel distance, as a finger pan does. */
	void panBy(float dx, float dy, boolean first) {
		if (first && statusChangeListener != null)
			statusChangeListener.onMapStatusChangeStart(getMapStatus());
		target = mapView.fromScreen(mapView.getWidth() / 2f + dx,
				mapView.getHeight() / 2f + dy);
		mapView.requestLayout();
		if (statusChangeListener != null)
			statusChangeListener.onMapStatusChange(getMapStatus());
	}

	void panFinished() {
		if (statusChangeListener != null)
			statusChangeListener.onMapStatusChangeFinish(getMapStatus());
	}

	public MapStatus getMapStatus() {
		return new MapStatus(target, zoom, mapView.visibleBounds());
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		mapView.showInfoView(window);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			mapView.hideInfoView(infoWindow);
			infoWindow = null;
		}
	}

	/**
	 * Only stores the flag that setMyLocationData checks; this stub draws no location marker,
	 * unlike the Baidu SDK, which shows the fix on the map.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/** In FOLLOWING and COMPASS mode the map centres on each new fix. */
	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		if (myLocationEnabled && data != null
				&& locationConfiguration.locationMode != MyLocationConfiguration.LocationMode.NORMAL)
			moveTo(new LatLng(data.latitude, data.longitude), zoom);
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		locationConfiguration = configuration;
	}

	public MyLocationConfiguration getLocationConfigeration() {
		return locationConfiguration;
	}

	/**
	 * Only stores the flag; nothing draws traffic in this stub, while the Baidu SDK lays live
	 * traffic over the map.
	 */
	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mapLongClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		touchListener = listener;
	}

	void markerClicked(Marker marker) {
		if (markerClickListener != null)
			markerClickListener.onMarkerClick(marker);
	}

	void mapClicked(LatLng point) {
		if (mapClickListener != null)
			mapClickListener.onMapClick(point);
	}

	void mapLongClicked(LatLng point) {
		if (mapLongClickListener != null)
			mapLongClickListener.onMapLongClick(point);
	}

	void touched(MotionEvent event) {
		if (touchListener != null)
			touchListener.onTouch(event);
	}
}
