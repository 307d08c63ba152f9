/*
 * Parses one page of deals into Deal models and keeps that page's Pagination. A caller reads
 * getList for the items and getPagination().getNextPage() to decide whether to load more.
 */
package com.fenralia.nets.response;

import com.fenralia.nets.model.Deal;
import com.fenralia.nets.model.Pagination;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of deals: {"deals":[...],"meta":{"pagination":{...}}}, like ResponseGiftList.
 */
public class ResponseGetDeals {

    private List<Deal> list = new ArrayList<>();
    private Pagination pagination = new Pagination();

    public boolean setData(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray("deals");
            // The null check sits in the loop condition, so a missing deals key still returns true
            // with an empty list.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                Deal deal = new Deal();
                if (deal.setData(jsonArray.optJSONObject(i))) {
                    list.add(deal);
                }
            }
            JSONObject meta = jsonObject.optJSONObject("meta");
            // With no meta object, null goes to Pagination.setData, so the next page stays -1.
            pagination.setData(meta != null ? meta.optJSONObject("pagination") : null);
            return true;
        }
        return false;
    }

    public List<Deal> getList() {
        return list;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
