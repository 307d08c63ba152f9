/*
 * Builds the POST request that exchanges a Facebook token for a login at Const.SERVICE_LOGIN. All
 * values travel in the form body, and the query and header maps are null.
 */
package com.fenralia.nets.request;

import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;

import java.util.HashMap;
import java.util.Map;

public class ServiceLoginWithFacebook extends ServiceBase {
    private String fbToken;

    public ServiceLoginWithFacebook(Context ct, ServiceListener l, String fb_token, boolean hasProgress) {
        super(ct, l, ServiceAction.ActionLoginWithFacebook, Method.POST, Const.SERVICE_LOGIN, hasProgress, Const.CACHE.NONE);
        this.fbToken = fb_token;
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();
        // grant_type, client_id and client_secret are constant literals here; only fb_token varies
        // between requests.
        params.put("grant_type", "password");
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("client_secret", "YOUR_CLIENT_SECRET");
        // fbToken comes straight from the constructor argument, and a null argument is stored in
        // the map unchanged.
        params.put("fb_token", fbToken);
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
