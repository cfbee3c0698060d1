// Stand-in for the Baidu Location SDK client: takes fixes from Android's LocationManager (GPS and/or network provider), converts WGS-84 to BD-09 ("bd09ll") or GCJ-02 ("gcj02"), adds the address from android.location.Geocoder when asked, and hands each fix to the listeners on the main looper.
package com.baidu.location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

public class LocationClient {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private boolean delivered;

	private final LocationListener platformListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void start() {
		if (started)
			return;
		started = true;
		delivered = false;
		LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null)
			return;
		List<String> providers = new ArrayList<String>();
		if (option.openGps)
			providers.add(LocationManager.GPS_PROVIDER);
		if (option.mode != LocationClientOption.LocationMode.Device_Sensors)
			providers.add(LocationManager.NETWORK_PROVIDER);
		Location last = null;
		for (String provider : providers) {
			try {
				manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0,
						platformListener, Looper.getMainLooper());
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime()))
					last = l;
			} catch (SecurityException e) {
			} catch (IllegalArgumentException e) {
			}
		}
		// When no provider has a last fix, or permission is missing, nothing is delivered until a
		// provider reports, while Baidu's client reports a failed fix with an error type.
		if (last != null) {
			final Location fix = last;
			handler.post(new Runnable() {
				@Override
				public void run() {
					deliver(fix);
				}
			});
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
		LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (manager != null)
			manager.removeUpdates(platformListener);
	}

	public boolean isStarted() {
		return started;
	}

	private void deliver(Location location) {
		if (!started || (delivered && option.scanSpan < 1000))
			return;
		delivered = true;
		BDLocation fix = toBDLocation(location);
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
			l.onReceiveLocation(fix);
		if (option.scanSpan < 1000 && started) {
			LocationManager manager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			if (manager != null)
				manager.removeUpdates(platformListener);
		}
	}

	private BDLocation toBDLocation(Location location) {
		BDLocation fix = new BDLocation();
		LatLng p = "gcj02".equalsIgnoreCase(option.coorType)
				? CoordinateConverter.wgs84ToGcj02(location.getLatitude(), location.getLongitude())
				: CoordinateConverter.wgs84ToBd09(location.getLatitude(), location.getLongitude());
		fix.setLatitude(p.latitude);
		fix.setLongitude(p.longitude);
		fix.radius = location.getAccuracy();
		fix.speed = location.getSpeed() * 3.6f;
		if (location.hasBearing())
			fix.direction = location.getBearing();
		// The address comes from android.location.Geocoder rather than Baidu's servers, so it
		// stays null without a geocoder or when the lookup fails.
		if (option.needAddress && Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(
						location.getLatitude(), location.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					Address a = found.get(0);
					if (a.getMaxAddressLineIndex() >= 0)
						fix.addrStr = a.getAddressLine(0);
					fix.street = a.getThoroughfare();
				}
			} catch (IOException e) {
			}
		}
		return fix;
	}
}
