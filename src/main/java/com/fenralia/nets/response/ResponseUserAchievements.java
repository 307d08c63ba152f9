/*
 * Collects one page of the user's achievements into UserAchievement models. Entries without a
 * nested achievement object are dropped by UserAchievement.setData, and the meta object is not
 * read here.
 */
package com.fenralia.nets.response;

import com.fenralia.nets.model.UserAchievement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of the user's achievements: {"user_achievements":[...],"meta":{...}}.
 */
public class ResponseUserAchievements {

    private List<UserAchievement> list = new ArrayList<>();

    public boolean setData(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray("user_achievements");
            // A missing user_achievements array still returns true with an empty list.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                UserAchievement userAchievement = new UserAchievement();
                if (userAchievement.setData(jsonArray.optJSONObject(i))) {
                    list.add(userAchievement);
                }
            }
            return true;
        }
        return false;
    }

    public List<UserAchievement> getList() {
        return list;
    }
}
