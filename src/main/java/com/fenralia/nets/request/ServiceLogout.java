/*
 * Builds the POST request that logs the user out. The body carries the stored push-registration id
 * and the access token, both read from preferences when the parameters are built rather than when
 * the object is constructed.
 */
package com.fenralia.nets.request;

import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.helper.HelperPreference;

import java.util.HashMap;
import java.util.Map;

public class ServiceLogout extends ServiceBase {
    private Context context;

    public ServiceLogout(Context ct, ServiceListener l, boolean hasProgress) {
        super(ct, l, ServiceAction.ActionLogout, Method.POST, Const.SERVICE_LOG_OUT, hasProgress, Const.CACHE.NONE);
        this.context = ct;
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();
        // Both values are sent without validity checks, so a missing id or token still goes into
        // the map under its key.
        params.put("one_signal_id", HelperPreference.getNetsOneSignalId(context));
        params.put("access_token", HelperPreference.getAuthToken(context));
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
