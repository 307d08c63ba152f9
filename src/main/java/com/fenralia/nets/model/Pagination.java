package com.fenralia.nets.model;

import org.json.JSONObject;

/**
 * Paging info of a list response ("meta"."pagination"). Page numbers are -1 when there is none.
 */
public class Pagination {

    private int currentPage = -1;
    private int nextPage = -1;
    private int totalPages = -1;

    public Pagination() {
    }

    /**
     * Null input keeps the defaults, so a missing pagination reads as the last page.
     */
    public boolean setData(JSONObject jsonObject) {
        if (jsonObject != null) {
            currentPage = jsonObject.optInt("current_page", -1);
            nextPage = jsonObject.optInt("next_page", -1);
            totalPages = jsonObject.optInt("total_pages", -1);
            return true;
        }
        return false;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getNextPage() {
        return nextPage;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
