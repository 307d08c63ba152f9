/*
 * Builds an uncached GET to the version-check endpoint that sends no token, headers or parameters,
 * so it can run before anyone has signed in.
 */
package com.fenralia.nets.request;

import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;

import java.util.Map;

public class ServiceCheckSupportedVersion extends ServiceBase {
    public ServiceCheckSupportedVersion(Context ct, ServiceListener listener, boolean showCustomLoader) {
        super(ct, listener, ServiceAction.ActionGetVersion, Method.GET, Const.SERVICE_CHECK_VERSION, showCustomLoader, Const.CACHE.NONE);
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
        return null;
    }
}
