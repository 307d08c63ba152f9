/*
 * Builds the GET request for one page of general achievements, passing Const.CACHE.ONE_HOURS to
 * ServiceBase. The query carries only the page number, with no access token and no screen size, so
 * any Context type works.
 */
package com.fenralia.nets.request;

import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;

import java.util.HashMap;
import java.util.Map;

public class ServiceGetGeneralAchievement extends ServiceBase {
    private Context context;
    private int page;

    public ServiceGetGeneralAchievement(Context ct, ServiceListener l, int syncPage, boolean hasProgress) {
        super(ct, l, ServiceAction.ActionGetGeneralAchievements, Method.GET, Const.SERVICE_GET_GENERAL_ACHIEVEMENTS, hasProgress, Const.CACHE.ONE_HOURS);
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
        // The page is the only query value; syncPage 1 is sent as "1".
        params.put("page", page + "");
        return params;
    }

}
