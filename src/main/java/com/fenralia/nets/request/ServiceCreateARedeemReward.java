/*
 * Builds the POST that redeems a reward, with the reward id formatted into the endpoint path and
 * the access token and device location sent in the body.
 */
package com.fenralia.nets.request;

import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.helper.HelperPreference;

import java.util.HashMap;
import java.util.Map;

public class ServiceCreateARedeemReward extends ServiceBase {

    private Context context;
    private double lat,lng;

    /**
     * rewardId is used only to build the URL; lat and lng are stored because getPostParams needs
     * them later.
     */
    public ServiceCreateARedeemReward(Context ct, ServiceListener listener, int rewardId, double latitude, double longitude, boolean showCustomLoader) {
        super(ct, listener, ServiceAction.ActionCreateARedeemReward, Method.POST, String.format(Const.SERVICE_CREATE_A_REDEEM_REWARD, rewardId), showCustomLoader, Const.CACHE.NONE);
        context = ct;
        lat=latitude;
        lng=longitude;
    }

    @Override
    public Map<String, String> getInputHeaders() {
        return null;
    }

    @Override
    public Map<String, String> getPostParams() {
        // The token comes from preferences when the params are built, not when the request object
        // is created.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", HelperPreference.getAuthToken(context));
        params.put("latitude", "" + lat);
        params.put("longitude", "" + lng);
        return params;
    }

    @Override
    public Map<String, String> getGetParams() {
        return null;
    }
}
