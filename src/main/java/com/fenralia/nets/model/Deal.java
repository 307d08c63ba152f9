/*
 * Holds one deal parsed from a JSON object: nested Category, Redeem and Brand objects, a list of
 * payment option strings and a list of Outlet objects, and it can be passed between Android
 * components as a Parcel. setData fills each field through its setter and hands nested objects and
 * arrays to their own parsers and to setPaymentOptions and setOutlets. getDealValidDate and
 * getFlashDealText build display text from the dates and the quantity counters. writeToParcel and
 * the Parcel constructor use one fixed field order, with a presence byte before each list, so a
 * new field must go in the same position in both.
 */
package com.fenralia.nets.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenralia.nets.extra.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Deal implements Parcelable {
    /**
     * Event name strings exposed to callers; no method in this class reads them.
     */
    public static String VIEW_DEAL_EVENT_NAME = "view_deal_detail";
    public static String REDEEM_DEAL_EVENT_NAME = "redeem_a_deal";
    public static String SHARE_DEAL_EVENT_NAME = "share_a_deal";

    private int id;
    private String url;
    private String name;
    private String description;
    private boolean isFlashDeal;
    private Category category;
    private String startDate;
    private String endDate;
    private int quantity;
    private String thumbImage;
    private String fullImage;
    private ArrayList<String> paymentOptions;
    private String terms;
    private boolean isBookmarked;
    private boolean isRsvp;
    private boolean isNetsPlus;
    private int quantityLeft;
    private Redeem redeem;
    private int redemptionsLeft;
    private Brand brand;
    private ArrayList<Outlet> outlets;
    private int limitPerUser;

    public Deal() {
    }

    /**
     * Returns false and changes nothing when jsonObject is null. Otherwise a missing numeric key
     * becomes -1, a missing string becomes "" and a missing boolean becomes false. The exception
     * is "limit_per_user", whose missing value becomes 0. The method returns true even when every
     * key is absent.
     */
    public boolean setData(JSONObject jsonObject) {
        boolean isSuccess = false;
        if (jsonObject != null) {
            this.setId(jsonObject.optInt("id", -1));
            this.setUrl(jsonObject.optString("url", ""));
            this.setName(jsonObject.optString("name", ""));
            this.setDescription(jsonObject.optString("description", ""));
            this.setFlashDeal(jsonObject.optBoolean("is_flash_deal", false));
            // A fresh Category is stored only if its setData returns true. Otherwise the field
            // keeps its previous value, which is null on a new Deal. Redeem and Brand below follow
            // the same rule.
            Category category = new Category();
            if (category.setData(jsonObject.optJSONObject("category"))) {
                this.setCategory(category);
            }
            this.setStartDate(jsonObject.optString("start_date", ""));
            this.setEndDate(jsonObject.optString("end_date", ""));
            this.setQuantity(jsonObject.optInt("quantity", -1));
            this.setThumbImage(jsonObject.optString("thumb_image", ""));
            this.setFullImage(jsonObject.optString("full_image", ""));
            // When "payment_options" or "outlets" is absent, the setter receives null and the
            // existing list is left untouched.
            this.setPaymentOptions(jsonObject.optJSONArray("payment_options"));
            this.setTerms(jsonObject.optString("terms", ""));
            this.setBookmarked(jsonObject.optBoolean("is_bookmarked", false));
            this.setRsvp(jsonObject.optBoolean("is_rsvp", false));
            this.setNetsPlus(jsonObject.optBoolean("is_nets_plus", false));
            this.setQuantityLeft(jsonObject.optInt("quantity_left", -1));
            Redeem redeem = new Redeem();
            if (redeem.setData(jsonObject.optJSONObject("redeem"))) {
                this.setRedeem(redeem);
            }
            this.setRedemptionsLeft(jsonObject.optInt("redemptions_left", -1));
            Brand brand = new Brand();
            if (brand.setData(jsonObject.optJSONObject("brand"))) {
                this.setBrand(brand);
            }
            this.setOutlets(jsonObject.optJSONArray("outlets"));
            // optInt without a fallback returns 0 for a missing or non-numeric value, not -1 as
            // for the other counts.
            this.setLimitPerUser(jsonObject.optInt("limit_per_user"));
            isSuccess = true;
        }
        return isSuccess;
    }

    public int getRedemptionsLeft() {
        return redemptionsLeft;
    }

    public void setRedemptionsLeft(int redemptionsLeft) {
        this.redemptionsLeft = redemptionsLeft;
    }

    public Redeem getRedeem() {
        return redeem;
    }

    public void setRedeem(Redeem redeem) {
        this.redeem = redeem;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public int getQuantityLeft() {
        return quantityLeft;
    }

    public void setQuantityLeft(int quantityLeft) {
        this.quantityLeft = quantityLeft;
    }

    public boolean isRsvp() {
        return isRsvp;
    }

    public void setRsvp(boolean rsvp) {
        isRsvp = rsvp;
    }

    public boolean isNetsPlus() {
        return isNetsPlus;
    }

    public void setNetsPlus(boolean netsPlus) {
        isNetsPlus = netsPlus;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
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

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public ArrayList<String> getPaymentOptions() {
        return paymentOptions;
    }

    /**
     * Builds a new list only when the array is present. Any entry equal to "NETS", ignoring case,
     * is inserted at index 0 and every other entry is appended. So ["VISA", "nets", "AMEX"]
     * becomes ["nets", "VISA", "AMEX"]. With several NETS entries the last one ends up first:
     * ["NETS", "X", "Nets"] becomes ["Nets", "NETS", "X"].
     */
    public void setPaymentOptions(JSONArray jsonArray) {
        if (jsonArray != null) {
            paymentOptions = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.optString(i).equalsIgnoreCase("NETS")) {
                    paymentOptions.add(0, jsonArray.optString(i));
                } else {
                    paymentOptions.add(jsonArray.optString(i));
                }
            }
        }
    }

    public ArrayList<Outlet> getOutlets() {
        return outlets;
    }

    /**
     * Each element is read with optJSONObject and passed to Outlet.setData. Entries for which
     * setData returns false are dropped, so the list can be shorter than the array.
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

    public String getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public String getFullImage() {
        return fullImage;
    }

    public void setFullImage(String fullImage) {
        this.fullImage = fullImage;
    }

    public boolean isBookmarked() {
        return isBookmarked;
    }

    public void setBookmarked(boolean bookmarked) {
        isBookmarked = bookmarked;
    }

    public boolean isFlashDeal() {
        return isFlashDeal;
    }

    public void setFlashDeal(boolean flashDeal) {
        isFlashDeal = flashDeal;
    }

    public int getLimitPerUser() {
        return limitPerUser;
    }

    public void setLimitPerUser(int limitPerUser) {
        this.limitPerUser = limitPerUser;
    }

    /**
     * Chooses one of three formats by which dates Utils.isStringValid accepts. With start S and
     * end E the result is "From S, till E". With only S it is "From S", and with only E it is
     * "Till E". With neither it is "".
     */
    public String getDealValidDate() {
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

    /**
     * A date phrase is added only when quantity is -1, which is the value setData gives a missing
     * "quantity". The end date is tried first, and the start date is used only if no end phrase
     * was built. For example, quantity -1, end date E and quantityLeft 5 give "Flash Deal - Ends
     * on E\n5 left to redeem". Quantity 50 and quantityLeft 0 give "Flash Deal\nFully redeemed".
     */
    public String getFlashDealText() {
        String endDateText = "";
        if (Utils.isStringValid(this.endDate) && quantity == -1) {
            endDateText = endDateText + "Ends on " + this.endDate;
        }
        if (!Utils.isStringValid(endDateText) && quantity == -1 && Utils.isStringValid(this.startDate)) {
            endDateText = "Starts on " + this.startDate;
        }

        if (Utils.isStringValid(endDateText)) {
            endDateText = "Flash Deal - " + endDateText;
        } else {
            endDateText = "Flash Deal";
        }

        // The count line needs quantity below 100, and -1 passes that test. With quantity 500 no
        // count is shown. A negative quantityLeft, such as -1 from a missing key, adds no second
        // line.
        if (this.quantityLeft > 0 && this.quantity < 100) {
            endDateText = endDateText + "\n" + this.quantityLeft + " left to redeem";
        } else if (this.quantityLeft == 0) {
            endDateText = endDateText + "\nFully redeemed";
        }

        return endDateText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.url);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeByte(this.isFlashDeal ? (byte) 1 : (byte) 0);
        // writeValue writes a type tag with the value, so a null Category, Redeem or Brand
        // survives the round trip. readValue needs the matching class loader to rebuild it.
        dest.writeValue(this.category);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeInt(this.quantity);
        dest.writeString(this.thumbImage);
        dest.writeString(this.fullImage);
        // The presence byte separates a null list from an empty one. The constructor rebuilds the
        // list only when it reads 1.
        if (paymentOptions == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // writeList writes each element through writeValue. readList in the constructor reads
            // them back into a new list using the given class loader.
            dest.writeList(this.paymentOptions);
        }
        dest.writeString(this.terms);
        dest.writeByte(this.isBookmarked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRsvp ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isNetsPlus ? (byte) 1 : (byte) 0);
        dest.writeInt(this.quantityLeft);
        dest.writeValue(this.redeem);
        dest.writeInt(this.redemptionsLeft);
        dest.writeValue(this.brand);
        if (outlets == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.outlets);
        }
        dest.writeInt(this.limitPerUser);
    }

    /**
     * Reads must follow the exact order of writeToParcel. Moving or skipping one read shifts every
     * later field onto the wrong bytes.
     */
    protected Deal(Parcel in) {
        this.id = in.readInt();
        this.url = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.isFlashDeal = in.readByte() != 0;
        this.category = (Category) in.readValue(Category.class.getClassLoader());
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.quantity = in.readInt();
        this.thumbImage = in.readString();
        this.fullImage = in.readString();
        if (in.readByte() == 1) {
            this.paymentOptions = new ArrayList<String>();
            in.readList(this.paymentOptions, String.class.getClassLoader());
        } else {
            this.paymentOptions = null;
        }
        this.terms = in.readString();
        this.isBookmarked = in.readByte() != 0;
        this.isRsvp = in.readByte() != 0;
        this.isNetsPlus = in.readByte() != 0;
        this.quantityLeft = in.readInt();
        this.redeem = (Redeem) in.readValue(Redeem.class.getClassLoader());
        this.redemptionsLeft = in.readInt();
        this.brand = (Brand) in.readValue(Brand.class.getClassLoader());
        if (in.readByte() == 1) {
            this.outlets = new ArrayList<Outlet>();
            in.readList(this.outlets, Outlet.class.getClassLoader());
        } else {
            this.outlets = null;
        }
        this.limitPerUser = in.readInt();
    }

    /**
     * Android uses this CREATOR to rebuild Deal objects and arrays from a Parcel.
     */
    public static final Creator<Deal> CREATOR = new Creator<Deal>() {
        @Override
        public Deal createFromParcel(Parcel source) {
            return new Deal(source);
        }

        @Override
        public Deal[] newArray(int size) {
            return new Deal[size];
        }
    };
}
