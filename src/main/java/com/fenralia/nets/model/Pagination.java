/*
 * Reads next_page from a list response's pagination object so a caller can decide whether to ask
 * for another page. The same -1 is both the initial value and the JSON fallback.
 */
package com.fenralia.nets.model;

import org.json.JSONObject;

/**
 * Paging info of a list response ("meta"."pagination"). The next page is -1 when there is none.
 */
public class Pagination {

    private int nextPage = -1;

    public Pagination() {
    }

    /**
     * Null input keeps the defaults, so a missing pagination reads as the last page.
     */
    public boolean setData(JSONObject jsonObject) {
        if (jsonObject != null) {
            nextPage = jsonObject.optInt("next_page", -1);
            return true;
        }
        return false;
    }

    public int getNextPage() {
        return nextPage;
    }
}
