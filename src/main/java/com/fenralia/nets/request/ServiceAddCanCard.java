/*
 * Builds the POST request that adds a can card for the signed-in user, sending the card digits
 * with the stored access token; responses are not cached.
 */
package com.fenralia.nets.request;

import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.helper.HelperPreference;

import java.util.HashMap;
import java.util.Map;

public class ServiceAddCanCard extends ServiceBase {

    private String digit;
    private Context context;

    public ServiceAddCanCard(Context ct, ServiceListener listener, String digit, boolean showCustomLoader) {
        super(ct, listener, ServiceAction.ActionCreateCanCard, Method.POST, Const.SERVICE_USER_CAN_CARDS, showCustomLoader, Const.CACHE.NONE);
        context = ct;
        this.digit = digit;
    }


    @Override
    public Map<String, String> getInputHeaders() {
        return null;
    }

    /**
     * The token is read from preferences each time this runs, so a token saved after construction
     * is still sent; digit is passed as given.
     */
    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", HelperPreference.getAuthToken(context));
        params.put("digit", digit);
        return params;
    }

    @Override
    public Map<String, String> getGetParams() {
        return null;
    }
}
