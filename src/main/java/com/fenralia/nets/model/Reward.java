/*
 * Holds one reward parsed from a JSON object, with a Brand and a list of Outlet objects, and it
 * can be sent through an Android Parcel. setData fills the fields through their setters and passes
 * the "brand" object and the "outlets" array to Brand.setData and setOutlets. getRewardValidDate
 * turns the start and end dates into display text. writeToParcel and the Parcel constructor share
 * one field order, with a presence byte before the outlets list, and must be changed together.
 */
package com.fenralia.nets.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenralia.nets.extra.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Reward implements Parcelable {

    private int id;
    private String name;
    private int quantity;
    private int crossoverPoint;
    private String description;
    private String terms;
    private String thumbImage;
    private String fullImage;
    private boolean isGift;
    private String startDate;
    private String endDate;
    private boolean expire;
    private Brand brand;
    private ArrayList<Outlet> outlets;

    public Reward() {
    }

    /**
     * Returns false and leaves all fields unchanged when jsonObject is null. Otherwise missing
     * ints become -1, strings become "" and booleans become false, and the method returns true
     * even for an empty object.
     */
    public boolean setData(JSONObject jsonObject) {
        boolean isSuccess = false;
        if (jsonObject != null) {
            this.setId(jsonObject.optInt("id", -1));
            this.setName(jsonObject.optString("name", ""));
            this.setQuantity(jsonObject.optInt("quantity", -1));
            this.setCrossoverPoint(jsonObject.optInt("crossover_point", -1));
            this.setDescription(jsonObject.optString("description", ""));
            this.setTerms(jsonObject.optString("terms", ""));
            this.setThumbImage(jsonObject.optString("thumb_image", ""));
            this.setFullImage(jsonObject.optString("full_image", ""));
            this.setIsGift(jsonObject.optBoolean("is_gift", false));
            this.setStartDate(jsonObject.optString("start_date", ""));
            this.setEndDate(jsonObject.optString("end_date", ""));
            this.setExpire(jsonObject.optBoolean("expire", false));
            // Brand is always replaced with a new instance before parsing, and the result of
            // Brand.setData is ignored. So after a successful setData, brand is non-null even when
            // the JSON has no "brand" key.
            this.setBrand(new Brand());
            // This line reads this.brand, so setBrand on the line above must run first.
            this.brand.setData(jsonObject.optJSONObject("brand"));
            this.setOutlets(jsonObject.optJSONArray("outlets"));
            isSuccess = true;
        }
        return isSuccess;
    }

    public boolean isGift() {
        return this.isGift;
    }

    public void setIsGift(boolean isGift) {
        this.isGift = isGift;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public String getFullImage() {
        return this.fullImage;
    }

    public void setFullImage(String fullImage) {
        this.fullImage = fullImage;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getCrossoverPoint() {
        return this.crossoverPoint;
    }

    public void setCrossoverPoint(int crossoverPoint) {
        this.crossoverPoint = crossoverPoint;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public boolean isExpire() {
        return this.expire;
    }

    public void setExpire(boolean expire) {
        this.expire = expire;
    }

    public ArrayList<Outlet> getOutlets() {
        return this.outlets;
    }

    /**
     * A null array leaves the current list unchanged. Otherwise a new list is built and entries
     * for which Outlet.setData returns false are skipped.
     */
    public void setOutlets(JSONArray jsonArray) {
        if (jsonArray != null) {
            outlets = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonOutlet = jsonArray.optJSONObject(i);
                Outlet outlet = new Outlet();
                if (outlet.setData(jsonOutlet)) {
                    outlets.add(outlet);
                }
            }
        }
    }

    /**
     * With start S and end E the result is "From S, till E". With only S it is "From S", and with
     * only E it is "Till E". When Utils.isStringValid accepts neither date, the result is "".
     */
    public String getRewardValidDate() {
        String date = "";
        if (Utils.isStringValid(this.getStartDate()) && Utils.isStringValid(this.getEndDate())) {
            date = "From " + this.getStartDate() + ", till " + this.getEndDate();
        } else if (Utils.isStringValid(this.getStartDate())) {
            date = "From " + this.getStartDate();
        } else if (Utils.isStringValid(this.getEndDate())) {
            date = "Till " + this.getEndDate();
        }
        return date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.quantity);
        dest.writeInt(this.crossoverPoint);
        dest.writeString(this.description);
        dest.writeString(this.terms);
        dest.writeString(this.thumbImage);
        dest.writeString(this.fullImage);
        dest.writeByte(this.isGift ? (byte) 1 : (byte) 0);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeByte(this.expire ? (byte) 1 : (byte) 0);
        // writeValue tags the value with its type, so a null brand can still be written and read
        // back.
        dest.writeValue(this.brand);
        // A null list is written as byte 0 and any list, even an empty one, as byte 1 followed by
        // its elements. The constructor relies on this to restore null rather than an empty list.
        if (outlets == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.outlets);
        }
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Any change to one side must
     * be mirrored on the other.
     */
    protected Reward(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.quantity = in.readInt();
        this.crossoverPoint = in.readInt();
        this.description = in.readString();
        this.terms = in.readString();
        this.thumbImage = in.readString();
        this.fullImage = in.readString();
        this.isGift = in.readByte() != 0;
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.expire = in.readByte() != 0;
        this.brand = (Brand) in.readValue(Brand.class.getClassLoader());
        if (in.readByte() == 1) {
            this.outlets = new ArrayList<Outlet>();
            in.readList(this.outlets, Outlet.class.getClassLoader());
        } else {
            this.outlets = null;
        }
    }

    /**
     * Android uses this CREATOR to rebuild Reward objects and arrays from a Parcel.
     */
    public static final Creator<Reward> CREATOR = new Creator<Reward>() {
        @Override
        public Reward createFromParcel(Parcel source) {
            return new Reward(source);
        }

        @Override
        public Reward[] newArray(int size) {
            return new Reward[size];
        }
    };
}
