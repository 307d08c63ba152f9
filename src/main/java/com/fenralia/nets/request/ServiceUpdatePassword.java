/*
 * Posts a password change to a fixed endpoint. The stored access token, the current password and
 * the new one all go in the POST body, with no query parameters or extra headers.
 */
package com.fenralia.nets.request;

import android.content.Context;

import com.android.volley.Request.Method;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.extra.Const.CACHE;
import com.fenralia.nets.helper.HelperPreference;

import java.util.HashMap;
import java.util.Map;

public class ServiceUpdatePassword extends ServiceBase {

    private int id;
    private String oldPassword;
    private String newPassword;

    public ServiceUpdatePassword(Context context,ServiceListener listener, String oldPassword, String newPassword, boolean base) {
        super(context, listener, ServiceAction.ActionUpdatePassword, Method.POST, Const.SERVICE_UPDATE_PASSWORD, base, CACHE.NONE);
        this.context=context;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String,String> params=new HashMap<String, String>();
        params.put("access_token",HelperPreference.getAuthToken(context));
        // Both passwords are sent exactly as the caller passed them; this class compares or checks
        // neither of them.
        params.put("old_password",oldPassword);
        params.put("new_password",newPassword);
        return params;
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
