/*
 * Schedules one-shot alarms that start LocationService, outside a nightly quiet window. A boot
 * broadcast or the service's own shutdown calls startLocationTracking, which sets the next alarm.
 * When that alarm fires, onReceive starts the service, and the service schedules again as it
 * stops, so the chain keeps going.
 */
package com.fenralia.nets.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    public static String TRACK_LOCATION_ACTION = "trackLocation";
    public static long LOCATION_TRACK_INTERVAL = AlarmManager.INTERVAL_FIFTEEN_MINUTES;
    private static int DISABLE_LOCATION_SERVICE_AT = 22; // Disable Location Service at 10 pm
    private static int ENABLE_LOCATION_SERVICE_AT = 9; // Enable Location Service at 9 am

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (intent.getAction().equals(TRACK_LOCATION_ACTION)) {
                context.startService(new Intent(context, LocationService.class));

            } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                startLocationTracking(context, true);
            }
        }
    }

    /**
     * start Location Tracking Service
     *
     * @param context: The Context
     */
    public static void startLocationTracking(Context context, boolean isGetTimeFromPreference) {

        Log.d("2359", "Start Location Tracking");

        if (context != null) {
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.setAction(TRACK_LOCATION_ACTION);

            // Request code 0 with FLAG_CANCEL_CURRENT cancels the earlier pending intent for this
            // receiver, so an alarm set with it no longer fires and only one alarm stays pending.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Calendar calendar = Calendar.getInstance();

            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // Hours 22, 23 and 0 to 8 count as quiet. The offset is a fixed 11 hours for both late
            // hours, so 23:45 becomes 10:45 the next day, while early hours land in the 9 o'clock
            // hour with the minutes kept.
            if (hour >= DISABLE_LOCATION_SERVICE_AT || hour < ENABLE_LOCATION_SERVICE_AT) {
                // This moves the alarm to the enable hour. For example, at 22:30 it adds 24 - 22 +
                // 9 = 11 hours, giving 09:30 the next day; at 03:30 it adds 9 - 3 = 6, giving 09:30.
                calendar.add(Calendar.HOUR, hour >= DISABLE_LOCATION_SERVICE_AT
                        ? 24 - DISABLE_LOCATION_SERVICE_AT + ENABLE_LOCATION_SERVICE_AT : ENABLE_LOCATION_SERVICE_AT - hour);
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else {

                // Within the active hours, the next run is fifteen minutes from now.
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + LOCATION_TRACK_INTERVAL, pendingIntent);
            }
        }
    }
}
