/*
 * Wraps one Gift built from the reply object; each setData call replaces the gift and ignores the
 * gift's own result.
 */
package com.fenralia.nets.response;

import com.fenralia.nets.model.Gift;

import org.json.JSONObject;

public class ResponseGiftDetail {

    private Gift gift;

    public void setData(JSONObject jsonObject) {

        gift = new Gift();
        gift.setData(jsonObject);
    }

    public Gift getGift() {
        return gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }
}
