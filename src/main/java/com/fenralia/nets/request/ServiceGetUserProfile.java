/*
 * Builds the GET request for the user's profile. The only query value is the access token, read
 * through the context held by ServiceBase, since this class keeps no context field of its own.
 */
package com.fenralia.nets.request;

import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.helper.HelperPreference;

import java.util.HashMap;
import java.util.Map;

public class ServiceGetUserProfile extends ServiceBase {

    public ServiceGetUserProfile(Context ct, ServiceListener l, boolean hasProgress) {
        super(ct, l, ServiceAction.ActionGetUserProfile, Method.GET, Const.SERVICE_GET_USER_PROFILE, hasProgress, Const.CACHE.NONE);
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
        // The token is sent as stored, with no Utils.isStringValid check as in the deal and gift
        // requests.
        params.put("access_token", HelperPreference.getAuthToken(context));
        return params;
    }

}
