// Stand-in for Google Maps' UiSettings: which map controls and gestures are on. Nothing is drawn,
// so the switches are not kept; the compass is on, as by default.
package com.google.android.gms.maps;

public class UiSettings {

    public boolean isCompassEnabled() {
        return true;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
