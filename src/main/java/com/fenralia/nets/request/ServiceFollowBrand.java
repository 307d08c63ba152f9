/*
 * Builds the request that follows or unfollows a brand, with the brand id formatted into the
 * endpoint. One flag picks POST or DELETE and also decides whether the access token goes into the
 * post body or the GET parameter map.
 */
package com.fenralia.nets.request;

import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.helper.HelperPreference;

import java.util.HashMap;
import java.util.Map;

public class ServiceFollowBrand extends ServiceBase{


    private boolean isFollowingABrand;
    private Context context;

    public ServiceFollowBrand( Context ct,ServiceListener listener,int brand_id,boolean addToFollowing,boolean showCustomLoader){
        // The same URL serves both directions; only the HTTP method, POST to follow and DELETE to
        // unfollow, tells the server which one is meant.
        super(ct,listener, ServiceAction.ActionFollowABrand, addToFollowing?Method.POST:Method.DELETE, String.format(Const.SERVICE_FOLLOW_UNFOLLOW_A_BRAND,brand_id),showCustomLoader, Const.CACHE.NONE);
        context=ct;
        this.isFollowingABrand = addToFollowing;


    }

    @Override
    public Map<String, String> getInputHeaders() {
        return null;
    }

    /**
     * Returns a map only when following; when unfollowing it returns null and getGetParams
     * supplies the token instead.
     */
    @Override
    public Map<String, String> getPostParams() {
        if (isFollowingABrand) {
            Map<String, String> params = new HashMap<>();
            params.put("access_token", HelperPreference.getAuthToken(context));
            return params;
        }
        return null;
    }

    @Override
    public Map<String, String> getGetParams() {
        if (!isFollowingABrand) {
            Map<String, String> params = new HashMap<>();
            params.put("access_token", HelperPreference.getAuthToken(context));
            return params;
        }
        return null;
    }
}
