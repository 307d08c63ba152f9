/*
 * Robolectric tests for the app's background work. They cover the outlet-list fetch at start-up,
 * the alarm chain that runs LocationService, re-arming on boot with its night wait,
 * LocationFinder's continuous mode, opening a OneSignal push into the splash, and the daily "open"
 * flag. The tests read and set state through HelperPreference and inspect the backend's recorded
 * state as JSON through TestSupport.backendState. They wait for asynchronous work with
 * TestSupport.idleUntil. Some tests shift the default time zone through localHour, and restoreZone
 * resets it after every test so the shift never reaches the next one.
 */
package com.fenralia.nets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.fenralia.nets.activity.ActivityTabSaver;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.location.LocationFinder;
import com.fenralia.nets.model.Notification;
import com.fenralia.nets.response.ResponseOutletLocation;
import com.fenralia.nets.service.AlarmReceiver;
import com.fenralia.nets.service.LocationService;
import com.google.gson.JsonObject;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    /**
     * Captured once at class load, before any test has shifted the zone, so restoreZone always has
     * the zone the run started with.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();
    /**
     * Preferences, shared preferences and system services are all read through this Robolectric
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    // The start fetches the outlet list, sending the stored timestamp, and stores the answer.
    @Test
    public void startFetchesAndStoresOutletLocations() throws Exception {
        TestSupport.fresh();
        StartApp.launch(StartApp.launcher());
        // Waiting for a non-null list shows nothing was stored before this first launch.
        assertTrue(TestSupport.idleUntil(() -> HelperPreference.getOutletLocations(app) != null));
        ResponseOutletLocation stored = HelperPreference.getOutletLocations(app);
        assertEquals(1700500000L, stored.getTimeStamp());
        assertEquals(10, stored.getListOfOutletLocations().size());
        // Emptying the stored list keeps its timestamp. The second launch then starts from an
        // empty list, and seeing 10 outlets again proves the answer overwrites what was stored.
        stored.getListOfOutletLocations().clear();
        HelperPreference.saveOutletLocations(app, stored);
        TestSupport.fresh();
        StartApp.launch(StartApp.launcher());
        assertTrue(TestSupport.idleUntil(() -> HelperPreference.getOutletLocations(app).getListOfOutletLocations().size() == 10));
    }

    // The start's alarm runs the receiver, one fix in the service, a send only when logged in and near; each run re-arms.
    @Test
    public void trackingAlarmSendsLocationOnlyWhenLoggedInNearAnOutlet() throws Exception {
        TestSupport.fresh();
        // 10:00 is before the night cutoff, so each re-armed alarm uses the normal interval that
        // trackOnce checks.
        localHour(10);
        HelperPreference.setAuthToken(app, "demo-token");
        StartApp.launch(StartApp.launcher());
        assertTrue(TestSupport.idleUntil(() -> HelperPreference.getOutletLocations(app) != null));
        // Three runs, one case each: logged in but far from any outlet, then near an outlet but
        // logged out (empty token), then logged in and near. Only the third run may send.
        trackOnce(1.40, 103.65);
        HelperPreference.setAuthToken(app, "");
        trackOnce(1.284, 103.8514);
        HelperPreference.setAuthToken(app, "demo-token");
        trackOnce(1.29, 103.8514);
        // The shared-preference key appears only after a send has finished, so waiting for it
        // waits for the third run's request.
        assertTrue(TestSupport.idleUntil(() -> app.getSharedPreferences("net_savers_data", Context.MODE_PRIVATE)
                .contains("nets_got_notification_time")));
        // The first latitude recorded under "1" is 1.29 from the third run, so neither earlier fix
        // reached the backend.
        assertEquals(1.29, TestSupport.backendState().getAsJsonObject("locations").getAsJsonArray("1").get(0).getAsDouble(), 1e-9);
        // Exactly one "Start submit location" entry under tag "2359" confirms the first two runs
        // did not even begin a send.
        assertEquals(1, ShadowLog.getLogsForTag("2359").stream().filter(l -> l.msg.equals("Start submit location")).count());
        // Each run re-arms, so an alarm is still pending after three fires.
        assertNotNull(alarms().peekNextScheduledAlarm());
    }

    // Boot restarts the chain; from 22:00 the next alarm waits until 09:xx the next day, before it 15 minutes.
    @Test
    public void bootRestartsTrackingAndNightAlarmWaitsUntilNine() {
        localHour(22);
        // At 22:xx the night rule applies, so the alarm lands on 09:xx the next day.
        ScheduledAlarm night = boot();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(night.triggerAtTime);
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        // For example, 22:37 becomes 09:37 the next day, which is 11 hours ahead. The shift keeps
        // the current minutes, so a one-minute tolerance is enough.
        assertEquals(11 * 3600000L, night.triggerAtTime - Calendar.getInstance().getTimeInMillis(), 60000);
        // At 21:xx, one hour before the cutoff, boot arms the normal interval instead.
        localHour(21);
        assertEquals(System.currentTimeMillis() + AlarmReceiver.LOCATION_TRACK_INTERVAL, boot().triggerAtTime, 60000);
    }

    // A finder for continuous updates reports each new fix, not only one.
    @Test
    public void continuousFinderReportsEachFix() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider must be enabled, or the finder has no provider to register with.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        List<Double> found = new ArrayList<>();
        LocationFinder finder = new LocationFinder.Builder(app, (lat, lng) -> found.add(lat)).setSingleUpdate(false).build();
        finder.findLocation();
        shadowOf(Looper.getMainLooper()).idle(); // connected, no fix yet
        for (double lat : new double[]{1.30, 1.31}) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            // Only the latitude is set, so the callback's first argument alone tells the two fixes
            // apart.
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The listener is detached before the check, and the list must hold both fixes in order.
        finder.removeUpdates();
        assertEquals(List.of(1.30, 1.31), found);
    }

    // An opened push with data starts the splash as a new task, which hands the payload on; without data nothing starts.
    @Test
    public void openedPushStartsSplashWithPayload() throws Exception {
        TestSupport.fresh();
        OneSignal.openNotification("Deals nearby", null);
        // A push opened with null data starts no activity at all.
        assertNull(shadowOf(app).getNextStartedActivity());
        OneSignal.openNotification("Deals nearby", new JSONObject("{\"deal_id\":7}"));
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivitySplash.class.getName(), splash.getComponent().getClassName());
        // The activity is started from the application, not from an activity, which is why Android
        // requires FLAG_ACTIVITY_NEW_TASK here.
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Launching the splash yields the next screen. Its intent carries the payload as a
        // Notification whose data is the raw JSON text.
        Notification handed = StartApp.launch(splash).getIntent().getParcelableExtra("notification");
        assertEquals("{\"deal_id\":7}", handed.getData());
    }

    // Each start sets the daily "open" flag; a returning user's Savers tab reports "open" once and clears it.
    @Test
    public void startSetsOpenFlagThatSaversReportsOnce() throws Exception {
        TestSupport.fresh();
        HelperPreference.setAuthToken(app, "demo-token");
        // Today's launch flag starts false, so a true value afterwards can only come from the
        // splash.
        HelperPreference.setTodayLaunch(app, false);
        HelperPreference.setFirstUse(app, false);
        HelperPreference.setUser(app, "{\"id\":1}");
        HelperPreference.setFirstLoginSavers(app, "1");
        // buildActivity setup is used instead of StartApp.launch so the flag can be checked before
        // control moves to the next screen.
        StartApp.stack.add(Robolectric.buildActivity(ActivitySplash.class, StartApp.launcher()).setup());
        assertTrue(HelperPreference.getTodayLaunch(app));
        assertEquals(ActivityTabSaver.class, StartApp.follow().getClass());
        // The Savers tab reports "open" and then clears the flag. The next wait checks that the
        // report became achievement 1 for user 1.
        assertTrue(TestSupport.idleUntil(() -> !HelperPreference.getTodayLaunch(app)));
        assertTrue(TestSupport.idleUntil(() -> earnedCheckIn()));
    }

    /**
     * Scans the backend's user_achievements for a row with user_id 1 and achievement_id 1. Any
     * exception is rewrapped unchecked so the method can sit inside an idleUntil condition.
     */
    private boolean earnedCheckIn() {
        try {
            for (var x : TestSupport.backendState().getAsJsonArray("user_achievements")) {
                JsonObject o = x.getAsJsonObject();
                if (o.get("user_id").getAsInt() == 1 && o.get("achievement_id").getAsInt() == 1) return true;
            }
            return false;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs one tracking cycle. It checks that the pending alarm is due one interval from now
     * within a minute, fires it, and idles so the receiver runs. It expects the receiver to start
     * LocationService, offers the given GPS fix, then runs the service with that started intent.
     * The service must stop itself after one fix, and it is destroyed so the next cycle builds a
     * new one.
     */
    private void trackOnce(double lat, double lng) {
        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(System.currentTimeMillis() + AlarmReceiver.LOCATION_TRACK_INTERVAL, alarm.triggerAtTime, 60000);
        alarms().fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    private ScheduledAlarm boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextScheduledAlarm removes the alarm it returns, so a second boot() reads the newly
        // armed alarm rather than this one.
        ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // The pending intent must carry TRACK_LOCATION_ACTION, which proves boot armed the
        // tracking alarm and not some other alarm.
        assertEquals(AlarmReceiver.TRACK_LOCATION_ACTION, shadowOf(alarm.operation).getSavedIntent().getAction());
        return alarm;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Makes the default zone one where the wall clock now shows the given hour. */
    private static void localHour(int hour) {
        // Offset is the wanted hour minus the current UTC hour. For example, wanting 22 at UTC 03
        // gives 19, which becomes -5, so the zone is GMT-05:00 and the wall clock reads 22 on the
        // previous day.
        int offset = hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Folding into -12..12 keeps the GMT id within the range of real offsets, and either sign
        // lands on the same wall-clock hour.
        offset = offset > 12 ? offset - 24 : offset < -12 ? offset + 24 : offset;
        // %+03d writes a sign and two digits, so -5 becomes "-05" and 3 becomes "+03".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }
}
