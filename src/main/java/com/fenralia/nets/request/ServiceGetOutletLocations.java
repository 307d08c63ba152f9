/*
 * Builds the GET request for outlet locations. If a previous response is saved in preferences, its
 * timestamp is sent with the request; otherwise the query is empty.
 */
package com.fenralia.nets.request;

import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.response.ResponseOutletLocation;

import java.util.HashMap;
import java.util.Map;

public class ServiceGetOutletLocations extends ServiceBase {
    private Context context;

    public ServiceGetOutletLocations(Context ct, ServiceListener l, boolean hasProgress) {
        super(ct, l, ServiceAction.ActionGetOutletLocations, Method.GET, Const.SERVICE_GET_OUTLET_LOCATION, hasProgress, Const.CACHE.NONE);
        this.context = ct;
    }

    @Override
    public Map<String, String> getPostParams() {
        return null;
    }

    @Override
    public Map<String, String> getInputHeaders() {
        return null;
    }

    @Override
    public Map<String, String> getGetParams() {
        Map<String, String> params = new HashMap<>();
        // The saved ResponseOutletLocation is read when the parameters are built, not when the
        // object is constructed, so the timestamp reflects the latest saved response.
        ResponseOutletLocation responseOutletLocation = HelperPreference.getOutletLocations(context);
        // If nothing is saved, the map is returned empty and no timestamp is sent.
        if (responseOutletLocation != null) {
            params.put("timestamp", responseOutletLocation.getTimeStamp() + "");
        }
        return params;
    }

}
