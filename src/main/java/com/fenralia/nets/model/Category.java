/*
 * Models a category that carries no fields. setData only reports whether it received a JSON
 * object, and the Parcelable code writes and reads nothing, so any instance is interchangeable
 * with any other.
 */
package com.fenralia.nets.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Category implements Parcelable {

    public Category() {
    }

    public boolean setData(JSONObject jsonObject) {
        // True for any non-null object, even an empty one.
        return jsonObject != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected Category(Parcel in) {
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
