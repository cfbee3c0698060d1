// Stand-in for the AMap Location SDK LocationManagerProxy: takes fixes from Android's LocationManager (GPS and network for "lbs"), converts WGS-84 to GCJ-02, adds the district from android.location.Geocoder and hands them to the listener on the main looper.
package com.amap.api.location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

public class LocationManagerProxy {

	private static LocationManagerProxy instance;

	private final Context context;
	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, LocationListener> requests = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context;
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** One per application: a host that starts a new application gets a new manager. */
	public static synchronized LocationManagerProxy getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app)
			instance = new LocationManagerProxy(app);
		return instance;
	}

	/** Provider "lbs" uses both the network and the GPS provider; any other name is an Android provider name. */
	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		if (manager == null || listener == null)
			return;
		removeUpdates(listener);
		LocationListener platform = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(toAMapLocation(location));
			}

			@Override
			public void onStatusChanged(String p, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String p) {
			}

			@Override
			public void onProviderDisabled(String p) {
			}
		};
		requests.put(listener, platform);
		List<String> providers = new ArrayList<String>();
		if ("lbs".equals(provider)) {
			// Here "lbs" also listens to GPS, while AMap's network provider positions through
			// AMap's own service.
			providers.add(LocationManager.NETWORK_PROVIDER);
			providers.add(LocationManager.GPS_PROVIDER);
		} else {
			providers.add(provider);
		}
		Location last = null;
		for (String p : providers) {
			try {
				manager.requestLocationUpdates(p, minTime, minDistance, platform,
						Looper.getMainLooper());
				Location l = manager.getLastKnownLocation(p);
				if (l != null && (last == null || l.getTime() > last.getTime()))
					last = l;
			} catch (SecurityException e) {
			} catch (IllegalArgumentException e) {
			}
		}
		// With no last fix, nothing is delivered until a provider reports, while AMap's proxy
		// delivers a fix whose exception carries an error code.
		if (last != null) {
			final Location fix = last;
			final LocationListener target = platform;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (requests.get(listener) == target)
						target.onLocationChanged(fix);
				}
			});
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener platform = requests.remove(listener);
		if (platform != null && manager != null)
			manager.removeUpdates(platform);
	}

	public void destroy() {
		for (LocationListener platform : requests.values())
			manager.removeUpdates(platform);
		requests.clear();
		handler.removeCallbacksAndMessages(null);
		synchronized (LocationManagerProxy.class) {
			if (instance == this)
				instance = null;
		}
	}

	private AMapLocation toAMapLocation(Location location) {
		AMapLocation fix = new AMapLocation(location);
		LatLng gcj = CoordinateConverter.wgs84ToGcj02(location.getLatitude(),
				location.getLongitude());
		fix.setLatitude(gcj.latitude);
		fix.setLongitude(gcj.longitude);
		if (Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(
						location.getLatitude(), location.getLongitude(), 1);
				if (found != null && !found.isEmpty())
					fix.district = found.get(0).getSubLocality();
			} catch (IOException e) {
			}
		}
		return fix;
	}
}
