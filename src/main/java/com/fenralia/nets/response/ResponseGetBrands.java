/*
 * Turns the brands response array into Brand models. A null array returns false and adds nothing,
 * while an empty array returns true with an empty list. getList hands out the list itself.
 */
package com.fenralia.nets.response;

import com.fenralia.nets.model.Brand;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ResponseGetBrands {

    private List<Brand> list = new ArrayList<>();

    /**
     * The body is a top-level array of brands. Entries that Brand.setData rejects are dropped.
     */
    public boolean setData(JSONArray jsonArray) {
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                Brand brand = new Brand();
                if (brand.setData(jsonArray.optJSONObject(i))) {
                    list.add(brand);
                }
            }
            return true;
        }
        return false;
    }

    public List<Brand> getList() {
        return list;
    }
}
