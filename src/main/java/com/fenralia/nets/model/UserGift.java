/*
 * Holds one redeemed-gift record for the user, filled from a JSON object by setData and passed
 * between Android components as a Parcelable. Text fields come straight from JSON keys, while the
 * nested gift object is parsed by Gift and attached only when that parse succeeds.
 */
package com.fenralia.nets.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class UserGift implements Parcelable {

    private int id;
    private String createdAt;
    private String redeemedAt;
    private String redeemedAtTime;
    private String redemptionCode;
    private Gift gift;

    public UserGift() {
    }

    /**
     * Returns false and leaves all fields untouched when obj is null; otherwise returns true even
     * if keys are missing, because each opt call falls back to a default (-1 for id, an empty
     * string for the text fields).
     */
    public boolean setData(JSONObject obj) {
        if (obj != null) {
            setId(obj.optInt("id", -1));
            setCreatedAt(obj.optString("created_at", ""));
            setRedeemedAt(obj.optString("redeemed_at", ""));
            setRedeemedAtTime(obj.optString("redeemed_at_time", ""));
            setRedemptionCode(obj.optString("redemption_code", ""));
            Gift gift = new Gift();
            // When Gift.setData reports failure the gift field keeps its earlier value, which is
            // null on a new instance, so getGift can return null.
            if (gift.setData(obj.optJSONObject("gift")))
                setGift(gift);


            return true;
        }

        return false;
    }

    public String getRedeemedAtTime() {
        return redeemedAtTime;
    }

    public void setRedeemedAtTime(String redeemedAtTime) {
        this.redeemedAtTime = redeemedAtTime;
    }

    public String getRedemptionCode() {
        return redemptionCode;
    }

    public void setRedemptionCode(String redemptionCode) {
        this.redemptionCode = redemptionCode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getRedeemedAt() {
        return redeemedAt;
    }

    public void setRedeemedAt(String redeemedAt) {
        this.redeemedAt = redeemedAt;
    }

    public Gift getGift() {
        return gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }


    /**
     * Reads in exactly the order writeToParcel writes: int id, the four strings, then the gift
     * value; moving a line on either side shifts every later read.
     */
    protected UserGift(Parcel in) {
        id = in.readInt();
        createdAt = in.readString();
        redeemedAt = in.readString();
        redeemedAtTime = in.readString();
        redemptionCode = in.readString();
        gift = (Gift) in.readValue(Gift.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(createdAt);
        dest.writeString(redeemedAt);
        dest.writeString(redeemedAtTime);
        dest.writeString(redemptionCode);
        dest.writeValue(gift);
    }

    /**
     * Android looks up this static field by reflection when rebuilding a UserGift from a Parcel,
     * which is why the unused warning is suppressed.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<UserGift> CREATOR = new Parcelable.Creator<UserGift>() {
        @Override
        public UserGift createFromParcel(Parcel in) {
            return new UserGift(in);
        }

        @Override
        public UserGift[] newArray(int size) {
            return new UserGift[size];
        }
    };
}
