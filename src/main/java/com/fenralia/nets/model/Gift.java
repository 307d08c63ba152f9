/*
 * Holds one exchangeable gift from JSON, together with its brand and outlets, and carries it
 * between screens as a Parcelable. setData rebuilds the brand and the outlet list from nested JSON
 * on every call, and getGiftValidDate turns the two date strings into display text. The parcel
 * pair writes and reads the fields in one fixed order, sending brand and outlets as values so the
 * nested Parcelables come back intact.
 */
package com.fenralia.nets.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenralia.nets.extra.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A gift the user can exchange jars for.
 */
public class Gift implements Parcelable {

    private int id;
    private String name;
    private String description;
    private String terms;
    private String thumbImage;
    private String fullImage;
    private int numberOfJars;
    private String startDate;
    private String endDate;
    private Brand brand;
    private ArrayList<Outlet> outlets;

    public Gift() {
    }

    /**
     * Returns false only for null input. Like Reward, brand is always replaced by a new Brand, so
     * it is never null afterwards.
     */
    public boolean setData(JSONObject jsonObject) {
        if (jsonObject != null) {
            id = jsonObject.optInt("id", -1);
            name = jsonObject.optString("name", "");
            description = jsonObject.optString("description", "");
            terms = jsonObject.optString("terms", "");
            thumbImage = jsonObject.optString("thumb_image", "");
            fullImage = jsonObject.optString("full_image", "");
            // The number of jars the gift takes; a missing value gives 0.
            numberOfJars = jsonObject.optInt("number_of_jars", 0);
            startDate = jsonObject.optString("start_date", "");
            endDate = jsonObject.optString("end_date", "");
            brand = new Brand();
            // With no "brand" object, setData leaves the new Brand at id 0 with a null name, not
            // the -1 and "" of a parsed brand.
            brand.setData(jsonObject.optJSONObject("brand"));
            // A new list on each call, so parsing again never keeps outlets from an earlier call.
            outlets = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("outlets");
            // A missing or non-array "outlets" value ends the loop at once and leaves the list
            // empty.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                Outlet outlet = new Outlet();
                // Only entries whose setData returns true are kept; a non-object element reaches
                // it as null.
                if (outlet.setData(jsonArray.optJSONObject(i))) {
                    outlets.add(outlet);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Same wording as Reward.getRewardValidDate.
     */
    public String getGiftValidDate() {
        String date = "";
        // E.g. start S and end E give "From S, till E", only S gives "From S", and neither gives
        // ""; the text "null" counts as missing.
        if (Utils.isStringValid(startDate) && Utils.isStringValid(endDate)) {
            date = "From " + startDate + ", till " + endDate;
        } else if (Utils.isStringValid(startDate)) {
            date = "From " + startDate;
        } else if (Utils.isStringValid(endDate)) {
            date = "Till " + endDate;
        }
        return date;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getTerms() {
        return terms;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public String getFullImage() {
        return fullImage;
    }

    public int getNumberOfJars() {
        return numberOfJars;
    }

    public Brand getBrand() {
        return brand;
    }

    public ArrayList<Outlet> getOutlets() {
        return outlets;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(terms);
        dest.writeString(thumbImage);
        dest.writeString(fullImage);
        dest.writeInt(numberOfJars);
        dest.writeString(startDate);
        dest.writeString(endDate);
        // writeValue records each value's type, so a Parcelable brand and the outlet list come
        // back as such; both are null when setData never ran.
        dest.writeValue(brand);
        dest.writeValue(outlets);
    }

    @SuppressWarnings("unchecked")
    protected Gift(Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        terms = in.readString();
        thumbImage = in.readString();
        fullImage = in.readString();
        numberOfJars = in.readInt();
        startDate = in.readString();
        endDate = in.readString();
        brand = (Brand) in.readValue(Brand.class.getClassLoader());
        // readValue returns the list as an ArrayList, and the class loader lets it rebuild the
        // Outlet elements.
        outlets = (ArrayList<Outlet>) in.readValue(Outlet.class.getClassLoader());
    }

    public static final Creator<Gift> CREATOR = new Creator<Gift>() {
        @Override
        public Gift createFromParcel(Parcel source) {
            return new Gift(source);
        }

        @Override
        public Gift[] newArray(int size) {
            return new Gift[size];
        }
    };
}
