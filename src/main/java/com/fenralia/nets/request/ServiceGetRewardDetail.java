/*
 * Builds the GET request for a single reward, with the reward id added to the URL path. The query
 * carries the access token, screen width, height and density, and os set to "android". It has no
 * context field of its own, so the inherited one must be an Activity for the metric casts.
 */
package com.fenralia.nets.request;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.helper.HelperPreference;

import java.util.HashMap;
import java.util.Map;

public class ServiceGetRewardDetail extends ServiceBase {

    public ServiceGetRewardDetail(Context ct, ServiceListener l, int reward_id, boolean hasProgress) {
        // The id is appended as text: reward_id 42 adds "42" to the end of
        // Const.SERVICE_GET_REWARD_DETAILS, with no separator added here.
        super(ct, l, ServiceAction.ActionGetRewardDetail, Method.GET, Const.SERVICE_GET_REWARD_DETAILS + reward_id, hasProgress, Const.CACHE.NONE);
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
        // The token is sent without a validity check, so a missing token is still put into the map
        // under access_token.
        params.put("access_token", HelperPreference.getAuthToken(context));
        params.put("width", Utils.getMetrics((Activity) context).widthPixels + "");
        params.put("height", Utils.getMetrics((Activity) context).heightPixels + "");
        // The three getMetrics calls each cast the context; a non-Activity context fails at the
        // first cast, on the width line.
        params.put("density", Utils.getMetrics((Activity) context).densityDpi + "");
        params.put("os", "android");
        return params;
    }

}
