/*
 * Builds the POST request that registers a push-notification id for the logged-in user. The body
 * pairs the stored access token with the id passed to the constructor.
 */
package com.fenralia.nets.request;

import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.helper.HelperPreference;

import java.util.HashMap;
import java.util.Map;

public class ServiceOneSignalRegister extends ServiceBase {
    private String oneSignalID;
    private Context context;

    /**
     * The argument named userID is the value stored as oneSignalID and is sent in the body as
     * one_signal_id.
     */
    public ServiceOneSignalRegister(Context ct, ServiceListener l, String userID, boolean hasProgress) {
        super(ct, l, ServiceAction.ActionOneSignalRegister, Method.POST, Const.SERVICE_ONE_SIGNAL_REGISTER, hasProgress, Const.CACHE.NONE);
        this.context = ct;
        this.oneSignalID = userID;
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();
        // The token is read from preferences when the body is built, so a token saved after
        // construction is still picked up.
        params.put("access_token", HelperPreference.getAuthToken(context));
        params.put("one_signal_id", oneSignalID);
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
