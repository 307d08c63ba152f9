/*
 * Builds a POST request for ActionResendEmail to Const.SERVICE_RESEND_EMAIL, with caching off. The
 * email given to the constructor is the only form parameter; no headers or query parameters are
 * added. ServiceParser reads the reply as a ResponseBasic.
 */
package com.fenralia.nets.request;

import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;

import java.util.HashMap;
import java.util.Map;

public class ServiceResendEmail extends ServiceBase {
	private String email;

	public ServiceResendEmail(Context ct, ServiceListener sl, String email, boolean baseLoading) {
		super(ct, sl, ServiceAction.ActionResendEmail, Method.POST, Const.SERVICE_RESEND_EMAIL, baseLoading, Const.CACHE.NONE);
		context = ct;
		this.email = email;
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
