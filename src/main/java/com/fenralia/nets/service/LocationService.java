/*
 * Runs one location check per alarm. It gets a single fix and compares it with the outlet
 * locations cached in preferences. If any outlet is within two kilometres and a user is signed in,
 * it sends the position to the server. The service stops after each fix, and its onDestroy
 * schedules the next alarm through AlarmReceiver, so each run ends by arming the next one. A
 * successful send records the time in preferences.
 */
package com.fenralia.nets.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.location.LocationFinder;
import com.fenralia.nets.model.OutletLocation;
import com.fenralia.nets.request.ServiceAction;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceResponse;
import com.fenralia.nets.request.ServiceSendCurrentLocation;
import com.fenralia.nets.response.ResponseOutletLocation;

/**
 * Service for tracking users location
 */

public class LocationService extends Service implements LocationFinder.LocationFoundCallbackInterface,ServiceListener {

    private LocationFinder locationFinder;
    private Location userLocation;
    /**
     * Radius in metres, used with the strict less-than in isInLocationRange.
     */
    private final float NEARBY_OUTLET_DISTANCE = 2 * 1000;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        locationFinder = new LocationFinder.Builder(this, this)
                .setSingleUpdate(true)
                .build();

        // Asks for one fix only; the result arrives through locationFound.
        locationFinder.findLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Rescheduling here arms the next alarm each time a run of this service ends.
        AlarmReceiver.startLocationTracking(this, false);
    }

    @Override
    public void locationFound(Double latitude, Double longitude) {

        // A fix with a missing coordinate skips the check, but the service still stops below.
        if (latitude != null && longitude != null) {
            userLocation = new Location("Current Location");
            userLocation.setLatitude(latitude);
            userLocation.setLongitude(longitude);

            checkLocationDistance(userLocation);
        }
        stopSelf();
    }

    @Override
    public ServiceListener getServiceListener() {
        return this;
    }

    @Override
    public void onCompleted(ServiceResponse result) {

        if (result != null) {

            // Only a 200 result for the location send counts; other actions or codes leave the
            // saved time unchanged.
            if (result.getAction() == ServiceAction.ActionSendCurrentLocation &&
                    result.getResultCode() == 200) {

                HelperPreference.saveLastTimeGetNotification(this);
            }
        }
    }

    /**
     * Check user location distance with registered locations
     * to get notification of nearby outlet
     *
     * @param userLocation: user's current location
     */
    private void checkLocationDistance(Location userLocation) {
        boolean needToSubmit = false;
        ResponseOutletLocation responseOutletLocation
                = HelperPreference.getOutletLocations(this);

        // An empty or absent cache means nothing is compared and nothing is sent.
        if (responseOutletLocation != null
                && responseOutletLocation.getListOfOutletLocations() != null
                && responseOutletLocation.getListOfOutletLocations().size() > 0) {

            for (OutletLocation outletLocation : responseOutletLocation.getListOfOutletLocations()) {
                // One outlet in range is enough, so the loop stops at the first match.
                if (isInLocationRange(userLocation.getLatitude(), userLocation.getLongitude(),
                        outletLocation.getLatitude(), outletLocation.getLongitude(), NEARBY_OUTLET_DISTANCE)) {
                    needToSubmit = true;
                    break;
                }
            }

            if (needToSubmit) {
                // Being signed in is judged by whether the stored auth token passes
                // Utils.isStringValid.
                boolean isLoggedIn = Utils.isStringValid(HelperPreference.getAuthToken(this));

                if (isLoggedIn) {
                    Log.d("2359", "Start submit location");
                    new ServiceSendCurrentLocation(this, userLocation.getLatitude(),
                            userLocation.getLongitude(), this, true).run();
                }
            }
        }
    }

    /*
    Distance: Meter
     */
    private boolean isInLocationRange(double lat1, double lng1, double lat2, double lng2, float distanceInMeter) {
        float results[] = {-1};

        // distanceBetween writes the distance in metres into results[0]. For example, 1500 m gives
        // true, while exactly 2000 m gives false.
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0] < distanceInMeter;
    }
}
