/*
 * Builds the GET request for one page of the user's rewards. It combines the device values used by
 * the reward detail request (access token, width, height, density and os) with a page number. The
 * context given to the constructor must be an Activity.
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

public class ServiceGetUserReward extends ServiceBase {
    private Context context;
    private int page;

    public ServiceGetUserReward(Context ct, ServiceListener l, int syncPage, boolean hasProgress) {
        super(ct, l, ServiceAction.ActionGetUserRewards, Method.GET, Const.SERVICE_GET_REWARDS, hasProgress, Const.CACHE.NONE);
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
        // The token is not checked, so a missing token is still sent under access_token.
        params.put("access_token", HelperPreference.getAuthToken(context));
        params.put("width", Utils.getMetrics((Activity) context).widthPixels + "");
        params.put("height", Utils.getMetrics((Activity) context).heightPixels + "");
        params.put("density", Utils.getMetrics((Activity) context).densityDpi + "");
        params.put("os", "android");
        // The page is added last; syncPage 4 is sent as "4". HashMap keeps no insertion order, so
        // where it appears in the query is not fixed by this order.
        params.put("page", page + "");
        return params;
    }

}
