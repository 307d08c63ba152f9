// Stand-in for the OneSignal push SDK. No push service is reached: this install gets a random id
// kept in its SharedPreferences, and openNotification plays the part of a notification being opened.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.UUID;

public class OneSignal {

    public interface NotificationOpenedHandler {
        void notificationOpened(String message, JSONObject additionalData, boolean isActive);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    private static Context appContext;
    private static NotificationOpenedHandler openedHandler;
    private static boolean subscribed = true;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private NotificationOpenedHandler handler;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            appContext = context.getApplicationContext();
            openedHandler = handler;
        }
    }

    // Needs init() first. Answers at once with this install's id, made on the first call and kept;
    // there is no push registration id.
    public static void idsAvailable(IdsAvailableHandler handler) {
        SharedPreferences prefs = appContext.getSharedPreferences("onesignal", Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString("user_id", userId).apply();
        }
        handler.idsAvailable(userId, null);
    }

    public static void setSubscription(boolean enable) {
        subscribed = enable;
    }

    public static boolean getSubscription() {
        return subscribed;
    }

    // A notification with this message and data was opened from the status bar (app not in front).
    public static void openNotification(String message, JSONObject data) {
        openedHandler.notificationOpened(message, data, false);
    }
}
