/*
 * Keeps the last reported coordinates and replaces them only when a new fix lies at least
 * minDistance meters away or either position is null.
 */
package com.fenralia.nets.location;

import android.location.Location;
import android.util.Log;

public class LocationPollerListener implements LocationFinder.LocationFoundCallbackInterface {
	private float minDistance;
	private Double lastLat;
	private Double lastLng;

	public LocationPollerListener(float minDistance) {
		this.minDistance = minDistance;
	}

	private boolean isClosePolling(Double lat, Double lng) {
		boolean closePolling = false;
		if ((lastLat != null && lastLng != null)
				&& (lat != null && lng != null)) {
			float[] result = { -1.0f };
			// distanceBetween writes the distance in meters into result[0].
			Location.distanceBetween(lastLat, lastLng, lat, lng, result);
			// Example: with minDistance 100, a fix 40 m from the stored one is close and ignored,
			// while one 150 m away replaces it.
			closePolling = (result[0] < minDistance) ? true : false;
		}
		return closePolling;
	}

	@Override
	public void locationFound(Double lat, Double lng) {
		Log.d("2359-Location", "location polling lat=" + lat + " lng=" + lng);
		// A (null, null) failure report never counts as close, so it clears the stored position
		// and the next fix is stored whatever its distance.
		if (!isClosePolling(lat, lng)) {
			lastLat = lat;
			lastLng = lng;
		}
	}

}
