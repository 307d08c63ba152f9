/*
 * Builds one earned-achievement entry from JSON. The nested achievement object goes to
 * Achievement.setData, and the points and creation time are kept beside it.
 * ResponseUserAchievements calls setData once per array element and keeps only the entries for
 * which it returns true.
 */
package com.fenralia.nets.model;

import org.json.JSONObject;

/**
 * An achievement the user earned: the points given and when.
 */
public class UserAchievement {

    private int point;
    private String createdAt;
    private Achievement achievement;

    public UserAchievement() {
    }

    /**
     * Returns false for null input and for an entry without an achievement object, since the list
     * shows the achievement's name and message.
     */
    public boolean setData(JSONObject jsonObject) {
        if (jsonObject != null) {
            Achievement achievement = new Achievement();
            // Nothing is assigned unless the nested object parses, so a rejected entry leaves this
            // instance unchanged.
            if (achievement.setData(jsonObject.optJSONObject("achievement"))) {
                point = jsonObject.optInt("point", 0);
                createdAt = jsonObject.optString("created_at", "");
                this.achievement = achievement;
                return true;
            }
        }
        return false;
    }

    public int getPoint() {
        return point;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Achievement getAchievement() {
        return achievement;
    }
}
