/*
 * Holds one achievement parsed from a JSON object and lets it be passed between components as a
 * Parcelable. setData fills the fields from JSON. writeToParcel and the Parcel constructor must
 * handle the four fields in the same order (name, point, instruction, message), or values shift
 * into the wrong fields.
 */
package com.fenralia.nets.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Achievement implements Parcelable {

    private String name;
    private int point;
    private String instruction;
    private String message;

    public Achievement() {
    }

    /**
     * Returns false only for null input. Missing strings become "", so getName is never null after
     * a successful call.
     */
    public boolean setData(JSONObject jsonObject) {
        if (jsonObject != null) {
            name = jsonObject.optString("name", "");
            // A missing or non-numeric point gives 0.
            point = jsonObject.optInt("point", 0);
            instruction = jsonObject.optString("instruction", "");
            message = jsonObject.optString("message", "");
            return true;
        }
        return false;
    }

    public String getName() {
        return name;
    }

    public int getPoint() {
        return point;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(point);
        dest.writeString(instruction);
        dest.writeString(message);
    }

    protected Achievement(Parcel in) {
        name = in.readString();
        // Read back in exactly the order writeToParcel wrote them.
        point = in.readInt();
        instruction = in.readString();
        message = in.readString();
    }

    /**
     * Used by Android to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<Achievement> CREATOR = new Creator<Achievement>() {
        @Override
        public Achievement createFromParcel(Parcel source) {
            return new Achievement(source);
        }

        @Override
        public Achievement[] newArray(int size) {
            return new Achievement[size];
        }
    };
}
