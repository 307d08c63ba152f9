/*
 * Holds one card record (an id, a digit string and the owning user's id), filled from a JSON
 * object by setData or rebuilt from a Parcel. setDefaultCanCard stores a key built from the id
 * through HelperPreference. writeToParcel and the Parcel constructor must handle id, digit and
 * userId in the same order, because a Parcel is read back by position.
 */
package com.fenralia.nets.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenralia.nets.helper.HelperPreference;

import org.json.JSONObject;

public class CanCard implements Parcelable {

    private int id;
    private String digit;
    private int userId;

    public CanCard() {
    }

    /**
     * Returns false and leaves every field unchanged when jsonObject is null. Otherwise a missing
     * "id" or "user_id" becomes -1 and a missing "digit" becomes "", and the method still returns
     * true.
     */
    public boolean setData(JSONObject jsonObject) {
        boolean isSuccess = false;
        if (jsonObject != null) {
            this.setId(jsonObject.optInt("id", -1));
            this.setDigit(jsonObject.optString("digit", ""));
            this.setUserId(jsonObject.optInt("user_id", -1));
            isSuccess = true;
        }
        return isSuccess;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDigit() {
        return digit;
    }

    public void setDigit(String digit) {
        this.digit = digit;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * The key is "default_" plus the id, so id 42 gives "default_42". A card parsed without an
     * "id" key gives "default_-1", and a card never filled gives "default_0".
     */
    public void setDefaultCanCard(Context context) {
        HelperPreference.setDefaultCanCard(context, "default_" + this.getId());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the reads in the Parcel constructor below.
        dest.writeInt(this.id);
        dest.writeString(this.digit);
        dest.writeInt(this.userId);
    }

    protected CanCard(Parcel in) {
        this.id = in.readInt();
        this.digit = in.readString();
        this.userId = in.readInt();
    }

    /**
     * Android uses this CREATOR to rebuild CanCard objects and arrays from a Parcel.
     */
    public static final Creator<CanCard> CREATOR = new Creator<CanCard>() {
        @Override
        public CanCard createFromParcel(Parcel source) {
            return new CanCard(source);
        }

        @Override
        public CanCard[] newArray(int size) {
            return new CanCard[size];
        }
    };
}
