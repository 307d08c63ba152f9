/*
 * Builds the GET request for a single gift. The gift id becomes part of the URL path, and the
 * query carries the saved access token when one is present.
 */
package com.fenralia.nets.request;

import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.helper.HelperPreference;

import java.util.HashMap;
import java.util.Map;

public class ServiceGetGiftDetail extends ServiceBase {
    private Context context;

    public ServiceGetGiftDetail(Context ct, ServiceListener l, int gift_id, boolean hasProgress) {
        // String.format substitutes gift_id into the format placeholders of
        // Const.SERVICE_GET_GIFT_DETAIL, so the URL is fixed when the object is built.
        super(ct, l, ServiceAction.ActionGetGiftDetail, Method.GET, String.format(Const.SERVICE_GET_GIFT_DETAIL, gift_id), hasProgress, Const.CACHE.NONE);
        this.context = ct;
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

        // With no valid stored token the returned map is empty rather than null.
        if (Utils.isStringValid(HelperPreference.getAuthToken(context)))
            params.put("access_token", HelperPreference.getAuthToken(context));
        return params;
    }

}
