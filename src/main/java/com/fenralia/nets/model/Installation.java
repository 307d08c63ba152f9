package com.fenralia.nets.model;

import org.json.JSONObject;

/**
 * The push registration the server stored for this device.
 */
public class Installation {

    private int id;
    private String oneSignalId;

    public Installation() {
    }

    public boolean setData(JSONObject jsonObject) {
        if (jsonObject != null) {
            id = jsonObject.optInt("id", -1);
            oneSignalId = jsonObject.optString("one_signal_id", "");
            return true;
        }
        return false;
    }

    public int getId() {
        return id;
    }

    public String getOneSignalId() {
        return oneSignalId;
    }
}
