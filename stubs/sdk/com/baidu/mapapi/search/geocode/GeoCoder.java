// Stand-in for the Baidu Map SDK geocoder: asks Android's android.location.Geocoder (converting BD-09 to and from WGS-84) and answers on the main looper; RESULT_NOT_FOUND when the platform has no answer.
package com.baidu.mapapi.search.geocode;

import java.io.IOException;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.CoordinateConverter;

public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Runs the platform lookup on the calling thread and only posts the result, as reverseGeoCode
	 * does, so the call can block; the Baidu SDK returns at once and searches in the background.
	 */
	public boolean geocode(GeoCodeOption option) {
		if (option == null || option.address == null)
			return false;
		final GeoCodeResult result = new GeoCodeResult();
		String query = option.city == null ? option.address : option.city + option.address;
		Address found = null;
		Geocoder geocoder = geocoder();
		if (geocoder != null) {
			try {
				found = first(geocoder.getFromLocationName(query, 1));
			} catch (IOException e) {
			}
		}
		if (found != null && found.hasLatitude() && found.hasLongitude()) {
			result.location = CoordinateConverter.wgs84ToBd09(found.getLatitude(),
					found.getLongitude());
			result.address = addressLine(found);
		} else {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetGeoCodeResult(result);
			}
		});
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option == null || option.location == null)
			return false;
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		result.location = option.location;
		Address found = null;
		Geocoder geocoder = geocoder();
		if (geocoder != null) {
			LatLng wgs = CoordinateConverter.bd09ToWgs84(option.location.latitude,
					option.location.longitude);
			try {
				found = first(geocoder.getFromLocation(wgs.latitude, wgs.longitude, 1));
			} catch (IOException e) {
			}
		}
		if (found != null)
			result.address = addressLine(found);
		if (result.address == null)
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}

	private static Geocoder geocoder() {
		Context context = SDKInitializer.getContext();
		if (context == null || !Geocoder.isPresent())
			return null;
		return new Geocoder(context);
	}

	private static Address first(List<Address> list) {
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	private static String addressLine(Address a) {
		return a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
	}
}
