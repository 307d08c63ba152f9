/*
 * Holds the common status fields of a server reply, read from one JSON object.
 */
package com.fenralia.nets.response;

import org.json.JSONObject;

public class ResponseBasic {

    private int status_code;
    private String status;
    private long accessing_time;

    /**
     * Returns false for null input and leaves the fields as they were; missing keys fall back to 0
     * for the code and the time, and to an empty string for the status.
     */
    public boolean setData(JSONObject jsonObject) {

        boolean isDataSet = false;

        if (jsonObject != null) {

            setStatus_code(jsonObject.optInt("status_code",0));
            setStatus(jsonObject.optString("status",""));
            setAccessing_time(jsonObject.optLong("accessing_time",0));

            isDataSet = true;

        }

        return isDataSet;
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getAccessing_time() {
        return accessing_time;
    }

    public void setAccessing_time(long accessing_time) {
        this.accessing_time = accessing_time;
    }
}
