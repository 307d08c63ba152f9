/*
 * Builds a POST request for ActionResetPassword to Const.SERVICE_RESET_PASSWORD, with caching off.
 * getPostParams sends only the email as a form field, with no headers and no query parameters.
 * ServiceParser.parseForgetPassword reads the reply into a ResponseBasic.
 */
package com.fenralia.nets.request;

import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;

import java.util.HashMap;
import java.util.Map;

public class ServiceResetPassword extends ServiceBase {
	private String email;
	private String password;

	public ServiceResetPassword(Context ct, ServiceListener sl, String email, boolean baseLoading) {
		super(ct, sl, ServiceAction.ActionResetPassword, Method.POST, Const.SERVICE_RESET_PASSWORD, baseLoading, Const.CACHE.NONE);
		this.email = email;
		this.password = password;
	}

	@Override
	public Map<String, String> getPostParams() {
		Map<String, String> hashMap = new HashMap<>();
		hashMap.put("email", email);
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
