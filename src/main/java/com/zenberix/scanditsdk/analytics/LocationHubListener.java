package com.zenberix.scanditsdk.analytics;

import android.location.Location;

/**
 * Receives the locations that scans are tagged with.
 */
public interface LocationHubListener {

	void onLocationUpdate(Location location);
}
