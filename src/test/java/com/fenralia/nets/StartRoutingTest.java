/*
 * Checks which screen the launcher intent opens as first-use and login state change.
 * `TestSupport.fresh()` between launches ends the earlier screens and resets the backend.
 * Preferences stay as they are, so the second launch sees onboarding as already shown and the
 * third sees the token stored just before it.
 */
package com.fenralia.nets;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fenralia.nets.activity.ActivityLogin;
import com.fenralia.nets.activity.ActivityOnBoarding;
import com.fenralia.nets.activity.ActivityTabSaver;
import com.fenralia.nets.helper.HelperPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartRoutingTest {

    // The launcher: onboarding on a fresh install, login once onboarding was seen, the Savers tab with a token.
    @Test
    public void launcherRoutesByFirstUseAndToken() throws Exception {
        TestSupport.fresh();
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals(ActivityOnBoarding.class, StartApp.launch(StartApp.launcher()).getClass());
        TestSupport.fresh();
        assertEquals(ActivityLogin.class, StartApp.launch(StartApp.launcher()).getClass());
        // The token is written straight into preferences rather than got by logging in; the
        // `fresh()` that follows resets screens, requests and backend, not this value.
        HelperPreference.setAuthToken(ctx, "demo-token");
        TestSupport.fresh();
        assertEquals(ActivityTabSaver.class, StartApp.launch(StartApp.launcher()).getClass());
    }
}
