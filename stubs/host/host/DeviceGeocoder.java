// Stand-in for the device's geocoder service: names the place a point lies on, and finds the places a query names.
package host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A test registers it with @Config(shadows = DeviceGeocoder.class) and sets what the device knows. */
@Implements(Geocoder.class)
public class DeviceGeocoder {
	/** The place every point lies on (none when null). */
	public static String place;
	/** The places a name search can find: those whose feature name the query contains. */
	public static final List<Address> places = new ArrayList<Address>();

	/**
	 * Always true in this shadow, while Android's Geocoder.isPresent reports whether the device
	 * has a geocoding backend.
	 */
	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double lat, double lng, int max) {
		List<Address> l = new ArrayList<Address>();
		if (place != null) {
			Address a = new Address(Locale.CHINA);
			a.setAddressLine(0, place);
			a.setLatitude(lat);
			a.setLongitude(lng);
			l.add(a);
		}
		return l;
	}

	@Implementation
	protected List<Address> getFromLocationName(String name, int max) {
		List<Address> l = new ArrayList<Address>();
		for (Address a : places) {
			if (name.contains(a.getFeatureName()) && l.size() < max) {
				l.add(a);
			}
		}
		return l;
	}
}
