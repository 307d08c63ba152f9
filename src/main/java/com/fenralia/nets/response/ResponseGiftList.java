/*
 * Builds a page of gifts and its pagination data from one reply object. Gifts come from the
 * "gifts" array and pagination is read afterwards, so both are updated together only when that
 * array is present.
 */
package com.fenralia.nets.response;

import com.fenralia.nets.model.Gift;
import com.fenralia.nets.model.Pagination;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseGiftList {

    private List<Gift> listOfGifts;
    private Pagination pagination;

    public void setData(JSONObject jsonObject) {

        try {
            // A missing or non-array "gifts" key throws here and skips the rest of the block, so
            // the list and pagination keep whatever they held before.
            JSONArray jsonArrayGift = jsonObject.getJSONArray("gifts");
            listOfGifts = new ArrayList<Gift>();

            if (jsonArrayGift != null) {

                for (int i = 0; i < jsonArrayGift.length(); i++) {

                    JSONObject tempJSON = jsonArrayGift.optJSONObject(i);
                    Gift gift = new Gift();

                    // Non-object entries reach Gift.setData as null; only gifts whose setData
                    // returns true are kept.
                    if (gift.setData(tempJSON)) {

                        listOfGifts.add(gift);
                    }

                }
            }

            // Pagination is read from "meta" then "pagination", and is only set once the gift list
            // has been built. Without "meta" there is no next page.
            JSONObject jsonMeta = jsonObject.optJSONObject("meta");
            JSONObject jsonPagination = jsonMeta != null ? jsonMeta.optJSONObject("pagination") : null;
            pagination = new Pagination();
            pagination.setData(jsonPagination);


        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public List<Gift> getListOfGifts() {
        return listOfGifts;
    }

    public void setListOfGifts(List<Gift> listOfGifts) {
        this.listOfGifts = listOfGifts;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }
}
