/*
 * Reads an outlet's latitude and longitude from JSON in setData. Each falls back to 0 when its key
 * is missing or not a number, and both are 0 on a fresh instance.
 */
package com.fenralia.nets.model;

import org.json.JSONObject;

/**
 * Position of an outlet, kept in preferences through Gson, so plain fields only.
 */
public class OutletLocation {

    private double latitude;
    private double longitude;

    public OutletLocation() {
    }

    /**
     * Returns false only for null input, leaving every field as it was.
     */
    public boolean setData(JSONObject jsonObject) {
        if (jsonObject != null) {
            latitude = jsonObject.optDouble("latitude", 0);
            longitude = jsonObject.optDouble("longitude", 0);
            return true;
        }
        return false;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
