/*
 * Reads a redemption result and the achievements it unlocked, and passes both between components
 * as a Parcelable. setData fills the fields from JSON; the parcel constructor reads back exactly
 * what writeToParcel wrote.
 */
package com.fenralia.nets.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenralia.nets.model.Redeem;

import org.json.JSONObject;

public class ResponseRedeemADeal implements Parcelable {

    private Redeem redeem;
    private ResponseAchievement responseAchievement;

    public boolean setData(JSONObject jsonObject) {

        if (jsonObject != null) {

            redeem = new Redeem();
            // The redeem details sit under a nested "redeem" object, unlike the achievements array
            // beside it.
            redeem.setData(jsonObject.optJSONObject("redeem"));

            responseAchievement = new ResponseAchievement();
            responseAchievement.setData(jsonObject.optJSONArray("achievements"));

            return true;
        }

        return false;
    }

    public ResponseRedeemADeal() {
    }

    public Redeem getRedeem() {
        return redeem;
    }

    public void setRedeem(Redeem redeem) {
        this.redeem = redeem;
    }

    public ResponseAchievement getResponseAchievement() {
        return responseAchievement;
    }

    public void setResponseAchievement(ResponseAchievement responseAchievement) {
        this.responseAchievement = responseAchievement;
    }

    protected ResponseRedeemADeal(Parcel in) {
        // Must read in the same order writeToParcel writes: redeem first, then the achievements.
        // writeValue records a type tag, so a null field comes back as null, and each value needs
        // its class loader here.
        redeem = (Redeem) in.readValue(Redeem.class.getClassLoader());
        responseAchievement = (ResponseAchievement) in.readValue(ResponseAchievement.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Redeem must be a type that Parcel.writeValue can write; ResponseAchievement goes through
        // its own writeToParcel.
        dest.writeValue(redeem);
        dest.writeValue(responseAchievement);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ResponseRedeemADeal> CREATOR = new Parcelable.Creator<ResponseRedeemADeal>() {
        @Override
        public ResponseRedeemADeal createFromParcel(Parcel in) {
            return new ResponseRedeemADeal(in);
        }

        @Override
        public ResponseRedeemADeal[] newArray(int size) {
            return new ResponseRedeemADeal[size];
        }
    };
}
