/*
 * Reads a newly created card and any achievements it earned from one reply object.
 */
package com.fenralia.nets.response;

import com.fenralia.nets.model.CanCard;

import org.json.JSONObject;

public class ResponseCreateACanCard {

    private CanCard canCard;
    private ResponseAchievement responseAchievement;


    public boolean setData(JSONObject jsonObject) {

        if (jsonObject != null) {

            canCard = new CanCard();
            // The card reads from the top-level object itself, not from a nested key, and its
            // setData result is ignored.
            canCard.setData(jsonObject);

            responseAchievement = new ResponseAchievement();
            // When "achievements" is absent the array is null, so the achievement list stays null
            // while this method still returns true.
            responseAchievement.setData(jsonObject.optJSONArray("achievements"));

            return true;
        }

        return false;
    }
    public CanCard getCanCard() {
        return canCard;
    }

    public void setCanCard(CanCard canCard) {
        this.canCard = canCard;
    }

    public ResponseAchievement getResponseAchievement() {
        return responseAchievement;
    }

    public void setResponseAchievement(ResponseAchievement responseAchievement) {
        this.responseAchievement = responseAchievement;
    }
}
