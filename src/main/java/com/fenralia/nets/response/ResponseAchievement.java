/*
 * Turns a JSON array of achievement objects into a list of Achievement models and carries that
 * list between Android components as a Parcelable. setData rebuilds the list from scratch, and the
 * parcel constructor must read the same fields in the same order that writeToParcel writes them.
 */
package com.fenralia.nets.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenralia.nets.model.Achievement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseAchievement implements Parcelable {

    private List<Achievement> achievementList;

    public ResponseAchievement() {
    }

    /**
     * Returns false for a null array and leaves any earlier list untouched; otherwise starts a
     * fresh list and returns true even if no entry survives, so an empty array gives an empty list
     * rather than null.
     */
    public boolean setData(JSONArray jsonArray) {

        if (jsonArray != null) {

            achievementList = new ArrayList<Achievement>();

            for (int i = 0; i < jsonArray.length(); i++) {

                // An entry that is not an object comes back null here and is skipped, as is any
                // whose Achievement.setData returns false.
                JSONObject jsonObject = jsonArray.optJSONObject(i);

                if (jsonObject != null) {

                    Achievement achievement = new Achievement();

                    if (achievement.setData(jsonObject)) {

                        achievementList.add(achievement);
                    }
                }
            }

            return true;
        }

        return false;
    }

    public List<Achievement> getAchievementList() {
        return achievementList;
    }

    public void setAchievementList(List<Achievement> achievementList) {
        this.achievementList = achievementList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The leading byte tells the reader whether a list follows, so a null list is restored as
        // null rather than as an empty list.
        if (achievementList == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(achievementList);
        }
    }

    protected ResponseAchievement(Parcel in) {
        if (in.readByte() == 0x01) {
            achievementList = new ArrayList<Achievement>();
            in.readList(achievementList, Achievement.class.getClassLoader());
        } else {
            achievementList = null;
        }
    }

    public static final Creator<ResponseAchievement> CREATOR = new Creator<ResponseAchievement>() {
        @Override
        public ResponseAchievement createFromParcel(Parcel in) {
            return new ResponseAchievement(in);
        }

        @Override
        public ResponseAchievement[] newArray(int size) {
            return new ResponseAchievement[size];
        }
    };
}
