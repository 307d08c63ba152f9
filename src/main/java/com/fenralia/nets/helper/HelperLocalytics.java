/*
 * Static wrappers that forward screen tags and event tags, with or without a string-to-string
 * parameter map, straight to the Localytics SDK without adding any logic.
 */
package com.fenralia.nets.helper;

import com.localytics.android.Localytics;

import java.util.HashMap;

public class HelperLocalytics {

    public static void tagScreen(String screen_name){
        Localytics.tagScreen(screen_name);
    }
    public static void tagEvent(String event_name){
        Localytics.tagEvent(event_name);
    }
    public static void tagEventWithParams(String event_name, HashMap<String, String> listOfParam){
        Localytics.tagEvent(event_name, listOfParam);
    }
}
