/*
 * Bundles a map title and its outlet list for the store map screen and passes them as a
 * Parcelable. The defaults of "" and an empty list, together with the null-guarding setOutlets,
 * keep outlets non-null on every path.
 */
package com.fenralia.nets.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * What the store map shows: a title and the outlets to mark. It travels in the "map_data" extra.
 */
public class MapData implements Parcelable {

    private String name = "";
    private ArrayList<Outlet> outlets = new ArrayList<>();

    public MapData() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Outlet> getOutlets() {
        return outlets;
    }

    /**
     * A null list is stored as an empty one, since the map reads its size.
     */
    public void setOutlets(ArrayList<Outlet> outlets) {
        this.outlets = outlets != null ? outlets : new ArrayList<Outlet>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // writeList writes each outlet's type along with it, so readList below can rebuild the
        // outlets.
        dest.writeList(outlets);
    }

    protected MapData(Parcel in) {
        name = in.readString();
        // Field initializers run before this body, so outlets is already an empty list for
        // readList to fill.
        in.readList(outlets, Outlet.class.getClassLoader());
    }

    public static final Creator<MapData> CREATOR = new Creator<MapData>() {
        @Override
        public MapData createFromParcel(Parcel source) {
            return new MapData(source);
        }

        @Override
        public MapData[] newArray(int size) {
            return new MapData[size];
        }
    };
}
