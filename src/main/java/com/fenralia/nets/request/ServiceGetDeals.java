/*
 * Builds the GET request for one page of deals. The constructor passes the action, the URL
 * constant and Const.CACHE.NONE to ServiceBase and keeps the context and page. When getGetParams
 * is called, it assembles the query from the saved auth token, the page number and the screen
 * size.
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

public class ServiceGetDeals extends ServiceBase {
    private Context context;
    private int page;

    public ServiceGetDeals(Context ct, ServiceListener l, int syncPage, boolean hasProgress) {
        super(ct, l, ServiceAction.ActionGetDeals, Method.GET, Const.SERVICE_GET_ALL_DEALS, hasProgress, Const.CACHE.NONE);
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

        // The token is read twice, once for the check and once for the value, so access_token is
        // added only when Utils.isStringValid accepts the stored token; otherwise the query has
        // just page, width and height.
        if (Utils.isStringValid(HelperPreference.getAuthToken(context)))
            params.put("access_token", HelperPreference.getAuthToken(context));

        // The int page is sent as decimal text, so page 3 becomes "3".
        params.put("page", page + "");

        // The cast to Activity throws ClassCastException if the context passed to the constructor
        // is not an Activity, such as an application context.
        params.put("width", Utils.getMetrics((Activity) context).widthPixels + "");
        params.put("height", Utils.getMetrics((Activity) context).heightPixels + "");
        return params;
    }

}
