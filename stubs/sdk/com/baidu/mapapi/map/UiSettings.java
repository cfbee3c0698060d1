// Stand-in for the Baidu Map SDK UiSettings: keeps the map's UI switches.
package com.baidu.mapapi.map;

public final class UiSettings {

	boolean compassEnabled = true;

	UiSettings() {
	}

	/**
	 * Only stores the flag; no compass is drawn in this stub, unlike the Baidu SDK.
	 */
	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}
}
