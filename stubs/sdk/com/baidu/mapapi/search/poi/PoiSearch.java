// Stand-in for the Baidu Map SDK POI search: asks Android's android.location.Geocoder for the keyword in the city, reports the page asked for (positions converted from WGS-84 to BD-09) on the main looper; RESULT_NOT_FOUND when that page has no places.
package com.baidu.mapapi.search.poi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.CoordinateConverter;

public class PoiSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		if (option == null || option.keyword == null)
			return false;
		final PoiResult result = new PoiResult();
		result.pois = new ArrayList<PoiInfo>();
		String query = option.city == null ? option.keyword : option.city + option.keyword;
		// pages before the one asked for are found again and skipped
		int from = option.pageNum * option.pageCapacity;
		List<Address> found = null;
		Context context = SDKInitializer.getContext();
		// This blocks the calling thread while Android's Geocoder searches, unlike Baidu's
		// searchInCity, which hands the query to Baidu's search service and returns at once.
		if (context != null && Geocoder.isPresent()) {
			try {
				found = new Geocoder(context).getFromLocationName(query, from + option.pageCapacity);
			} catch (IOException e) {
			}
		}
		for (int i = from; found != null && i < found.size(); i++) {
			Address a = found.get(i);
			if (a.hasLatitude() && a.hasLongitude())
				result.pois.add(place(a));
		}
		if (result.pois.isEmpty())
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetPoiResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}

	/** A found address as a place: its feature name (or first line), that line, its position and an id made from them. */
	private static PoiInfo place(Address a) {
		PoiInfo p = new PoiInfo();
		p.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
		p.name = a.getFeatureName() != null ? a.getFeatureName() : p.address;
		p.location = CoordinateConverter.wgs84ToBd09(a.getLatitude(), a.getLongitude());
		// The uid is a hash of these fields, not a Baidu place id.
		p.uid = String.format(Locale.US, "%08x",
				(p.name + "|" + p.address + "|" + a.getLatitude() + "," + a.getLongitude()).hashCode());
		return p;
	}
}
