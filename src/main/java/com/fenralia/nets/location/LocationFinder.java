/*
 * Public entry point that picks a location back end once, at construction. It uses
 * PlatformLocationApi on the platform LocationManager when Google Play services do not report
 * SUCCESS, and FusedLocationApi otherwise. Options are gathered through the nested Builder,
 * findLocation and removeUpdates forward to the chosen back end, and results come back through
 * LocationFoundCallbackInterface.
 */
package com.fenralia.nets.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class LocationFinder {

	public interface LocationFoundCallbackInterface {
		/**
		 * Receives (null, null) when no provider is enabled or a single-update request times out,
		 * so implementations must accept null arguments.
		 */
		public void locationFound(Double lat, Double lng);
	}

	/**
	 * Default coordinates that getCachedLocation returns when the caller asks for a default and no
	 * fix has been stored.
	 */
	public static final double SINGAPORE_LAT = 1.352083;
	public static final double SINGAPORE_LONG = 103.81983600000001;
	public static final int DEF_DISTANCE_POLLING = 100;

	private Context context;
	private LocationApi locationApi;
	private boolean isShowAlert = false;

	/**
	 * Defaults are a 20000 ms timeout, minTime 0, minDistance 0, a single update and no settings
	 * dialog. Each setter returns the builder for chaining.
	 */
	public static class Builder {
		private long locationTimeout = LocationApi.DEFAULT_TIMEOUT;
		private long minTime = 0;
		private float minDistance = 0;
		private boolean isSingleUpdate = true;
		private boolean isShowAlert = false;
		private Context context;
		private LocationFoundCallbackInterface locationFoundListener;

		public Builder(Context context,
				LocationFoundCallbackInterface locationFoundListener) {
			this.context = context;
			this.locationFoundListener = locationFoundListener;
		}

		public Builder setShowAlert(boolean isShowAlert) {
			this.isShowAlert = isShowAlert;
			return this;
		}

		/**
		 * Milliseconds, and only used in single-update mode.
		 */
		public Builder setTimeOut(long timeout) {
			this.locationTimeout = timeout;
			return this;
		}

		/**
		 * Passed to either back end as the minimum interval between updates, in ms.
		 */
		public Builder setMinTime(long minTime) {
			this.minTime = minTime;
			return this;
		}

		public Builder setMinDistance(float minDistance) {
			this.minDistance = minDistance;
			return this;
		}

		/**
		 * With false, updates keep coming until removeUpdates is called, and no timeout is armed.
		 */
		public Builder setSingleUpdate(boolean isSingleUpdate) {
			this.isSingleUpdate = isSingleUpdate;
			return this;
		}

		public LocationFinder build() {
			return new LocationFinder(context,
					locationFoundListener, isShowAlert, isSingleUpdate,
					locationTimeout, minDistance, minTime);
		}
	}

	private LocationFinder(Context context,
			LocationFoundCallbackInterface locationFoundListener,
			boolean isShowAlert, boolean isSingleUpdate, long locationTimeout,
			float minDistance, long minTime) {
		this.context = context;
		this.isShowAlert = isShowAlert;
		int checkGPServiceCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(context);

		// Any result other than SUCCESS selects the platform back end.
		if (checkGPServiceCode != ConnectionResult.SUCCESS) {
			locationApi = new PlatformLocationApi(context,
					locationFoundListener, minTime, minDistance,
					locationTimeout, isSingleUpdate);
		} else {
			locationApi = new FusedLocationApi(context, locationFoundListener,
					minTime, minDistance, locationTimeout, isSingleUpdate);
		}
	}

	public void findLocation() {
		// Can be called more than once. Each call tears down and rebuilds the back end's listeners
		// before searching.
		locationApi.findLocation(context, isShowAlert);
	}

	public static Location getCachedLocation(boolean useDefaultIfNone) {
		return LocationApi.getCachedLocation(useDefaultIfNone);
	}

	public void removeUpdates() {
		locationApi.removeUpdates();
	}
}
