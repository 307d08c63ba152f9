/*
 * Reads the status fields and any earned achievements from the reply to following a brand.
 */
package com.fenralia.nets.response;

import org.json.JSONObject;

public class ResponseFollowABrand {

    private ResponseBasic responseBasic;
    private ResponseAchievement responseAchievement;

    /**
     * Returns false only for null input; otherwise both parts are replaced, and a missing
     * "achievements" array leaves the inner list null while the call still returns true.
     */
    public boolean setData(JSONObject jsonObject) {

        if (jsonObject != null) {

            responseBasic = new ResponseBasic();
            responseBasic.setData(jsonObject);

            responseAchievement = new ResponseAchievement();
            responseAchievement.setData(jsonObject.optJSONArray("achievements"));

            return true;
        }

        return false;
    }

    public ResponseBasic getResponseBasic() {
        return responseBasic;
    }

    public void setResponseBasic(ResponseBasic responseBasic) {
        this.responseBasic = responseBasic;
    }

    public ResponseAchievement getResponseAchievement() {
        return responseAchievement;
    }

    public void setResponseAchievement(ResponseAchievement responseAchievement) {
        this.responseAchievement = responseAchievement;
    }
}
