// Stand-in for the Localytics analytics SDK. Nothing is sent: sessions and tags are kept in lists
// a run can read, and upload() does nothing.
package com.localytics.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Localytics {

    private static final List<String> sessions = new ArrayList<>();
    private static final List<String> tags = new ArrayList<>();
    private static boolean sessionOpen;

    // Opens a session whenever a screen comes to the front and closes it when the screen leaves.
    public static void autoIntegrate(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                openSession();
                upload();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                closeSession();
                upload();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void openSession() {
        if (!sessionOpen) {
            sessionOpen = true;
            sessions.add("open");
        }
    }

    public static void closeSession() {
        if (sessionOpen) {
            sessionOpen = false;
            sessions.add("close");
        }
    }

    public static void upload() {
    }

    public static void tagScreen(String screen) {
        tags.add("screen " + screen);
    }

    public static void tagEvent(String event) {
        tags.add("event " + event);
    }

    public static void tagEvent(String event, Map<String, String> attributes) {
        tags.add("event " + event + " " + attributes);
    }

    // "open"/"close" in the order sessions opened and closed.
    public static List<String> getSessions() {
        return sessions;
    }

    // "screen <name>", "event <name>" or "event <name> {key=value, ...}", in tagging order.
    public static List<String> getTags() {
        return tags;
    }
}
