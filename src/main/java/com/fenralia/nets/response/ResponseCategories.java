package com.fenralia.nets.response;

import com.fenralia.nets.model.Category;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ResponseCategories {

    private List<Category> list = new ArrayList<>();

    /**
     * A null array leaves the list empty. Entries that Category.setData rejects are dropped.
     */
    public boolean setData(JSONArray jsonArray) {
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                Category category = new Category();
                if (category.setData(jsonArray.optJSONObject(i))) {
                    list.add(category);
                }
            }
            return true;
        }
        return false;
    }

    public List<Category> getList() {
        return list;
    }
}
