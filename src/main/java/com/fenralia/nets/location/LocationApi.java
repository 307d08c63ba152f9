/*
 * Shared base for the two location back ends. findLocation reads provider state, resets and
 * rebuilds the subclass listeners, delivers a cached fix when it is under ten minutes old, and
 * otherwise asks the subclass for updates. In single-update mode a Handler timeout reports (null,
 * null) if no fix arrives in time, and each fix passed through onLocationReceivedInternal cancels
 * it via removeUpdates. That method also records the fix in the static lastLocation, which
 * getCachedLocation reads.
 */
package com.fenralia.nets.location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

public abstract class LocationApi {

	/**
	 * Timeouts are in milliseconds because they feed Handler.postDelayed, so 20000 is twenty
	 * seconds.
	 */
	protected static final long DEFAULT_TIMEOUT = 20000;
	/**
	 * Fixes older than this many ms (ten minutes) count as stale when compared with
	 * System.currentTimeMillis().
	 */
	protected static final long TIME_LOCATION_EXPIRED = 600000;
	/**
	 * This field is static, so every instance and both subclasses share it. Only
	 * onLocationReceivedInternal writes it, so a cached fix that findLocation reports directly
	 * does not update it.
	 */
	protected static Location lastLocation = null;
	/**
	 * Set by findLocation from checkGpsEnable. PlatformLocationApi reads these flags to choose
	 * which providers to register.
	 */
	protected boolean gps_enabled;
	protected boolean network_enabled;
	protected long locationTimeout = DEFAULT_TIMEOUT;
	protected long minTime = 0;
	protected float minDistance = 0;
	protected boolean isSingleUpdate = true;

	protected LocationFinder.LocationFoundCallbackInterface locationFoundListener;
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so the object must be
	 * built on a thread that has one. The timeout runnable later runs on that thread.
	 */
	protected Handler mRemoveHandler;

	public LocationApi(Context context, LocationFinder.LocationFoundCallbackInterface listener,
			long minTime, float minDistance, long timeOut, boolean isSingleUpdate) {
		this.locationFoundListener = listener;
		this.minDistance = minDistance;
		this.minTime = minTime;
		this.isSingleUpdate = isSingleUpdate;
		this.locationTimeout = timeOut;
		mRemoveHandler = new Handler();
	}

	/**
	 * Returns whether the GPS and network providers are enabled, in that order.
	 * */
	public static boolean[] checkGpsEnable(Context context)
	{
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps_enabled = false;
		boolean network_enabled = false;
		// An exception from either query leaves that flag false, so a provider that cannot be read
		// counts as off.
		try {
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		try {
			network_enabled = lm
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}
		Log.d("2359-Location", "test requesting gps_enabled =" + gps_enabled
				+ "; network_enabled=" + network_enabled);
		return new boolean[] { gps_enabled, network_enabled };
	}
	
	/**
	 * Show dialog for turning on gps 
	 * */
	private static void showAlertDialog(final Context context)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setMessage("Turn On Location Services to determine your location.");
		// The dialog is not cancelable, so the user must pick Settings or Cancel.
		dialog.setCancelable(false);
		dialog.setPositiveButton("Settings", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int which)
			{
				context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialogInterface, int which)
			{
				dialogInterface.dismiss();				
			}
		});
		dialog.show();
	}

	protected void onLocationReceivedInternal(Location location) {
		// Stopping before storing and firing cancels the pending timeout first, so it cannot also
		// report (null, null) after this fix.
		if (isSingleUpdate) {
			// After one update, stop polling.
			removeUpdates();
		}
		lastLocation = location;
		fireLocationUpdate(location.getLatitude(), location.getLongitude());
	}

	protected void removeTimeOutHandler() {
		if (mRemoveHandler != null) {
			mRemoveHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Failure is reported as (null, null), both when no provider is enabled and when the
	 * single-update timeout expires.
	 */
	protected void fireLocationUpdate(Double lat, Double lng) {
		Log.d("2359-Location", "fire location update lat=" + lat + " lng=" + lng);
		if (locationFoundListener != null) {
			locationFoundListener.locationFound(lat, lng);
		}
	}

	public void findLocation(final Context context, boolean isShowAlert) {
		boolean isLocationUpdateFired = false;
		boolean[] gpsEnable = checkGpsEnable(context);
		gps_enabled = gpsEnable[0];
		network_enabled = gpsEnable[1];
		// Clears any earlier timeout and subclass registration while the old listener objects are
		// still reachable, before setupListeners replaces them.
		removeUpdates();
		setupListeners(context);
		Location location = getLastKnownLocation();
		// Example: a fix stamped five minutes ago passes, because its time exceeds now minus
		// 600000 ms. A fix stamped eleven minutes ago falls through to the next check.
		if (location != null
				&& (location.getTime() > (System.currentTimeMillis() - TIME_LOCATION_EXPIRED))) {
			fireLocationUpdate(location.getLatitude(), location.getLongitude());
			isLocationUpdateFired = true;
		} else if (gps_enabled == false && network_enabled == false) {
			isLocationUpdateFired = true;
			fireLocationUpdate(null, null);
			if (isShowAlert)
				showAlertDialog(context);
		}
		// Updates are skipped only in single-update mode after something was already reported.
		// Example: single update with a fresh cached fix stops here, while continuous mode with
		// the same fix goes on to request updates, even after a failure report.
		if (!(isSingleUpdate && isLocationUpdateFired)) {
			// we will only request location updates
			// if single update not fired
			requestUpdates();
			if (isSingleUpdate) {
				// If no fix arrives within locationTimeout ms, updates stop and failure is
				// reported. A fix that arrives first cancels this through removeUpdates.
				mRemoveHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						removeUpdates();
						fireLocationUpdate(null, null);
					}

				}, locationTimeout);
			}
		}
	}

	protected abstract void setupListeners(Context context);

	protected abstract void requestUpdates();

	/**
	 * If no fix was ever delivered and useDefaultIfNone is true, returns a synthetic GPS-provider
	 * Location at LocationFinder's default coordinates instead of null.
	 */
	public static Location getCachedLocation(boolean useDefaultIfNone) {
		Location loc = lastLocation;
		if (loc == null && useDefaultIfNone) {
			// Only latitude and longitude are set; the other fields keep Location's defaults.
			loc = new Location(LocationManager.GPS_PROVIDER);
			loc.setLatitude(LocationFinder.SINGAPORE_LAT);
			loc.setLongitude(LocationFinder.SINGAPORE_LONG);
		}
		return loc;
	}

	protected abstract Location getLastKnownLocation();

	protected void removeUpdates() {
		// Both subclasses override this method and call super first, so the timeout is cancelled
		// along with their own unregistering.
		removeTimeOutHandler();
	}

	public long getMinTime() {
		return minTime;
	}

	public float getMinDistance() {
		return minDistance;
	}

}
