/*
 * Keeps an activity and a login callback for Facebook sharing, and reports whether the Facebook
 * app is installed by looking up its package.
 */
package com.fenralia.nets.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.fenralia.nets.model.FbShareModel;

import java.util.Arrays;
import java.util.List;

public class FacebookShare {

    private static final List<String> BASIC_FB_PERMISSION = Arrays.asList("public_profile", "email");

    private Activity context;
    private OnLoginFB onLoginFB;

    public FacebookShare(Activity context) {
        this.context = context;
    }

    public void login() {
    }

    public static void shareWithoutLogin(final Activity context, final FbShareModel fbShareModel) {
        Log.d("2359", "shareWithoutLogin");
    }

    /**
     * Replaces any earlier listener, so only one is held at a time.
     */
    public void setOnLoginFBListener(OnLoginFB onLoginFB) {
        this.onLoginFB = onLoginFB;
    }

    /**
     * Callback for login results; the success method receives the access token as a string.
     */
    public interface OnLoginFB {
        void onLoginFBSucceed(String accessToken);

        void onLoginFBFailed();
    }

    /**
     * Returns true only when the package manager resolves the app's package name; a
     * NameNotFoundException means it is absent, so false is returned.
     */
    public static boolean checkFbAppInstalled(Context context) {
        boolean installed;
        try {
            context.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
