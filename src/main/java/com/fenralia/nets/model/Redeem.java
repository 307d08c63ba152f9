/*
 * Keeps a redemption's code, creation date and creation time as strings read from JSON, and
 * carries them between components as a Parcelable. The parcel holds three strings in the order
 * redemptionCode, createdAt, createdAtTime. writeToParcel and the Parcel constructor must keep
 * that order.
 */
package com.fenralia.nets.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One redemption of a deal by the user.
 */
public class Redeem implements Parcelable {

    private String redemptionCode;
    private String createdAt;
    private String createdAtTime;

    public Redeem() {
    }

    /**
     * Returns false only for null input, leaving every field as it was.
     */
    public boolean setData(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Each key falls back to "", so after a successful setData no field is null. On a
            // fresh instance all three are null.
            redemptionCode = jsonObject.optString("redemption_code", "");
            createdAt = jsonObject.optString("created_at", "");
            createdAtTime = jsonObject.optString("created_at_time", "");
            return true;
        }
        return false;
    }

    public String getRedemptionCode() {
        return redemptionCode;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCreatedAtTime() {
        return createdAtTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(redemptionCode);
        dest.writeString(createdAt);
        dest.writeString(createdAtTime);
    }

    /**
     * Reads in writeToParcel's order. A null string written there comes back as null.
     */
    protected Redeem(Parcel in) {
        redemptionCode = in.readString();
        createdAt = in.readString();
        createdAtTime = in.readString();
    }

    public static final Creator<Redeem> CREATOR = new Creator<Redeem>() {
        @Override
        public Redeem createFromParcel(Parcel source) {
            return new Redeem(source);
        }

        @Override
        public Redeem[] newArray(int size) {
            return new Redeem[size];
        }
    };
}
