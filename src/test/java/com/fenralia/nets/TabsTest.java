/*
 * Robolectric tests of the five footer tabs: switching between them, the top-bar icons, push-id
 * registration on resume and the update prompt. Every test starts from `TestSupport.fresh()` and
 * an empty Localytics tag list. Screens open through `StartApp.launch`, and the activity a click
 * started is taken with `StartApp.follow`. The click, text, toast and logIn helpers come from
 * AccountTest. Effects on the backend are read through `TestSupport.backendState` and steered
 * through `TestSupport.admin`.
 */
package com.fenralia.nets;

import static com.fenralia.nets.AccountTest.click;
import static com.fenralia.nets.AccountTest.text;
import static com.fenralia.nets.AccountTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fenralia.nets.activity.ActivityMyWallet;
import com.fenralia.nets.activity.ActivitySearch;
import com.fenralia.nets.activity.ActivityTabBonus;
import com.fenralia.nets.activity.ActivityTabDeals;
import com.fenralia.nets.activity.ActivityTabFlashPay;
import com.fenralia.nets.activity.ActivityTabSaver;
import com.fenralia.nets.activity.ActivityTabSettings;
import com.fenralia.nets.helper.HelperPreference;
import com.google.gson.JsonArray;
import com.localytics.android.Localytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * Footer button ids in tab order; index i matches `tabs[i]` and `titles[i]` in
     * `footerSwitchesTabs`.
     */
    private static final String[] FOOTER = {"btn_footer_savers", "btn_footer_deals", "btn_footer_flashpay", "btn_footer_quest", "btn_footer_settings"};
    private Context app;

    @Before
    public void setUp() throws Exception {
        TestSupport.fresh();
        app = RuntimeEnvironment.getApplication();
        // Cleared so that the tag checks at the end of `footerSwitchesTabs` count only screens
        // shown in that test.
        Localytics.getTags().clear();
    }

    /** The showing update prompt, or null. */
    private static AlertDialog updatePrompt() {
        // Robolectric records every dialog ever shown, dismissed ones too, so `isShowing` is
        // checked; the title picks the update prompt out from other alert dialogs.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d instanceof AlertDialog && "Update available".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) return (AlertDialog) d;
        return null;
    }

    /** Moves the stored time of the last version check three hours back (the wall clock is the host's). */
    private void threeHoursPass() {
        android.content.SharedPreferences prefs = app.getSharedPreferences("net_savers_data", Context.MODE_PRIVATE);
        // A missing key reads as 0, so the stored time then becomes -10800000. `commit` writes
        // synchronously, so the next launch already sees the earlier time.
        prefs.edit().putLong("net_check_version_time", prefs.getLong("net_check_version_time", 0) - Duration.ofHours(3).toMillis()).commit();
    }

    // The footer opens each tab with its title, icons and selected button, and tags each screen.
    @Test
    public void footerSwitchesTabs() throws Exception {
        StartApp.launch(new Intent(app, ActivityTabSaver.class));
        Class<?>[] tabs = {ActivityTabSaver.class, ActivityTabDeals.class, ActivityTabFlashPay.class, ActivityTabBonus.class, ActivityTabSettings.class};
        String[] titles = {"NETS Savers", "DEALS", "My FlashPay", "Bonus", "SETTINGS"};
        // Visits Deals, FlashPay, Bonus and Settings, and ends on Savers, where the test started,
        // so each press leaves a different tab.
        for (int i : new int[]{1, 2, 3, 4, 0}) {
            click(FOOTER[i]);
            Activity tab = StartApp.follow();
            assertEquals(tabs[i], tab.getClass());
            assertEquals(titles[i], text("tv_title"));
            // Exactly one footer button is selected, the one just pressed.
            for (int j = 0; j < FOOTER.length; j++) assertEquals(i == j, StartApp.find(FOOTER[j]).isSelected());
            // Only Savers (0) and Deals (1) show the two side icons; the other tabs hide them as
            // GONE.
            int icons = i < 2 ? View.VISIBLE : View.GONE;
            assertEquals(icons, StartApp.find("iv_left_icon").getVisibility());
            assertEquals(icons, StartApp.find("iv_right_icon").getVisibility());
        }
        click(FOOTER[0]);
        // Pressing the footer button of the tab already open must start no activity at all.
        assertNull(shadowOf(StartApp.top()).getNextStartedActivity());
        // The loop plus the first launch must have tagged all five screens; `contains` checks
        // presence, not how often.
        for (String screen : new String[]{"savers", "deals", "flashpay", "bonuses", "settings"})
            assertTrue(Localytics.getTags().contains("screen screen-" + screen));
    }

    // Deals and Savers wallet icons need a login (toasts otherwise); the Deals search icon is open to all.
    @Test
    public void topBarIcons() throws Exception {
        StartApp.launch(new Intent(app, ActivityTabDeals.class));
        // Logged out, the Deals wallet icon only shows a toast, and the search icon beside it
        // still opens `ActivitySearch`.
        click("iv_left_icon");
        assertTrue(toast("Please login to use this feature"));
        click("iv_right_icon");
        assertEquals(ActivitySearch.class, StartApp.follow().getClass());
        StartApp.launch(new Intent(app, ActivityTabSaver.class));
        click("iv_left_icon");
        // The Savers tab uses different toast wording from Deals for the same missing login.
        assertTrue(toast("Please log in first"));
        AccountTest.logIn();
        click("iv_left_icon");
        assertEquals(ActivityMyWallet.class, StartApp.follow().getClass());
    }

    // A tab's resume gives a logged-in user without a push id one from the push stand-in, registered and stored.
    @Test
    public void pushIdRegisteredOnTabResume() throws Exception {
        StartApp.launch(new Intent(app, ActivityTabBonus.class));
        // Logged out, opening a tab registers no installation with the backend.
        assertEquals(0, TestSupport.backendState().getAsJsonArray("installations").size());
        AccountTest.logIn();
        // Relaunched so the tab resumes with the login in place.
        StartApp.launch(new Intent(app, ActivityTabBonus.class));
        // The push id is stored asynchronously, so the main looper is driven until it is
        // non-empty, for up to ten seconds.
        assertTrue(TestSupport.idleUntil(() -> !HelperPreference.getNetsOneSignalId(app).isEmpty()));
        JsonArray installations = TestSupport.backendState().getAsJsonArray("installations");
        assertEquals(1, installations.size());
        // The backend's installation carries the same id as the preferences and belongs to user 1.
        assertEquals(HelperPreference.getNetsOneSignalId(app), installations.get(0).getAsJsonObject().get("one_signal_id").getAsString());
        assertEquals(1, installations.get(0).getAsJsonObject().get("user_id").getAsInt());
    }

    // The version check: a higher backend version prompts, at most once per three hours; an equal one stays silent.
    @Test
    public void versionCheck() throws Exception {
        TestSupport.admin("POST", "admin/version?value=2");
        StartApp.launch(new Intent(app, ActivityTabDeals.class));
        assertTrue(TestSupport.idleUntil(() -> updatePrompt() != null));
        updatePrompt().dismiss();
        // Within three hours of the first check, another tab shows no prompt.
        StartApp.launch(new Intent(app, ActivityTabBonus.class));
        assertNull(updatePrompt());
        // Backdating the last check lets the next tab's resume check again and prompt.
        threeHoursPass();
        StartApp.launch(new Intent(app, ActivityTabSettings.class));
        assertTrue(TestSupport.idleUntil(() -> updatePrompt() != null));
        updatePrompt().dismiss();
        // With the backend version lowered to 1 and the window passed again, the next tab must
        // show no prompt.
        TestSupport.admin("POST", "admin/version?value=1");
        threeHoursPass();
        StartApp.launch(new Intent(app, ActivityTabFlashPay.class));
        assertNull(updatePrompt());
    }
}
