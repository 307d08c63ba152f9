/*
 * Acts both as a runnable entry and as a screen driver for other tests. start() starts the
 * backend, launches the launcher activity, then replays the steps from the nets.steps property and
 * prints a report after each. All state is static and shared: stack holds activity controllers
 * bottom to top, services holds started services, outside holds an intent that left the app, and
 * tilt is the accelerometer reading. launch and perform both end in follow, which runs the main
 * looper and turns activity starts, finishes, results and service starts into controller lifecycle
 * calls until nothing changes. find and topDialog send lookups to the top screen's showing dialog
 * first, while report prints texts, toasts, markers and web addresses and saves PNG pictures.
 */
package com.fenralia.nets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of the start command (README): starts the replacement backend, launches the manifest's
 * launcher activity, follows the screens it opens to the first that waits for a person, prints that
 * screen's class and visible texts and writes its picture under target/. A person's input can follow in
 * -Dnets.steps, separated by ";": click:ID, type:ID=TEXT, back, wait:SECONDS, fbtoken:TOKEN,
 * location:LAT,LNG, push:JSON (the push service opens a notification with that data), row:ID=N, ime:ID, allow, scroll:ID, open:URI, link:ID=URL, js:ID=OBJECT.METHOD=ARG, tilt:X,Y,Z (the accelerometer reads that),
 * clock:SECONDS (the host's clock moves on), alarm (the next scheduled alarm fires now), boot (BOOT_COMPLETED).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Index 0 is the bottom of the task and the last entry is the top. follow is what pushes and
     * pops entries; tests reach into it to recreate or stop the top screen.
     */
    public static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The app's services the host runs, until each has stopped itself. */
    static final List<ServiceController<? extends Service>> services = new ArrayList<>();
    /**
     * Counts pictures written, so file names sort in the order the pictures were taken.
     */
    private static int shot;
    /**
     * The last intent aimed at another package. A back step answers it, and launch and the allow
     * step clear it.
     */
    private static Intent outside;
    /**
     * The last toast already printed, so report prints each new toast only once.
     */
    private static android.widget.Toast toast;
    /** The device's accelerometer reading (x, y, z): upright until a tilt step. */
    static float[] tilt = {0f, 9.8f, 0f};

    @Test
    public void start() throws Exception {
        // Started before the launch, so the first screen's requests have a backend to reach.
        backend.Backend.ensureStarted();
        launch(launcher());
        report();
        String steps = System.getProperty("nets.steps", "");
        // An empty property splits into one empty string, which the trim check skips.
        for (String step : steps.split(";")) {
            if (step.trim().isEmpty()) continue;
            System.out.println("== step " + step.trim());
            perform(step.trim());
            report();
        }
    }

    /** The manifest's launcher activity, as the home screen starts it. */
    public static Intent launcher() {
        // The package restriction limits the query to this app's activities. get(0) throws when
        // the app declares no launcher activity.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        return new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /** Starts an activity as the host would and follows what it starts until the app waits. */
    public static Activity launch(Intent intent) throws Exception {
        // The intent must name an explicit component that is an Activity subclass; otherwise
        // getComponent or asSubclass throws.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Adds the sensor before setup, so an activity that asks for the default accelerometer in
        // onCreate finds one.
        accelerometer();
        outside = null;
        // setup runs create, start, postCreate, resume and visible in order.
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        return follow();
    }

    /** The device's accelerometer: there from the start, it reports the reading to its listeners. */
    static void accelerometer() {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
        // The sensor is added only once; later calls just resend the current reading.
        if (sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The clone keeps a later tilt step, which rewrites the array in place, from changing
        // values already delivered.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), tilt.clone()).build());
    }

    /**
     * Runs the main looper until no request awaits its answer and no activity is started or finished
     * for two seconds of the looper's clock, which stands while a request is out; returns the top one.
     */
    public static Activity follow() throws Exception {
        // Measured on the wall clock, since the looper's clock does not advance while a request is
        // out.
        long until = System.currentTimeMillis() + 30000; // a request still out by then is left to the caller
        // quiet counts rounds in a row in which nothing happened. Any event sets it to -1, and the
        // loop's increment brings it back to 0. Twenty quiet rounds at 100 ms of looper time each
        // make the two seconds.
        for (int quiet = 0; quiet < 20; quiet++) {
            accelerometer();
            // While replies are awaited, idle() runs only tasks already due, so delayed timeouts
            // do not fire early.
            if (TestSupport.pending() > 0 && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idle();
                quiet = -1;
            } else shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // The real sleep gives worker threads time to post their answers to the main looper.
            Thread.sleep(20);
            // The loop counts down so removals do not shift entries not yet visited. The top is
            // left for the finishing loop below, which also delivers results.
            for (int i = stack.size() - 2; i >= 0; i--) // a screen under the top one that finished goes before the next starts
                if (stack.get(i).get().isFinishing()) stack.remove(i).destroy();
            // Starts made from the application context are taken first, then those from the top
            // activity.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null && !stack.isEmpty()) next = shadowOf(top()).getNextStartedActivity();
            // Only intents into this app's own package become new controllers; the rest are
            // recorded as outside.
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                ActivityController<? extends Activity> front = null; // REORDER_TO_FRONT brings a running one of that class forward
                for (ActivityController<? extends Activity> c : stack)
                    if ((next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0 && !c.get().isFinishing()
                            && c.get().getClass().getName().equals(next.getComponent().getClassName())) front = c;
                // The running screen of that class is already on top, so it only receives the new
                // intent, with no lifecycle change.
                if (front != null && front == stack.get(stack.size() - 1)) front.newIntent(next);
                else {
                    // The current top is stopped before the next screen starts, following the
                    // platform's order.
                    if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
                    if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                        for (ActivityController<? extends Activity> c : stack) { c.get().finish(); c.destroy(); }
                        stack.clear();
                    }
                    // A brought-forward screen moves to the end of the stack and goes from stopped
                    // back to resumed.
                    if (front != null) {
                        stack.remove(front);
                        stack.add(front.newIntent(next).restart().start().resume());
                    } else stack.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
                }
                quiet = -1;
            } else if (next != null) {
                System.out.println("   (outside the app: " + next + ")");
                // Kept so a later back step can return from the outside app and report a cancelled
                // result.
                outside = next;
            }
            // This is a loop because a resumed screen may finish at once, so chains of finishes
            // are all handled in one round.
            while (!stack.isEmpty() && top().isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                done.pause().stop().destroy();
                try { // the result goes back to the screen that started it for one
                    // receiveResult throws when the finished screen was not started for a result,
                    // and that case is ignored.
                    if (!stack.isEmpty()) shadowOf(top()).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                } catch (RuntimeException notForResult) { }
                // Restart is needed because this screen was stopped when the finished one started.
                if (!stack.isEmpty()) stack.get(stack.size() - 1).restart().start().resume();
                quiet = -1;
            }
            // At most one service starts per round. The start id is size+1, so ids run 1, 2, and
            // on as services are added.
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                services.add(Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, services.size() + 1));
                quiet = -1;
            }
            // Services that called stopSelf are destroyed and dropped.
            for (int i = services.size() - 1; i >= 0; i--)
                if (shadowOf(services.get(i).get()).isStoppedBySelf()) services.remove(i).destroy();
        }
        // Null means every screen has finished and the app has closed.
        return stack.isEmpty() ? null : top();
    }

    /**
     * Throws when the stack is empty, so callers check isEmpty first.
     */
    public static Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    static void perform(String step) throws Exception {
        // Splits at the first colon only, so arguments may contain colons. For example,
        // "type:et=a:b" gives verb "type" and argument "et=a:b", while "back" gets an empty
        // argument.
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        switch (verb) {
            case "click": find(arg).performClick(); break;
            // Splits at the first '=', so the typed text may itself contain '='.
            case "type": ((EditText) find(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1)); break;
            // Back goes first to an outside app, then to the top screen's dialog, and only then to
            // the activity.
            case "back": if (outside != null) { // back from the outside app; a result goes to the screen that asked for one
                             // Returns RESULT_CANCELED with no data. The NullPointerException is
                             // ignored when no screen asked for a result.
                             try { shadowOf(top()).receiveResult(outside, Activity.RESULT_CANCELED, null); } catch (NullPointerException noResultAsked) { }
                             outside = null;
                         } else if (topDialog() != null) {
                             Dialog d = topDialog();
                             for (int a : new int[]{android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) // a key press, as a person's
                                 d.dispatchKeyEvent(new android.view.KeyEvent(a, android.view.KeyEvent.KEYCODE_BACK));
                         }
                         else top().onBackPressed(); break;
            // Only the wall clock passes here, which lets worker threads run; the trailing follow
            // then runs the looper. Fractions work: wait:0.5 sleeps 500 ms.
            case "wait": Thread.sleep((long) (Double.parseDouble(arg) * 1000)); break;
            // Only the array changes here. The next follow round sends the new reading through
            // accelerometer().
            case "tilt": { String[] t = arg.split(","); for (int i = 0; i < 3; i++) tilt[i] = Float.parseFloat(t[i]); break; }
            // Advances the looper's clock, running delayed tasks that fall due; for example,
            // clock:60 fires a task posted 60 seconds ahead.
            case "clock": shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(Long.parseLong(arg))); break;
            case "fbtoken": com.facebook.AccessToken.setCurrentAccessToken(new com.facebook.AccessToken(arg)); break;
            case "location": {
                LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
                // Both providers are enabled and given the same fix, so listeners on either one
                // receive it. The time is set to now, so it reads as a current fix.
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    Location l = new Location(provider);
                    l.setLatitude(Double.parseDouble(arg.split(",")[0]));
                    l.setLongitude(Double.parseDouble(arg.split(",")[1]));
                    l.setTime(System.currentTimeMillis());
                    shadowOf(lm).setProviderEnabled(provider, true);
                    shadowOf(lm).simulateLocation(l);
                }
                break;
            }
            // new JSONObject throws JSONException when the argument is not valid JSON.
            case "push": com.onesignal.OneSignal.openNotification("push", new JSONObject(arg)); break;
            case "link": { // link:ID=URL, the page in web view ID navigates to URL
                android.webkit.WebView web = (android.webkit.WebView) find(arg.substring(0, arg.indexOf('=')));
                // Calls the web view's client directly. Its return value is ignored, so only the
                // client's own handling takes effect.
                shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, arg.substring(arg.indexOf('=') + 1));
                break;
            }
            case "js": { // js:ID=OBJECT.METHOD=ARG, the page's script calls a method the app gave it
                // The limit of 3 keeps further '=' signs in the argument. For example,
                // "js:w=O.m=x=y" gives w, O.m and "x=y".
                String[] p = arg.split("=", 3);
                Object target = shadowOf((android.webkit.WebView) find(p[0])).getJavascriptInterface(p[1].substring(0, p[1].indexOf('.')));
                // getMethod finds only public methods that take a single String. setAccessible
                // still allows the call when the object's class is not public.
                java.lang.reflect.Method m = target.getClass().getMethod(p[1].substring(p[1].indexOf('.') + 1), String.class);
                m.setAccessible(true);
                m.invoke(target, p[2]);
                break;
            }
            case "open": { // open:URI, a link another app opens (ACTION_VIEW)
                // The package restriction lets only this app's activities resolve. When none does,
                // info is null and the next line throws.
                Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(arg)).setPackage(RuntimeEnvironment.getApplication().getPackageName());
                ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
                launch(view.setClassName(info.activityInfo.packageName, info.activityInfo.name));
                break;
            }
            case "row": { // row:ID=N taps the N-th shown row of a list; row:ID=N,VIEWID taps that view in the row
                // For example, "row:list=2,btn" taps the view btn inside child 2. N counts
                // laid-out children, not adapter positions.
                ViewGroup list = (ViewGroup) find(arg.split("=")[0]);
                String[] at = arg.split("=")[1].split(",");
                int n = Integer.parseInt(at[0]);
                if (at.length > 1)
                    list.getChildAt(n).findViewById(RuntimeEnvironment.getApplication().getResources().getIdentifier(at[1], "id", RuntimeEnvironment.getApplication().getPackageName())).performClick();
                else if (list instanceof android.widget.AdapterView && ((android.widget.AdapterView<?>) list).getOnItemClickListener() != null)
                    ((android.widget.AdapterView<?>) list).performItemClick(list.getChildAt(n), n, n);
                else list.getChildAt(n).performClick();
                break;
            }
            // 1 << 20 is 1048576 pixels, more than any list here is long, so the scroll stops at
            // the end.
            case "scroll": find(arg).scrollBy(0, 1 << 20); break; // a swipe to the end of a list
            case "ime": ((TextView) find(arg)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH); break; // the keyboard's search key
            case "allow": { // the person allows what the top screen last asked permission for
                org.robolectric.shadows.ShadowActivity.PermissionsRequest r = shadowOf(top()).getLastRequestedPermission();
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
                // A new int array is all zeros, which is PERMISSION_GRANTED for every requested
                // permission.
                top().onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
                outside = null; // the permission screen is answered and gone
                break;
            }
            case "alarm": { // the host's alarm manager fires the next scheduled alarm now
                ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ALARM_SERVICE));
                // Fails loudly rather than letting a step without an alarm pass unnoticed.
                if (alarms.peekNextScheduledAlarm() == null) throw new IllegalStateException("no alarm is scheduled");
                alarms.fireAlarm(alarms.peekNextScheduledAlarm());
                break;
            }
            case "boot": RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)); break;
            default: throw new IllegalArgumentException("unknown step " + step);
        }
        // Every step ends with follow, so screens it opens settle before the next step or report.
        follow();
    }

    /** Finds a view by id name in the top screen's showing dialog, else in the top activity. */
    static View find(String idName) {
        // getIdentifier returns 0 for an unknown name, and the framework's own ids are tried next.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        if (id == 0) id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "android"); // e.g. button1, a dialog's OK
        Dialog dialog = topDialog();
        if (dialog != null) { // a showing dialog takes the touches
            if (dialog.findViewById(id) != null) return dialog.findViewById(id);
            List<String> texts = new ArrayList<>();
            texts(dialog.getWindow().getDecorView(), texts);
            // The dialog's texts are listed so a failure shows which dialog was in the way.
            throw new IllegalStateException("a dialog is open " + texts + ": no view " + idName + " in it");
        }
        // onScreen is tried first so a view on a pager page off to the side is not picked.
        // findViewById covers views present but not on screen.
        View v = onScreen(top().getWindow().getDecorView(), id);
        if (v == null) v = top().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on " + top().getClass().getSimpleName());
        return v;
    }

    /** The first view with that id that is on the screen (not on a pager's page off to the side). */
    static View onScreen(View v, int id) {
        // getGlobalVisibleRect is false when no part of the view shows on screen. The search goes
        // depth first, so the first visible match in tree order wins.
        if (v.getId() == id && v.getGlobalVisibleRect(new android.graphics.Rect())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = onScreen(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /** Prints the top screen's class and visible texts and writes its picture (and a showing dialog's). */
    static void report() throws Exception {
        // The stack is empty after the last screen finishes.
        if (stack.isEmpty()) { System.out.println("SCREEN none: the app has closed"); return; }
        Activity a = top();
        System.out.println("SCREEN " + a.getClass().getName());
        List<String> texts = new ArrayList<>();
        texts(a.getWindow().getDecorView(), texts);
        System.out.println("  texts: " + texts);
        // The assignment runs only when the latest toast differs from the one recorded, so each
        // toast prints once.
        if (org.robolectric.shadows.ShadowToast.getLatestToast() != toast && (toast = org.robolectric.shadows.ShadowToast.getLatestToast()) != null)
            System.out.println("  toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        if (a instanceof FragmentActivity) markers(((FragmentActivity) a).getSupportFragmentManager());
        webs(a.getWindow().getDecorView());
        picture(a.getWindow().getDecorView(), a.getClass().getSimpleName());
        // Each dialog picture uses the same name suffix; the shot counter keeps the files apart.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!live(d)) continue;
            List<String> dt = new ArrayList<>();
            texts(d.getWindow().getDecorView(), dt);
            System.out.println("  dialog " + d.getClass().getSimpleName() + ": " + dt);
            picture(d.getWindow().getDecorView(), a.getClass().getSimpleName() + "-dialog");
        }
    }

    /** A dialog on screen: showing, and the top screen's (a device shows no other screen's). */
    static boolean live(Dialog d) {
        // Dialogs often hold a wrapping context, so the chain is unwrapped until the owning
        // activity is reached.
        android.content.Context c = d.getContext();
        while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) c = ((android.content.ContextWrapper) c).getBaseContext();
        return d.isShowing() && c == top();
    }

    /** The top screen's newest showing dialog, or null. */
    static Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The shown list has the newest dialog last, so it is scanned from the end.
        for (int i = dialogs.size() - 1; i >= 0; i--) if (live(dialogs.get(i))) return dialogs.get(i);
        return null;
    }

    /** The markers the map stand-ins hold, which draw nothing. */
    static void markers(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            // String.valueOf prints "null" when a marker has no snippet, and newlines are
            // flattened so each marker fits on one line.
            if (f instanceof SupportMapFragment)
                for (Marker m : ((SupportMapFragment) f).getMap().getMarkers())
                    System.out.println("  marker: " + m.getTitle() + " | " + String.valueOf(m.getSnippet()).replace("\n", " / "));
            // Child fragment managers are searched too, so maps nested inside other fragments are
            // listed.
            if (f.isAdded()) markers(f.getChildFragmentManager());
        }
    }

    /** The pages the web views loaded, which Robolectric draws nothing of. */
    static void webs(View v) {
        if (v instanceof android.webkit.WebView) System.out.println("  web: " + ((android.webkit.WebView) v).getUrl());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) webs(((ViewGroup) v).getChildAt(i));
    }

    static void texts(View v, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, so none of its children's texts are
        // collected.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out; texts are gathered depth first, in tree order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static void picture(View v, String name) throws Exception {
        // A view that has not been laid out has zero width or height, so a 1080 by 1920 canvas is
        // used instead.
        int w = v.getWidth() > 0 ? v.getWidth() : 1080, h = v.getHeight() > 0 ? v.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // White fill makes transparent areas come out white in the picture.
        bitmap.eraseColor(0xFFFFFFFF);
        v.draw(new Canvas(bitmap));
        // The folder comes from the nets.shots property, defaulting to target/screens; mkdirs does
        // nothing when it already exists.
        File dir = new File(System.getProperty("nets.shots", "target/screens"));
        dir.mkdirs();
        // For example, the third picture taken of ActivityTabSettings is written as
        // 03-ActivityTabSettings.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file.getPath());
    }
}
