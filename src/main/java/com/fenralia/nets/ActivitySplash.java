/*
 * Runs once per launch: it flags the launch, starts the outlet-location download and location
 * tracking, then opens the next screen after 1.5 seconds. The download callback and the routing
 * timer run independently, so the next screen may open before the outlet locations are stored.
 * First use is checked before the stored token, so a first-time user always sees onboarding even
 * when a token exists.
 */
package com.fenralia.nets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.fenralia.nets.activity.ActivityLogin;
import com.fenralia.nets.activity.ActivityOnBoarding;
import com.fenralia.nets.activity.ActivityTabSaver;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.model.Notification;
import com.fenralia.nets.request.ServiceGetOutletLocations;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceResponse;
import com.fenralia.nets.response.ResponseOutletLocation;
import com.fenralia.nets.service.AlarmReceiver;

/**
 * Launcher: starts the daily tracking and the outlet download, then routes to onboarding (first
 * use), the savers tab (stored token) or login, handing on a push payload under "notification".
 */
public class ActivitySplash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_splash);
        final Context ctx = getApplicationContext();
        // Lets the savers tab track "open" once for this launch.
        HelperPreference.setTodayLaunch(ctx, true);
        new ServiceGetOutletLocations(ctx, new ServiceListener() {
            @Override
            public void onCompleted(ServiceResponse req) {
                // Only a 200 result with data is saved; any other result leaves whatever outlet
                // locations were stored before.
                if (req.getResultCode() == 200 && req.getData() != null) {
                    HelperPreference.saveOutletLocations(ctx, (ResponseOutletLocation) req.getData());
                }
            }

            @Override
            public ServiceListener getServiceListener() {
                return this;
            }
        }, false).run();
        AlarmReceiver.startLocationTracking(ctx, false);

        // A Handler created in onCreate is bound to the main looper, so the routing runs on the UI
        // thread 1500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Class<?> next;
                if (HelperPreference.getFirstUse(ctx)) {
                    next = ActivityOnBoarding.class;
                } else if (Utils.isStringValid(HelperPreference.getAuthToken(ctx))) {
                    next = ActivityTabSaver.class;
                } else {
                    next = ActivityLogin.class;
                }
                Intent i = new Intent(ActivitySplash.this, next);
                // The push payload is passed on unchanged; on a normal launch from the icon it is
                // null, and the extra is put as null.
                Notification notification = getIntent().getParcelableExtra("notification");
                i.putExtra("notification", notification);
                startActivity(i);
                // Finishing takes the splash off the back stack, so Back from the next screen does
                // not return here.
                finish();
            }
        }, 1500);
    }
}
