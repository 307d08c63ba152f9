// Stand-in for the Facebook SDK's ShareDialog. Nothing is posted: the content shown is kept
// (getLastShownContent) and the share succeeds at once.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {

    public enum Mode {
        AUTOMATIC
    }

    private static ShareContent lastShownContent;

    private FacebookCallback<Sharer.Result> callback;

    /**
     * The activity is ignored here; the SDK's dialog shows its share screen from it.
     */
    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content, Mode mode) {
        lastShownContent = content;
        callback.onSuccess(new Sharer.Result());
    }

    public static ShareContent getLastShownContent() {
        return lastShownContent;
    }
}
