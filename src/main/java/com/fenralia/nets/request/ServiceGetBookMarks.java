/*
 * Builds an uncached GET for one page of the user's bookmarks. The page is always sent, and the
 * access token only when Utils.isStringValid accepts the stored value.
 */
package com.fenralia.nets.request;

import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.helper.HelperPreference;

import java.util.HashMap;
import java.util.Map;

public class ServiceGetBookMarks extends ServiceBase {
    private Context context;
    private int page;

    public ServiceGetBookMarks(Context ct, ServiceListener listener, int page, boolean showCustomLoader) {
        super(ct, listener, ServiceAction.ActionGetBookmarks, Method.GET, Const.SERVICE_GET_BOOKMARK, showCustomLoader, Const.CACHE.NONE);
        context = ct;
        this.page = page;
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
     * If the token check fails, the request goes out with just the page number, for example
     * page=1.
     */
    @Override
    public Map<String, String> getGetParams() {
        Map<String, String> params = new HashMap<>();
        if (Utils.isStringValid(HelperPreference.getAuthToken(context)))
            params.put("access_token", HelperPreference.getAuthToken(context));
        params.put("page", "" + page);

        return params;
    }


}
