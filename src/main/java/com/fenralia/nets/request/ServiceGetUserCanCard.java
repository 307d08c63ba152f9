/*
 * Builds the GET request for the user's cards. The only query value is the access token, read from
 * preferences through this class's own context field.
 */
package com.fenralia.nets.request;

import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.helper.HelperPreference;

import java.util.HashMap;
import java.util.Map;

public class ServiceGetUserCanCard extends ServiceBase {
    private Context context;

    public ServiceGetUserCanCard(Context ct, ServiceListener l, boolean hasProgress) {
        super(ct, l, ServiceAction.ActionGetUserCanCards, Method.GET, Const.SERVICE_USER_CAN_CARDS, hasProgress, Const.CACHE.NONE);
        this.context = ct;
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
        // There is no validity check here, so whatever getAuthToken returns, even an empty string,
        // is sent as access_token.
        params.put("access_token", HelperPreference.getAuthToken(context));
        return params;
    }

}
