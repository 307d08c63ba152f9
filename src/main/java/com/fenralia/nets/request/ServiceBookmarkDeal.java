/*
 * Builds the request that bookmarks or unbookmarks a deal, with the deal id formatted into the
 * endpoint. One flag chooses both the HTTP method and where the access token goes: the POST body
 * when adding, the GET parameter map when removing.
 */
package com.fenralia.nets.request;

import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.helper.HelperPreference;

import java.util.HashMap;
import java.util.Map;

public class ServiceBookmarkDeal extends ServiceBase {

    private boolean isBookmarkingADeal;
    private Context context;

    /**
     * For example, addBookmark true with deal_id 42 gives a POST to the endpoint formatted with
     * 42; false gives a DELETE to the same URL.
     */
    public ServiceBookmarkDeal(Context ct, ServiceListener listener, int deal_id, boolean addBookmark, boolean showCustomLoader) {
        super(ct, listener, ServiceAction.ActionBookmarkADeal, addBookmark ? Method.POST : Method.DELETE, String.format(Const.SERVICE_BOOKMARK_UNBOOKMARK_A_DEAL, deal_id), showCustomLoader, Const.CACHE.NONE);
        context = ct;
        this.isBookmarkingADeal = addBookmark;
    }

    @Override
    public Map<String, String> getInputHeaders() {
        return null;
    }

    /**
     * Exactly one of getPostParams and getGetParams returns a map for a given flag value, so the
     * token is never sent twice.
     */
    @Override
    public Map<String, String> getPostParams() {
        if (isBookmarkingADeal) {
            Map<String, String> params = new HashMap<>();
            params.put("access_token", HelperPreference.getAuthToken(context));
            return params;
        }

        return null;
    }

    @Override
    public Map<String, String> getGetParams() {
        if (!isBookmarkingADeal) {
            Map<String, String> params = new HashMap<>();
            params.put("access_token", HelperPreference.getAuthToken(context));
            return params;
        }

        return null;

    }
}
