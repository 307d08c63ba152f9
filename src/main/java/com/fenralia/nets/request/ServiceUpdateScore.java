/*
 * Posts the device's screen width, height and density to the score endpoint, along with the access
 * token and a fixed "android" os tag. The request carries no other data from the caller.
 */
package com.fenralia.nets.request;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.extra.Const.CACHE;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.helper.HelperPreference;

import java.util.HashMap;
import java.util.Map;

public class ServiceUpdateScore extends ServiceBase {
    public ServiceUpdateScore(Context context, ServiceListener listener, boolean base) {
        super(context, listener, ServiceAction.ActionUpdateScores, Method.POST, Const.SERVICE_UPDATE_SCORES, base, CACHE.NONE);
        this.context=context;
    }

    @Override
    public Map<String, String> getPostParams() {
        // The context must be an Activity, because it is cast to one to read the display metrics.
        // Each of the three values comes from its own getMetrics call.
        Map<String,String> params=new HashMap<String, String>();
        params.put("access_token", HelperPreference.getAuthToken(context));
        params.put("width",Utils.getMetrics((Activity)context).widthPixels+"");
        params.put("height",Utils.getMetrics((Activity)context).heightPixels+"");
        params.put("density",Utils.getMetrics((Activity)context).densityDpi+"");
        params.put("os","android");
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
