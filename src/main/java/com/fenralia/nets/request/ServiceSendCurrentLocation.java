/*
 * Posts the device's latitude and longitude, together with the stored access token, to a fixed
 * endpoint. Only the POST body carries data; the query and header maps are null.
 */
package com.fenralia.nets.request;

import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.extra.Const.CACHE;
import com.fenralia.nets.helper.HelperPreference;

import java.util.HashMap;
import java.util.Map;

public class ServiceSendCurrentLocation extends ServiceBase {
    private double latitude;
    private double longitude;

    public ServiceSendCurrentLocation(Context context,double latitude,double longitude,ServiceListener listener,boolean base) {
        super(context, listener, ServiceAction.ActionSendCurrentLocation, Method.POST, Const.SERVICE_SEND_CURRENT_LOCATION, base, CACHE.NONE);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", HelperPreference.getAuthToken(context));
        // Doubles become text through Java's default conversion, so 1.3521 becomes "1.3521", while
        // a value as small as 0.0001 becomes "1.0E-4".
        params.put("latitude", latitude+"");
        params.put("longitude", longitude+"");
        return params;
    }

    @Override
    public Map<String, String> getInputHeaders() {
        return null;
    }

    @Override
    public Map<String, String> getGetParams() {
        return null;
    }
}
