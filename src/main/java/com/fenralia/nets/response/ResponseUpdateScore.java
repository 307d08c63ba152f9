/*
 * Parses a score update into a Score and the list of UserReward items given with it. Both parts
 * are optional, so a body with neither still returns true.
 */
package com.fenralia.nets.response;

import com.fenralia.nets.model.Score;
import com.fenralia.nets.model.UserReward;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's score and the surprise rewards given with it: {"score":{...},"rewards":[...]}.
 */
public class ResponseUpdateScore {

    private Score score;
    private List<UserReward> list = new ArrayList<>();

    /**
     * score stays null when the body has no score object.
     */
    public boolean setData(JSONObject jsonObject) {
        if (jsonObject != null) {
            Score score = new Score();
            // The new Score is assigned only if setData accepts it, so a missing or rejected score
            // leaves any earlier one in place.
            if (score.setData(jsonObject.optJSONObject("score"))) {
                this.score = score;
            }
            JSONArray jsonArray = jsonObject.optJSONArray("rewards");
            // A missing rewards array leaves the list empty.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                UserReward userReward = new UserReward();
                if (userReward.setData(jsonArray.optJSONObject(i))) {
                    list.add(userReward);
                }
            }
            return true;
        }
        return false;
    }

    public Score getScore() {
        return score;
    }

    public List<UserReward> getList() {
        return list;
    }
}
