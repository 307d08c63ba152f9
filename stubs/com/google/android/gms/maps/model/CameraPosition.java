// Stand-in for Google Maps' CameraPosition: the point the camera looks at (the zoom is not kept).
package com.google.android.gms.maps.model;

public class CameraPosition {

    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
