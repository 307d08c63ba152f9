/*
 * Sends a PUT that sets the digit value on one card. The card is identified by its id in the URL
 * path, and the access token and digit go in the request body.
 */
package com.fenralia.nets.request;

import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.extra.Const.CACHE;
import com.fenralia.nets.helper.HelperPreference;

import java.util.HashMap;
import java.util.Map;

public class ServiceUpdateCanCard extends ServiceBase {
    private int id;
    private String digitStr;

    public ServiceUpdateCanCard(Context context, ServiceListener listener, int id, String digitStr, boolean base) {
        // For id 42, the path becomes the card-list endpoint followed by "/42".
        super(context, listener, ServiceAction.ActionUpdateCanCard, Method.PUT,
                String.format(Const.SERVICE_USER_CAN_CARDS+"/%d",id), base, CACHE.NONE);
        this.context = context;
        this.id = id;
        this.digitStr = digitStr;
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", HelperPreference.getAuthToken(context));
        // The digit string is passed through unchanged, exactly as the caller supplied it.
        params.put("digit", digitStr);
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
