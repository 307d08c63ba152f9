/*
 * Turns the filter response array into a list of Filter models. getList returns the same list that
 * setData appends to, so calling setData twice adds to the earlier entries.
 */
package com.fenralia.nets.response;

import com.fenralia.nets.model.Filter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ResponseFilterList {

    private List<Filter> list = new ArrayList<>();

    /**
     * The body is a top-level array of filters. Entries that Filter.setData rejects are dropped.
     */
    public boolean setData(JSONArray jsonArray) {
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                Filter filter = new Filter();
                if (filter.setData(jsonArray.optJSONObject(i))) {
                    list.add(filter);
                }
            }
            return true;
        }
        return false;
    }

    public List<Filter> getList() {
        return list;
    }
}
