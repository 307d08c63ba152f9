/*
 * Stands for the server's push registration record; setData keeps no fields and only reports
 * whether a JSON object was given.
 */
package com.fenralia.nets.model;

import org.json.JSONObject;

/**
 * The push registration the server stored for this device.
 */
public class Installation {

    public Installation() {
    }

    public boolean setData(JSONObject jsonObject) {
        return jsonObject != null;
    }
}
