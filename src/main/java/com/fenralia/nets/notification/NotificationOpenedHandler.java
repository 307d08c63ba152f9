package com.fenralia.nets.notification;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.onesignal.OneSignal;
import com.fenralia.nets.ActivitySplash;
import com.fenralia.nets.model.Notification;

import org.json.JSONObject;

/**
 * Opens the splash screen and hands it the push payload when a notification is opened.
 */
public class NotificationOpenedHandler implements  OneSignal.NotificationOpenedHandler{

    private Context context;

    public NotificationOpenedHandler(Context context) {
        this.context=context;
    }

    /**
     * Callback to implement in your app to handle when a notification is opened from the Android status bar or
     * a new one comes in while the app is running.
     *
     * @param message        The message string the user seen/should see in the Android status bar.
     * @param additionalData The additionalData key value pair section you entered in on onesignal.com.
     * @param isActive       Was the app in the foreground when the notification was received.
     */
    @Override
    public void notificationOpened(String message, JSONObject additionalData, boolean isActive) {
        // Without additional data nothing happens; message and isActive are not used.
        if( additionalData != null) {
            try {
                Log.d("2359", "Notification Data:" + additionalData.toString());
                Intent intent = new Intent(context, ActivitySplash.class);
                // NEW_TASK is required to start an activity from a non-activity context;
                // CLEAR_TASK drops the existing stack so the splash becomes the root.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);

                Notification notification = new Notification();
                notification.setData(additionalData);
                intent.putExtra("notification",notification);
                context.startActivity(intent);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

    }
}
