/*
 * Only reports whether the categories array was present; the array's contents are not kept.
 */
package com.fenralia.nets.response;

import org.json.JSONArray;

public class ResponseCategories {

    public boolean setData(JSONArray jsonArray) {
        return jsonArray != null;
    }
}
