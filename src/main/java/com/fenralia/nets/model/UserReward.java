/*
 * Holds one redeemed-reward record for the user, filled from a JSON object by setData and passed
 * between Android components as a Parcelable. It follows the same layout as the gift record, with
 * a nested Reward that is attached only when Reward.setData accepts the reward object.
 */
package com.fenralia.nets.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class UserReward implements Parcelable {

    private int id;
    private String createdAt;
    private String redeemedAt;
    private String redeemedAtTime;
    private String redemptionCode;
    private Reward reward;

    public UserReward() {
    }

    /**
     * A null obj returns false with no field changed; any non-null obj returns true, since missing
     * keys just take the defaults: id -1 and an empty string for created_at, redeemed_at,
     * redeemed_at_time and redemption_code.
     */
    public boolean setData(JSONObject obj) {
        if (obj != null) {
            setId(obj.optInt("id", -1));
            setCreatedAt(obj.optString("created_at", ""));
            setRedeemedAt(obj.optString("redeemed_at", ""));
            setRedeemedAtTime(obj.optString("redeemed_at_time",""));
            setRedemptionCode(obj.optString("redemption_code", ""));
            Reward reward = new Reward();
            // If Reward.setData reports failure, reward is not replaced and stays null on a
            // freshly built instance, so callers of getReward must allow for null.
            if (reward.setData(obj.optJSONObject("reward")))
                setReward(reward);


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

    public Reward getReward() {
        return reward;
    }

    public void setReward(Reward reward) {
        this.reward = reward;
    }


    /**
     * Field order must mirror writeToParcel exactly: id, createdAt, redeemedAt, redeemedAtTime,
     * redemptionCode, then reward read through writeValue's type tag with Reward's class loader.
     */
    protected UserReward(Parcel in) {
        id = in.readInt();
        createdAt = in.readString();
        redeemedAt = in.readString();
        redeemedAtTime = in.readString();
        redemptionCode = in.readString();
        reward = (Reward) in.readValue(Reward.class.getClassLoader());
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
        dest.writeValue(reward);
    }

    /**
     * Android reaches this static field by reflection when unparceling, so it looks unused to the
     * IDE.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<UserReward> CREATOR = new Parcelable.Creator<UserReward>() {
        @Override
        public UserReward createFromParcel(Parcel in) {
            return new UserReward(in);
        }

        @Override
        public UserReward[] newArray(int size) {
            return new UserReward[size];
        }
    };
}
