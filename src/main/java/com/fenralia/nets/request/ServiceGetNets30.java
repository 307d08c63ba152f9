/*
 * Builds the GET request for the service behind Const.SERVICE_GET_NETS_30. The query carries the
 * access token, the screen width, height and density, and the fixed value "android" for os. The
 * constructor stores nothing of its own, so getGetParams depends on the context that ServiceBase
 * keeps.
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

/**
 * This class declares no context field. getGetParams uses the one inherited from ServiceBase,
 * which must refer to an Activity for the casts to succeed.
 */
public class ServiceGetNets30 extends ServiceBase {

    public ServiceGetNets30(Context ct, ServiceListener l, boolean hasProgress) {
        super(ct, l, ServiceAction.ActionGetNets30, Method.GET, Const.SERVICE_GET_NETS_30, hasProgress, Const.CACHE.NONE);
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
        // Unlike the deals requests, the token is added without a validity check, so whatever
        // getAuthToken returns is sent, including an empty value or null.
        params.put("access_token", HelperPreference.getAuthToken(context));
        params.put("width", Utils.getMetrics((Activity) context).widthPixels + "");
        params.put("height", Utils.getMetrics((Activity) context).heightPixels + "");
        // densityDpi is the screen density in dots per inch, sent as text, for example "480".
        params.put("density", Utils.getMetrics((Activity) context).densityDpi + "");
        params.put("os", "android");
        return params;
    }

}
