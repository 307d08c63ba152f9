/*
 * Builds the POST that exchanges a gift, sending the gift id and the stored access token in the
 * body of a request to one fixed endpoint.
 */
package com.fenralia.nets.request;

import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.helper.HelperPreference;

import java.util.HashMap;
import java.util.Map;

public class ServiceExchangeGift extends ServiceBase {

    private Context context;
    private int id;


    /**
     * Unlike the redeem-gift request, the gift id goes into the body, not the URL.
     */
    public ServiceExchangeGift(Context ct, ServiceListener listener, int giftId, boolean showCustomLoader) {
        super(ct, listener, ServiceAction.ActionExchangeGift, Method.POST, Const.SERVICE_EXCHANGE_GIFT, showCustomLoader, Const.CACHE.NONE);
        context = ct;
        this.id = giftId;
    }

    @Override
    public Map<String, String> getInputHeaders() {
        return null;
    }

    @Override
    public Map<String, String> getPostParams() {
        // The id is sent as decimal text, for example "15" for giftId 15.
        Map<String, String> params = new HashMap<>();
        params.put("gift_id", "" + id);
        params.put("access_token", HelperPreference.getAuthToken(context));
        return params;
    }

    @Override
    public Map<String, String> getGetParams() {
        return null;
    }
}
