/*
 * Registers a new account by POSTing the eight sign-up fields as a form body under
 * ActionRegisterUser, with caching off and no extra headers or query parameters. The map is filled
 * once in the constructor and returned unchanged by getPostParams.
 */
package com.fenralia.nets.request;

import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs up a new email account. The reply is parsed by parseRegisterUser into a basic response.
 */
public class ServiceRegisterUser extends ServiceBase {
    /**
     * Values are stored as given, null included. getPostParams returns this same map, so any
     * change made to it reaches the request body.
     */
    private Map<String, String> params = new HashMap<>();

    public ServiceRegisterUser(Context ct, ServiceListener sl, String email, String password, String name, String dateOfBirth,
                               String gender, String countryCode, String mobile, String address, boolean baseLoading) {
        super(ct, sl, ServiceAction.ActionRegisterUser, Method.POST, Const.SERVICE_REGISTER, baseLoading, Const.CACHE.NONE);
        params.put("email", email);
        params.put("password", password);
        params.put("name", name);
        params.put("date_of_birth", dateOfBirth);
        params.put("gender", gender);
        params.put("country_code", countryCode);
        params.put("mobile", mobile);
        params.put("address", address);
    }

    @Override
    public Map<String, String> getPostParams() {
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
