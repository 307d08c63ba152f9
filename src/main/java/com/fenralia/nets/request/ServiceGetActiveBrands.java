/*
 * Builds a GET for one page of active brands that sends the screen size along with the page
 * number. It is the only request here that asks for a one-hour cache.
 */
package com.fenralia.nets.request;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.extra.Utils;

import java.util.HashMap;
import java.util.Map;

public class ServiceGetActiveBrands extends ServiceBase {

    private Context context;
    private int page;

    /**
     * The context must be an Activity, because getGetParams casts it before reading the display
     * metrics.
     */
    public ServiceGetActiveBrands( Context ct,ServiceListener listener,int page,boolean showCustomLoader){
        super(ct,listener, ServiceAction.ActionGetActiveBrands, Method.GET, Const.SERVICE_GET_ACTIVE_BRAND,showCustomLoader, Const.CACHE.ONE_HOURS);
        context=ct;
        this.page=page;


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
        // Width and height are the pixel sizes reported by Utils.getMetrics for that Activity,
        // sent as text.
        Map<String, String> params = new HashMap<>();
        params.put("width", "" + Utils.getMetrics((Activity) context).widthPixels);
        params.put("height", "" + Utils.getMetrics((Activity) context).heightPixels);
        params.put("page",page+"");

        return params;
    }
}
