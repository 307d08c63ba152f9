package com.fenralia.nets.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Category implements Parcelable {

    private int id;
    private String name;

    public Category() {
    }

    /**
     * Returns false only for null input, leaving every field as it was.
     */
    public boolean setData(JSONObject jsonObject) {
        if (jsonObject != null) {
            id = jsonObject.optInt("id", -1);
            name = jsonObject.optString("name", "");
            return true;
        }
        return false;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    protected Category(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
