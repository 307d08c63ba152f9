// Stand-in for Google Play services' FusedLocationProviderApi. Fuses the platform LocationManager's
// GPS and network providers: the newer last known fix of the two, and updates from both.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, List<android.location.LocationListener>> platformListeners = new HashMap<>();

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLastLocation(GoogleApiClient client) {
        // The client is never checked for a connection here, unlike Google Play services, which
        // throws IllegalStateException while the GoogleApiClient is not yet connected.
        LocationManager manager = locationManager(client);
        Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (gps == null || (network != null && network.getTime() > gps.getTime())) {
            return network;
        }
        return gps;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        LocationManager manager = locationManager(client);
        List<android.location.LocationListener> registered = new ArrayList<>();
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            android.location.LocationListener platformListener = listener::onLocationChanged;
            manager.requestLocationUpdates(provider, request.interval, request.smallestDisplacement, platformListener);
            registered.add(platformListener);
        }
        platformListeners.put(listener, registered);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        for (android.location.LocationListener platformListener : platformListeners.remove(listener)) {
            locationManager(client).removeUpdates(platformListener);
        }
    }
}
