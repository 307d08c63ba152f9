/*
 * Requests the filter list with a plain GET that has no query, body or header values, so the URL
 * constant alone defines the request. It passes Const.CACHE.ONE_HOURS to ServiceBase, as the
 * general achievements request does; every other request in this group passes Const.CACHE.NONE.
 */
package com.fenralia.nets.request;

import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;

import java.util.Map;

public class ServiceGetFilterList extends ServiceBase {

    public ServiceGetFilterList(Context ct, ServiceListener l, boolean hasProgress) {
        super(ct, l, ServiceAction.ActionGetFilterList, Method.GET, Const.SERVICE_GET_FILTER_LIST, hasProgress, Const.CACHE.ONE_HOURS);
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
        return null;
    }

}
