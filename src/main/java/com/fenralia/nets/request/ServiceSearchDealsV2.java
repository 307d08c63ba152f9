/*
 * Builds a paged deal search whose URL path comes from the Filter. getGetParams assembles the
 * query map from five parts: an optional access token, the page number, the filter's own key/value
 * pairs, an optional include-inactive flag and the screen size. The POST params and extra headers
 * stay null, so only the query map changes from one request to the next.
 */
package com.fenralia.nets.request;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.model.Filter;

import java.util.HashMap;
import java.util.Map;

/**
 * Deal search, sent as a GET. The base class turns getGetParams into the query string.
 */
public class ServiceSearchDealsV2 extends ServiceBase {
    private Context context;
    private int page;
    private Filter filter;

    public ServiceSearchDealsV2(Context ct, ServiceListener listener, int page, Filter filter, boolean base) {
        super(ct, listener, ServiceAction.ActionSearchDeals, Method.GET, Const.HOST+ filter.getPath(), base, Const.CACHE.NONE);
        this.context=ct;
        this.page=page;
        this.filter=filter;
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
        Map<String, String> map = new HashMap<String, String>();

        // The token is added only when one is stored and the filter also says authentication is
        // required.
        if (Utils.isStringValid(HelperPreference.getAuthToken(context)) && filter.isAuthenticationRequired() ) {
            map.put("access_token", HelperPreference.getAuthToken(context));
        }

        map.put("page", page+"");

        // Filter params take a form like "sort=new&cat=3", which is split into sort→new and cat→3.
        // A later duplicate key replaces an earlier one, and a "page" key here overwrites the page
        // number set above.
        if(Utils.isStringValid(filter.getParams())){
            String[] queries=filter.getParams().split("&");
            for (int index=0;index<queries.length;index++){
                String[] params=queries[index].split("=");
                map.put(params[0],params[1]);
            }
        }

        if(Const.SHOW_INACTIVE_DEAL &&
                (filter.getName().equalsIgnoreCase("All Deals") ||
                        filter.getName().equalsIgnoreCase("NETS Deals") ||
                        filter.getName().equalsIgnoreCase("NETS FlashPay Deals"))){
            map.put("include_inactive", "1");
        }

        // The context must be an Activity, because it is cast to one to read the display metrics.
        map.put("width",Utils.getMetrics((Activity)context).widthPixels+"");
        map.put("height",Utils.getMetrics((Activity)context).heightPixels+"");
        return map;
    }
}
