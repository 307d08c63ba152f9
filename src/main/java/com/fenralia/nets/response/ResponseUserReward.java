/*
 * Collects one page of the user's rewards into UserReward models, dropping the elements that
 * UserReward.setData rejects. meta is not read, so paging is not exposed here.
 */
package com.fenralia.nets.response;

import com.fenralia.nets.model.UserReward;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of the user's rewards: {"user_rewards":[...],"meta":{...}}.
 */
public class ResponseUserReward {

    private List<UserReward> list = new ArrayList<>();

    public boolean setData(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray("user_rewards");
            // A missing user_rewards array also gives an empty list and true, so true does not
            // mean any rewards were found.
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

    public List<UserReward> getList() {
        return list;
    }
}
