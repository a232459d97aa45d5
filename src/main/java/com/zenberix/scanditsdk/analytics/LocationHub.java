package com.zenberix.scanditsdk.analytics;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the device's last known location, for tagging scans with where they were made.
 */
public class LocationHub {

	/**
	 * Made on first use and never cleared. It holds no state, so one instance serves all callers.
	 */
	private static LocationHub sInstance = null;

	private LocationHub() {}

	public static LocationHub getInstance() {
		if (sInstance == null) {
			sInstance = new LocationHub();
		}
		return sInstance;
	}

	/**
	 * The most recent of the last known locations of the enabled providers, or null when there is
	 * none or the app may not read the location.
	 */
	public Location getLastKnownLocation(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location best = null;
		try {
			// Enabled providers only. Their fixes can be of any age, and the newest by fix time
			// wins.
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			// Reading without location permission throws. That gives null, the same as when no
			// provider has a fix.
			return null;
		}
		return best;
	}
}
