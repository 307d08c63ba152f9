// Stand-in for Google Maps' BitmapDescriptor: a marker's image, never drawn here.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
}
