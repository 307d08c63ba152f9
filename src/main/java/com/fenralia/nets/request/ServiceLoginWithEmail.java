/*
 * Sends the email and password as a form POST to the login token endpoint, together with the OAuth
 * 2 password grant type and client id and secret fields. It uses no cache, no extra headers and no
 * query parameters.
 */
package com.fenralia.nets.request;

import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;

import java.util.HashMap;
import java.util.Map;

/**
 * Login with email and password at the same token endpoint as the Facebook login.
 */
public class ServiceLoginWithEmail extends ServiceBase {
    private String email;
    private String password;

    public ServiceLoginWithEmail(Context ct, ServiceListener l, String email, String password, boolean hasProgress) {
        super(ct, l, ServiceAction.ActionLoginWithEmail, Method.POST, Const.SERVICE_LOGIN, hasProgress, Const.CACHE.NONE);
        this.email = email;
        this.password = password;
    }

    @Override
    public Map<String, String> getPostParams() {
        // A new map is built on every call from the email and password given to the constructor,
        // so nothing is shared between calls.
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "password");
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("client_secret", "YOUR_CLIENT_SECRET");
        params.put("email", email);
        params.put("password", password);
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
