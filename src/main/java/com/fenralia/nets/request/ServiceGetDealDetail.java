/*
 * Builds an uncached GET for one deal's details. It sends the access token and the screen metrics,
 * and can also ask the server to include inactive deals.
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

public class ServiceGetDealDetail extends ServiceBase{

    /**
     * The deal id is appended straight onto SERVICE_GET_DEAL_DETAILS, so with id 42 the URL ends
     * in "42" with no separator added here.
     */
    public ServiceGetDealDetail(Context ct,ServiceListener listener,int deal_id,boolean showCustomLoader){
        super(ct,listener,ServiceAction.ActionGetDealDetail, Method.GET, Const.SERVICE_GET_DEAL_DETAILS+deal_id,showCustomLoader, Const.CACHE.NONE);
    }
    @Override
    public Map<String, String> getInputHeaders() {
        return null;
    }

    @Override
    public Map<String, String> getPostParams() {
        return null;
    }

    @Override
    public Map<String, String> getGetParams() {
        // Reads the context inherited from ServiceBase, because this class declares no context
        // field of its own; that context has to be an Activity for the metrics casts.
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token",HelperPreference.getAuthToken(context));
        params.put("width",""+ Utils.getMetrics((Activity) context).widthPixels);
        params.put("height",""+ Utils.getMetrics((Activity) context).heightPixels);
        params.put("density",""+ Utils.getMetrics((Activity) context).densityDpi);
        params.put("os","android");
        // include_inactive is added only when the build constant is set; otherwise the key is left
        // out.
        if(Const.SHOW_INACTIVE_DEAL){
            params.put("include_inactive", "1");
        }
        return params;
    }
}
