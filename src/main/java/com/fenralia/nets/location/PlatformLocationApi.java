/*
 * Back end built on the platform LocationManager. setupListeners creates one listener that
 * forwards every fix to onLocationReceivedInternal. requestUpdates registers that listener with
 * whichever of the GPS and network providers findLocation found enabled, and removeUpdates
 * unregisters it from both in one call.
 */
package com.fenralia.nets.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class PlatformLocationApi extends LocationApi {

	private LocationManager locationManager;
	private LocationListener locationListener;

	PlatformLocationApi(Context context,
			LocationFinder.LocationFoundCallbackInterface locationFoundListener, long minTime,
			float minDistance, long timeOut, boolean isSingleUpdate) {
		super(context, locationFoundListener, minTime, minDistance, timeOut,
				isSingleUpdate);
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	protected void removeUpdates() {
		super.removeUpdates();
		// The listener is null before the first setupListeners, because findLocation calls
		// removeUpdates before creating it.
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	@Override
	protected void setupListeners(Context context) {
		locationListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				onLocationReceivedInternal(location);
			}

			public void onStatusChanged(String provider, int status,
					Bundle extras) {

			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}
		};

	}

	@Override
	protected void requestUpdates() {
		// With both flags false this point is reached only in continuous mode, since single-update
		// mode already reported failure, and then nothing is registered.
		if (gps_enabled) {
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, minTime, minDistance,
					locationListener);
		}
		if (network_enabled) {
			// Both registrations share one listener, so in single-update mode the first fix from
			// either provider stops both.
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, minTime, minDistance,
					locationListener);
		}
	}

	@Override
	protected Location getLastKnownLocation() {
		// The passive provider gives the newest fix already known to the system without starting a
		// provider, and it may be null.
		return locationManager
				.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
	}

}
