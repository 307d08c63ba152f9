/*
 * Stores a push notification's extra data as JSON text and carries it between Android components
 * as a Parcelable. setData fills the one string, writeToParcel writes it, and the Parcel
 * constructor reached through CREATOR reads it back.
 */
package com.fenralia.nets.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The additional data of an opened push notification, kept as JSON text so it can travel in the
 * "notification" extra.
 */
public class Notification implements Parcelable {

    private String data;

    public Notification() {
    }

    /**
     * Null input returns false and leaves data unchanged, so it stays null on a fresh instance.
     */
    public boolean setData(JSONObject jsonObject) {
        if (jsonObject != null) {
            data = jsonObject.toString();
            return true;
        }
        return false;
    }

    public String getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data);
    }

    protected Notification(Parcel in) {
        data = in.readString();
    }

    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel source) {
            return new Notification(source);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}
