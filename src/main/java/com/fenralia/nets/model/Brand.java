/*
 * Represents a brand from the server's JSON, with its follow state, and can cross component
 * boundaries as a Parcelable. Identity rests on id alone through equals and hashCode, so lists and
 * sets treat two copies from different responses as one brand. The parcel code writes id, name,
 * logo and the follow flag in one fixed order that the Parcel constructor reads back.
 */
package com.fenralia.nets.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Brand implements Parcelable {

    private int id;
    private String name;
    private String logo;
    private boolean isFollowed;

    public Brand() {
    }

    /**
     * Returns false only for null input, leaving every field as it was.
     */
    public boolean setData(JSONObject jsonObject) {
        if (jsonObject != null) {
            // A missing id becomes -1, so all brands parsed without one compare equal to each
            // other.
            id = jsonObject.optInt("id", -1);
            name = jsonObject.optString("name", "");
            logo = jsonObject.optString("logo", "");
            isFollowed = jsonObject.optBoolean("is_followed", false);
            return true;
        }
        return false;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    /**
     * Brands from different pages or responses are the same brand when their ids match, so list
     * selections survive reloads.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Brand && ((Brand) o).id == id;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal ids give equal hashes, as HashMap and HashSet require.
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(logo);
        // The flag travels as a byte, 1 or 0, and is read back as true for any non-zero value.
        dest.writeByte(isFollowed ? (byte) 1 : (byte) 0);
    }

    protected Brand(Parcel in) {
        id = in.readInt();
        name = in.readString();
        logo = in.readString();
        isFollowed = in.readByte() != 0;
    }

    public static final Creator<Brand> CREATOR = new Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel source) {
            return new Brand(source);
        }

        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };
}
