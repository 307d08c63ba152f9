/*
 * Builds a POST request for ActionRewardTrackActivity to Const.SERVICE_REWARD_USE_APP that reports
 * one activity_type. The stored access token is added when one is present.
 * ServiceParser.parseRewardUseApp reads the reply as an achievements array.
 */
package com.fenralia.nets.request;

import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.helper.HelperPreference;

import java.util.HashMap;
import java.util.Map;

public class ServiceRewardTrackActivity extends ServiceBase {

	private String activity_type;
	private int id;

	public ServiceRewardTrackActivity(Context ct, ServiceListener sl, String activity_type, boolean baseLoading) {
		super(ct, sl, ServiceAction.ActionRewardTrackActivity, Method.POST, Const.SERVICE_REWARD_USE_APP, baseLoading, Const.CACHE.NONE);
		context = ct;
		this.activity_type = activity_type;
	}

	@Override
	public Map<String, String> getPostParams() {
		Map<String, String> hashMap = new HashMap<String, String>();
		// Without a valid stored token the field is left out, so the form carries only
		// activity_type.
		if (Utils.isStringValid(HelperPreference.getAuthToken(context))) {
			hashMap.put("access_token", HelperPreference.getAuthToken(context));
		}
		hashMap.put("activity_type", activity_type);
		return hashMap;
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
