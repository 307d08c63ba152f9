package com.fenralia.nets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of the start command (README): starts the replacement backend, launches the manifest's
 * launcher activity, follows the screens it opens to the first that waits for a person, prints that
 * screen's class and visible texts and writes its picture under target/. A person's input can follow in
 * -Dnets.steps, separated by ";": click:ID, type:ID=TEXT, back, wait:SECONDS, fbtoken:TOKEN,
 * location:LAT,LNG, push:JSON (the push service opens a notification with that data), row:ID=N.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    public static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private static int shot;

    @Test
    public void start() throws Exception {
        backend.Backend.ensureStarted();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        launch(new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name));
        report();
        String steps = System.getProperty("nets.steps", "");
        for (String step : steps.split(";")) {
            if (step.trim().isEmpty()) continue;
            System.out.println("== step " + step.trim());
            perform(step.trim());
            report();
        }
    }

    /** Starts an activity as the host would and follows what it starts until the app waits. */
    public static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        return follow();
    }

    /** Runs the main looper until no activity is started or finished for a while; returns the top one. */
    public static Activity follow() throws Exception {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 1500) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null && !stack.isEmpty()) next = shadowOf(top()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) stack.clear();
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                stack.add(Robolectric.buildActivity(cls, next).setup());
                quietSince = System.currentTimeMillis();
            } else if (next != null) {
                System.out.println("   (outside the app: " + next + ")");
            }
            while (!stack.isEmpty() && top().isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                done.pause().stop().destroy();
                if (!stack.isEmpty()) stack.get(stack.size() - 1).restart().start().resume();
                quietSince = System.currentTimeMillis();
            }
        }
        return stack.isEmpty() ? null : top();
    }

    public static Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    static void perform(String step) throws Exception {
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        switch (verb) {
            case "click": find(arg).performClick(); break;
            case "type": ((EditText) find(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1)); break;
            case "back": if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
                             ShadowDialog.getLatestDialog().onBackPressed();
                         else top().onBackPressed(); break;
            case "wait": Thread.sleep((long) (Double.parseDouble(arg) * 1000)); break;
            case "fbtoken": com.facebook.AccessToken.setCurrentAccessToken(new com.facebook.AccessToken(arg)); break;
            case "location": {
                LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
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
            case "push": com.onesignal.OneSignal.openNotification("push", new JSONObject(arg)); break;
            case "row": { // row:ID=N taps the N-th shown row of a list
                ViewGroup list = (ViewGroup) find(arg.split("=")[0]);
                int n = Integer.parseInt(arg.split("=")[1]);
                if (list instanceof android.widget.AdapterView && ((android.widget.AdapterView<?>) list).getOnItemClickListener() != null)
                    ((android.widget.AdapterView<?>) list).performItemClick(list.getChildAt(n), n, n);
                else list.getChildAt(n).performClick();
                break;
            }
            default: throw new IllegalArgumentException("unknown step " + step);
        }
        follow();
    }

    /** Finds a view by id name in the showing dialogs (newest first), then in the top activity. */
    static View find(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) return dialogs.get(i).findViewById(id);
        }
        View v = top().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on " + top().getClass().getSimpleName());
        return v;
    }

    /** Prints the top screen's class and visible texts and writes its picture (and a showing dialog's). */
    static void report() throws Exception {
        Activity a = top();
        System.out.println("SCREEN " + a.getClass().getName());
        List<String> texts = new ArrayList<>();
        texts(a.getWindow().getDecorView(), texts);
        System.out.println("  texts: " + texts);
        picture(a.getWindow().getDecorView(), a.getClass().getSimpleName());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            List<String> dt = new ArrayList<>();
            texts(d.getWindow().getDecorView(), dt);
            System.out.println("  dialog " + d.getClass().getSimpleName() + ": " + dt);
            picture(d.getWindow().getDecorView(), a.getClass().getSimpleName() + "-dialog");
        }
    }

    static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static void picture(View v, String name) throws Exception {
        int w = v.getWidth() > 0 ? v.getWidth() : 1080, h = v.getHeight() > 0 ? v.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        v.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("nets.shots", "target/screens"));
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file.getPath());
    }
}
