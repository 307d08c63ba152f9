/*
 * Holds one outlet's id, address, postal code and coordinates, filled from a JSON object by
 * setData and passed between Android components as a Parcelable. A Parcel is read back by
 * position, so writeToParcel and the Parcel constructor must handle the five fields in the same
 * order. A new field has to be added at the same place in both.
 */
package com.fenralia.nets.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Outlet implements Parcelable {

    /**
     * Set to -1 when the JSON has no usable id, and 0 on a fresh instance that setData has not
     * filled.
     */
    private int id;
    private String address;
    private String postalCode;
    private double latitude;
    private double longitude;

    public Outlet() {
    }

    /**
     * Returns false only for null input, leaving every field as it was.
     */
    public boolean setData(JSONObject jsonObject) {
        if (jsonObject != null) {
            id = jsonObject.optInt("id", -1);
            address = jsonObject.optString("address", "");
            postalCode = jsonObject.optString("postal_code", "");
            // Missing or non-numeric coordinates fall back to 0, so a point at 0,0 may mean the
            // JSON had none.
            latitude = jsonObject.optDouble("latitude", 0);
            longitude = jsonObject.optDouble("longitude", 0);
            return true;
        }
        return false;
    }

    public int getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(address);
        dest.writeString(postalCode);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    protected Outlet(Parcel in) {
        id = in.readInt();
        address = in.readString();
        postalCode = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public static final Creator<Outlet> CREATOR = new Creator<Outlet>() {
        @Override
        public Outlet createFromParcel(Parcel source) {
            return new Outlet(source);
        }

        @Override
        public Outlet[] newArray(int size) {
            return new Outlet[size];
        }
    };
}
