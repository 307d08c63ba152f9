/*
 * Builds the GET request for one page of the deals from followed brands. The query carries the
 * optional access token, the page number and the screen width and height. The context given to the
 * constructor must be an Activity, because getGetParams reads the metrics through a cast.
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

public class ServiceGetFollowedDeals extends ServiceBase {
    private Context context;
    private int page;

    public ServiceGetFollowedDeals(Context ct, ServiceListener l, int syncPage, boolean hasProgress) {
        super(ct, l, ServiceAction.ActionGetFollowedDeals, Method.GET, Const.SERVICE_GET_FOLLOWED_DEALS, hasProgress, Const.CACHE.NONE);
        this.context = ct;
        this.page = syncPage;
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

        // access_token is added only when Utils.isStringValid accepts the stored token, so a
        // logged-out user still gets a query with page and size.
        if (Utils.isStringValid(HelperPreference.getAuthToken(context)))
            params.put("access_token", HelperPreference.getAuthToken(context));

        // For example, a syncPage of 2 passed to the constructor is sent as "2".
        params.put("page", page + "");

        // The cast requires an Activity context; any other Context type throws ClassCastException
        // here.
        params.put("width", Utils.getMetrics((Activity) context).widthPixels + "");
        params.put("height", Utils.getMetrics((Activity) context).heightPixels + "");
        return params;
    }

}
