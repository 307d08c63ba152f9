/*
 * Uses AsyncTask only for onPreExecute, which runs on the main thread. execute shows the dialog,
 * the background step does nothing, and setEnd posts the dismissal to the main thread.
 */
package com.fenralia.nets.custom_view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

/**
 * Loading indicator of one request or page load: execute("") shows it, setEnd(true) hides it.
 * Only an Activity gets a dialog.
 */
public class CustomProgress extends AsyncTask<String, Void, Void> {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private ProgressDialog dialog;

    public CustomProgress(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            // The dialog is indeterminate and cancelable, so Back can hide it before setEnd is
            // called.
            dialog = ProgressDialog.show(context, null, "Loading...", true, true);
        }
    }

    @Override
    protected Void doInBackground(String... params) {
        return null;
    }

    /**
     * May be called from any thread; the dialog is closed on the main thread.
     */
    public void setEnd(boolean end) {
        // setEnd(false) does nothing.
        if (end) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // dialog is non-null only when context was an Activity, so the cast is reached
                    // only in that case. A destroyed activity is skipped so the dismissal does not
                    // touch a window that is gone.
                    if (dialog != null && dialog.isShowing() && !((Activity) context).isDestroyed()) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
