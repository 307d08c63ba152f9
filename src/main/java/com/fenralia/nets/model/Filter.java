/*
 * Models one deals-tab page read from the filter list JSON, which can be edited through setters
 * and passed between components as a Parcelable. setData fills all four fields, and the setters
 * may replace them afterwards. writeToParcel and the Parcel constructor carry name, path, params
 * and the login flag in that fixed order.
 */
package com.fenralia.nets.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One page of the deals tab: a name, the path after Const.HOST and the query "k=v&k=v" it sends.
 */
public class Filter implements Parcelable {

    private String name;
    private String path;
    private String params;
    private boolean authenticationRequired;

    public Filter() {
    }

    /**
     * Returns false only for null input. Missing strings become "".
     */
    public boolean setData(JSONObject jsonObject) {
        if (jsonObject != null) {
            name = jsonObject.optString("name", "");
            path = jsonObject.optString("path", "");
            params = jsonObject.optString("params", "");
            // A missing flag means the page needs no login.
            authenticationRequired = jsonObject.optBoolean("authentication_required", false);
            return true;
        }
        return false;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public boolean isAuthenticationRequired() {
        return authenticationRequired;
    }

    public void setAuthenticationRequired(boolean authenticationRequired) {
        this.authenticationRequired = authenticationRequired;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(params);
        // The flag travels as a byte, 1 or 0, and is read back as true for any non-zero value.
        dest.writeByte(authenticationRequired ? (byte) 1 : (byte) 0);
    }

    protected Filter(Parcel in) {
        name = in.readString();
        path = in.readString();
        params = in.readString();
        authenticationRequired = in.readByte() != 0;
    }

    public static final Creator<Filter> CREATOR = new Creator<Filter>() {
        @Override
        public Filter createFromParcel(Parcel source) {
            return new Filter(source);
        }

        @Override
        public Filter[] newArray(int size) {
            return new Filter[size];
        }
    };
}
