/*
 * Supplies fixes through Google Play services' fused location provider by way of a
 * GoogleApiClient. setupListeners builds the client, and requestUpdates only starts connecting.
 * The real update request is made in onConnected once the connection is up, and that method also
 * replays a recent last fix. Fixes flow into the base class's onLocationReceivedInternal, and
 * removeUpdates unregisters and disconnects the client.
 */
package com.fenralia.nets.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class FusedLocationApi extends LocationApi implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener {

	/**
	 * Replaced on each setupListeners call. The base findLocation runs removeUpdates first, so the
	 * previous client is disconnected before it is dropped.
	 */
	private GoogleApiClient mGoogleApiClient;

	FusedLocationApi(Context context,
			LocationFinder.LocationFoundCallbackInterface locationFoundListener, long minTime,
			float minDistance, long timeout, boolean isSingleUpdate) {
		super(context, locationFoundListener, minTime, minDistance, timeout,
				isSingleUpdate);
		setupListeners(context);
	}

	@Override
	protected void removeUpdates() {
		super.removeUpdates();
		if (mGoogleApiClient != null) {
			// Updates can only be removed on a connected client, but disconnect runs either way.
			if (mGoogleApiClient.isConnected()) {
				LocationServices.FusedLocationApi.removeLocationUpdates(
						mGoogleApiClient, this);
			}
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	protected void setupListeners(Context context) {
		mGoogleApiClient = new GoogleApiClient.Builder(context)
				.addApi(LocationServices.API).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();

	}

	@Override
	protected void requestUpdates() {
		// Connecting is asynchronous, so the update request itself is made in onConnected. The
		// guards stop a second call from reconnecting a client that is already up or on its way.
		if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()
				&& !mGoogleApiClient.isConnecting()) {
			mGoogleApiClient.connect();
		}
	}

	@Override
	protected Location getLastKnownLocation() {
		// This is null while the client is not connected. Right after findLocation's
		// setupListeners the new client has not connected yet, so the base class's cached-fix
		// check gets null here and the same check is repeated in onConnected.
		return (mGoogleApiClient != null && mGoogleApiClient.isConnected()) ? LocationServices.FusedLocationApi
				.getLastLocation(mGoogleApiClient) : null;
	}

	@Override
	public void onConnected(@Nullable Bundle connectionHint) {
		Log.d("2359-Location", "LocationClient connected");
		if (mGoogleApiClient != null) {
			Log.d("2359", "Request new location");
			// minTime becomes the requested interval in ms and minDistance the smallest
			// displacement in meters. With the builder defaults both are zero.
			LocationRequest locationRequest = LocationRequest.create()
					.setInterval(getMinTime())
					.setSmallestDisplacement(getMinDistance())
					.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			LocationServices.FusedLocationApi.requestLocationUpdates(
					mGoogleApiClient, locationRequest, this);
			// A last fix newer than TIME_LOCATION_EXPIRED is delivered at once. With single update
			// on, that delivery calls removeUpdates and ends the request just made.
			Location location = getLastKnownLocation();
			if (location != null
					&& (location.getTime() > (System.currentTimeMillis() - TIME_LOCATION_EXPIRED))) {
				Log.d("2359-Location", "last location " + location.toString());
				onLocationReceivedInternal(location);
			}
		}

	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult result) {

	}

	@Override
	public void onConnectionSuspended(int cause) {

	}

	@Override
	public void onLocationChanged(Location location) {
		// Fixes that arrive after removeUpdates has disconnected the client are dropped.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			onLocationReceivedInternal(location);
		}

	}

}
