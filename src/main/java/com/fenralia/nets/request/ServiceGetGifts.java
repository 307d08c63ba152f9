/*
 * Builds the GET request for one page of gifts. The query holds the optional access token and the
 * page number. It sends no screen size, so, unlike the deal requests, it makes no Activity cast
 * and accepts any Context.
 */
package com.fenralia.nets.request;

import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.helper.HelperPreference;

import java.util.HashMap;
import java.util.Map;

public class ServiceGetGifts extends ServiceBase {
    private Context context;
    private int page;

    public ServiceGetGifts(Context ct, ServiceListener l, int syncPage, boolean hasProgress) {
        super(ct, l, ServiceAction.ActionGetGifts, Method.GET, Const.SERVICE_GET_GIFTS, hasProgress, Const.CACHE.NONE);
        this.context = ct;
        this.page = syncPage;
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

        // access_token is included only when Utils.isStringValid accepts the stored token.
        if (Utils.isStringValid(HelperPreference.getAuthToken(context)))
            params.put("access_token", HelperPreference.getAuthToken(context));

        // page is always added; syncPage 5 is sent as "5".
        params.put("page", page + "");
        return params;
    }

}
