/*
 * Builds the POST that records a deal redemption, sending the deal, outlet, location and optional
 * can card digits together with the stored access token.
 */
package com.fenralia.nets.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.helper.HelperPreference;

import java.util.HashMap;
import java.util.Map;

public class ServiceCreateARedeemDeal extends ServiceBase {

    private Context context;
    private int dealId;
    private String digit;
    private double lat,lng;
    private int outletID;

    public ServiceCreateARedeemDeal(Context ct, ServiceListener listener, int outletID,int deal_id, String can_card_digit, double latitude, double longitude, boolean showCustomLoader) {
        super(ct, listener, ServiceAction.ActionCreateARedeemDeal, Method.POST, Const.SERVICE_CREATE_A_REDEEM_DEAL, showCustomLoader, Const.CACHE.NONE);
        context = ct;
        this.digit = can_card_digit;
        this.dealId = deal_id;
        lat=latitude;
        lng=longitude;
        this.outletID=outletID;
    }

    @Override
    public Map<String, String> getInputHeaders() {
        return null;
    }

    /**
     * Numbers are turned into strings by concatenation, so a latitude of 1.3 is sent as "1.3" and
     * very small values can appear in exponent form, such as "1.0E-4".
     */
    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", HelperPreference.getAuthToken(context));
        params.put("deal_id", "" + dealId);
        // TextUtils.isEmpty is true for both null and "", so the can_card_digit key is left out
        // entirely rather than sent blank.
        if (!TextUtils.isEmpty(digit))
            params.put("can_card_digit", digit);
        params.put("latitude", "" + lat);
        params.put("longitude", "" + lng);
        params.put("outlet_id", "" + outletID);
        return params;
    }

    @Override
    public Map<String, String> getGetParams() {
        return null;
    }
}
