/*
 * Builds a DELETE for one of the user's can cards, addressing the card by id in the path and
 * passing the access token in the GET parameter map.
 */
package com.fenralia.nets.request;

import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.helper.HelperPreference;

import java.util.HashMap;
import java.util.Map;

public class ServiceDeleteCanCard extends ServiceBase {

    public ServiceDeleteCanCard(Context ct, ServiceListener listener, int id, boolean showCustomLoader) {
        // The id is appended as a path segment, so with id 7 the URL becomes the can-cards
        // endpoint followed by "/7".
        super(ct, listener, ServiceAction.ActionDeleteCanCard, Method.DELETE, String.format(Const.SERVICE_USER_CAN_CARDS + "/%d", id), showCustomLoader, Const.CACHE.NONE);
        // Sets the field inherited from ServiceBase that getGetParams reads.
        context = ct;
    }

    @Override
    public Map<String, String> getInputHeaders() {
        return null;
    }

    @Override
    public Map<String, String> getPostParams() {
        return null;
    }

    /**
     * A DELETE carries no body here, so the token goes into the GET parameters instead.
     */
    @Override
    public Map<String, String> getGetParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", HelperPreference.getAuthToken(context));
        return params;
    }
}
