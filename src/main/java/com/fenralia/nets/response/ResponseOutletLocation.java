/*
 * Parses the cached list of outlet locations and the timestamp sent with it from one reply object.
 */
package com.fenralia.nets.response;

import android.util.Log;

import com.fenralia.nets.model.OutletLocation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseOutletLocation {

    private ArrayList<OutletLocation> listOfOutletLocations;
    private long timeStamp;

    public void setData(JSONObject jsonObject) {

        try {
            // Read before the array, so the timestamp is updated (to 0 when absent) even if
            // "outlets" is missing.
            timeStamp = jsonObject.optLong("timestamp");
            // Throws when "outlets" is missing or not an array; the catch logs it, and the
            // previous list is kept.
            JSONArray jsonArrayOutlet = jsonObject.getJSONArray("outlets");
            listOfOutletLocations = new ArrayList<OutletLocation>();

            if (jsonArrayOutlet != null) {

                for (int i = 0; i < jsonArrayOutlet.length(); i++) {

                    JSONObject tempJSON = jsonArrayOutlet.optJSONObject(i);
                    OutletLocation outletLocation = new OutletLocation();

                    // Non-object entries are passed on as null, and only outlets whose setData
                    // returns true are added.
                    if (outletLocation.setData(tempJSON)) {

                        listOfOutletLocations.add(outletLocation);
                    }

                }
            }
        } catch (JSONException ex) {
            Log.d("2359", "Error exception: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    public ArrayList<OutletLocation> getListOfOutletLocations() {
        return listOfOutletLocations;
    }

    public void setListOfOutletLocations(ArrayList<OutletLocation> listOfOutletLocations) {
        this.listOfOutletLocations = listOfOutletLocations;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
