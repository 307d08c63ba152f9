// Stand-in for Google Maps' Marker: a pin placed on the map.
package com.google.android.gms.maps.model;

public class Marker {

    private final String title;
    private final String snippet;

    public Marker(MarkerOptions options) {
        title = options.getTitle();
        snippet = options.getSnippet();
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
