/*
 * Builds the GET request for the brands the user follows. The query carries the screen width and
 * height, plus the saved access token when one is present. It has no page parameter, so each call
 * asks for the same list, and the context given to the constructor must be an Activity.
 */
package com.fenralia.nets.request;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.helper.HelperPreference;

import java.util.HashMap;
import java.util.Map;

public class ServiceGetFollowedBrands extends ServiceBase {
    private Context context;

    public ServiceGetFollowedBrands(Context ct, ServiceListener l, boolean hasProgress) {
        super(ct, l, ServiceAction.ActionGetFollowedBrands, Method.GET, Const.SERVICE_GET_FOLLOWED_BRAND, hasProgress, Const.CACHE.NONE);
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

        // An empty or rejected stored token is left out of the query rather than sent as an empty
        // value.
        if (Utils.isStringValid(HelperPreference.getAuthToken(context)))
            params.put("access_token", HelperPreference.getAuthToken(context));

        // Each dimension calls Utils.getMetrics separately; the cast throws ClassCastException
        // unless the context is an Activity.
        params.put("width", Utils.getMetrics((Activity) context).widthPixels + "");
        params.put("height", Utils.getMetrics((Activity) context).heightPixels + "");
        return params;
    }

}
