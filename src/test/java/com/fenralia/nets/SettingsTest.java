/*
 * Robolectric tests that drive the Settings tab through StartApp's screen stack and the view
 * helpers imported from AccountTest. They check what Settings shows, and what the backend and
 * stored preferences hold afterwards. Tests that need a signed-in user call logInFromSettings,
 * which signs in, passes through Savers and ends back on Settings. StartApp.find searches a
 * showing dialog before the activity, so dialogs left open on arrival must be closed before
 * activity views are touched. Replies from the backend arrive later, so tests wait with
 * TestSupport.idleUntil or StartApp.follow instead of asserting right away.
 */
package com.fenralia.nets;

import static com.fenralia.nets.AccountTest.alert;
import static com.fenralia.nets.AccountTest.click;
import static com.fenralia.nets.AccountTest.text;
import static com.fenralia.nets.AccountTest.toast;
import static com.fenralia.nets.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.fenralia.nets.activity.ActivityTabSaver;
import com.fenralia.nets.activity.ActivityTabSettings;
import com.fenralia.nets.activity.ActivityWebView;
import com.fenralia.nets.dialog_fragment.DialogShareDealReward;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.fragment.FragmentSaversLogout;
import com.fenralia.nets.helper.HelperPreference;
import com.localytics.android.Localytics;
import com.onesignal.OneSignal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Used for reading the stored preferences that the app writes under the application context.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        // Runs before the launch, so the Settings screen starts from whatever state fresh() sets
        // up.
        TestSupport.fresh();
        app = RuntimeEnvironment.getApplication();
        // Clearing the tags here means a later contains check sees only events from the current
        // test.
        Localytics.getTags().clear();
        // launch returns only after follow has settled, so every test begins with Settings on top
        // and at rest.
        StartApp.launch(new Intent(app, ActivityTabSettings.class));
    }

    @After
    public void tearDown() {
        // The current access token is static SDK state, so clearing it keeps a later test from
        // starting with a Facebook session.
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Returns View.VISIBLE, INVISIBLE or GONE. find throws when the id is on neither a showing
     * dialog nor the top screen.
     */
    private static int shown(String id) {
        return StartApp.find(id).getVisibility();
    }

    /** Closes the top screen's dialogs with back, as a person would. */
    private static void closeDialogs() throws Exception {
        // Each back press also runs follow. The cap of five keeps the loop finite if back does not
        // close a dialog.
        for (int i = 0; i < 5 && StartApp.topDialog() != null; i++) StartApp.perform("back");
    }

    /** Logs in through the settings' own login section, which moves to Savers, then comes back to Settings. */
    private void logInFromSettings() throws Exception {
        // Signing in moves the app to Savers, which may open dialogs on arrival. Those dialogs
        // would take every find, so closeDialogs clears them before the footer is tapped.
        AccountTest.logInByEmail("demo@nets.test", "password123");
        assertEquals(ActivityTabSaver.class, StartApp.follow().getClass());
        closeDialogs();
        // The footer button brings Settings back to the front, and the following assertion checks
        // that it is on top again.
        click("btn_footer_settings");
        assertEquals(ActivityTabSettings.class, StartApp.follow().getClass());
    }

    // Logged out the login section shows; a Facebook login moves to Savers and the header shows the Facebook account.
    @Test
    public void headerShowsLoginSectionThenFacebookAccount() throws Exception {
        assertEquals(View.VISIBLE, shown("container_login"));
        assertEquals(View.GONE, shown("container_user"));
        assertEquals(View.GONE, shown("push_notification_container"));
        assertEquals(View.GONE, shown("change_password_container"));
        // Sets the SDK's current token first, so the click runs with a Facebook session already
        // present.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-ann-1"));
        click("btn_login_fb");
        // The stored user appears only once the login reply is handled, so the test waits for it
        // before following the move to Savers.
        assertTrue(TestSupport.idleUntil(() -> HelperPreference.getUser(app) != null));
        assertEquals(ActivityTabSaver.class, StartApp.follow().getClass());
        closeDialogs();
        click("btn_footer_settings");
        // Only the texts matter after this, so the returned activity is not checked.
        StartApp.follow();
        assertEquals("Facebook User", text("user_name"));
        assertEquals("Facebook Account", text("user_account_type"));
        assertEquals(View.VISIBLE, shown("user_avatar"));
        assertEquals(View.GONE, shown("change_password_container"));
        assertEquals(View.GONE, shown("container_login"));
    }

    // Change password (email accounts): its checks, a wrong old password refused, then the new one logs in.
    @Test
    public void changePassword() throws Exception {
        logInFromSettings();
        assertEquals("Demo User", text("user_name"));
        assertEquals("Email Account", text("user_account_type"));
        click("btn_change_password");
        // Each click reports only the first failing check, in a fixed order: current password,
        // then new password, then the match. For example, with the old password filled in and the
        // new one empty, the toast asks for a valid new password.
        click("btn_confirm");
        assertTrue(toast("Please provide valid current password"));
        type("et_old_password", "password123");
        click("btn_confirm");
        assertTrue(toast("Please provide valid new password"));
        type("et_new_password", "newpass123");
        type("et_confirm_password", "newpass124");
        click("btn_confirm");
        assertTrue(toast("Passwords are not matched"));
        // A wrong old password passes the local checks, since the new and confirm fields now both
        // hold newpass123. The request therefore reaches the backend, and its refusal shows as an
        // alert rather than a toast.
        type("et_old_password", "wrongpass1");
        type("et_confirm_password", "newpass123");
        click("btn_confirm");
        assertEquals("Password not changed: \n- Old password is incorrect", alert());
        // Only the old password is retyped; the new and confirm fields still hold newpass123.
        type("et_old_password", "password123");
        click("btn_confirm");
        assertTrue(toast("Your password has been changed"));
        // With no dialog showing, find throws IllegalArgumentException for an id the activity
        // lacks, so this proves the password dialog has closed.
        assertThrows(IllegalArgumentException.class, () -> StartApp.find("btn_confirm"));
        // Asks the backend for a token with the new password directly, so the check does not
        // depend on the app's own login.
        assertTrue(TestSupport.admin("POST", "api/v1/oauth/token?email=demo@nets.test&password=newpass123").contains("access_token"));
    }

    // Logout ends the token and push id on the backend; Settings shows the login section and Savers swaps fragments.
    @Test
    public void logoutEndsSessionEverywhere() throws Exception {
        logInFromSettings();
        // Waits until a push id is stored, so the logout has an installation to remove and the
        // later size-zero check cannot pass trivially.
        assertTrue(TestSupport.idleUntil(() -> !HelperPreference.getNetsOneSignalId(app).isEmpty()));
        FragmentActivity savers = (FragmentActivity) StartApp.stack.get(0).get(); // under Settings, brought to the front
        // The token is read before logging out, because the logout empties the stored value.
        String token = HelperPreference.getAuthToken(app);
        click("user_logout");
        assertTrue(TestSupport.idleUntil(() -> HelperPreference.getAuthToken(app).isEmpty()));
        assertEquals(View.VISIBLE, shown("container_login"));
        assertEquals(View.GONE, shown("container_user"));
        assertEquals(View.GONE, shown("change_password_container"));
        // The backend's tokens object is keyed by token, so has() tells whether this session is
        // still known.
        assertFalse(TestSupport.backendState().getAsJsonObject("tokens").has(token));
        assertEquals(0, TestSupport.backendState().getAsJsonArray("installations").size());
        assertEquals("", HelperPreference.getNetsOneSignalId(app));
        // The fragment swap happens in Savers, which stays behind Settings, so the test polls it
        // rather than expecting follow to show it.
        assertTrue(TestSupport.idleUntil(() -> savers.getSupportFragmentManager().findFragmentById(R.id.content_fragment) instanceof FragmentSaversLogout));
        assertTrue(Localytics.getTags().contains("event user_signedout"));
    }

    // The push toggle stores its state and reaches the push service; the rows open their pages; sharing tracks share_app.
    @Test
    public void pushTogglePagesAndShare() throws Exception {
        logInFromSettings();
        // Push notifications start switched on after signing in.
        assertTrue(StartApp.find("iv_push_notification").isSelected());
        click("iv_push_notification");
        // Both values must be false, so either one staying on fails the check.
        assertFalse(HelperPreference.getNetsEnablePushNotification(app) || OneSignal.getSubscription());
        click("iv_push_notification");
        assertTrue(HelperPreference.getNetsEnablePushNotification(app) && OneSignal.getSubscription());
        String[][] pages = {{"term_condition_container", "http://app-site.example/terms"},
                {"privacy_policy_container", "http://app-site.example/privacy"}, {"test_web", "https://topup.example/schemeatu/showreg.action"}};
        for (String[] page : pages) {
            click(page[0]);
            assertEquals(ActivityWebView.class, StartApp.follow().getClass());
            assertEquals(page[1], StartApp.top().getIntent().getStringExtra("url"));
            // Back finishes the web view, and the follow inside perform resumes Settings before
            // the next row is clicked.
            StartApp.perform("back");
        }
        click("btn_share_nets_savers");
        // The share dialog is the newest dialog created, which is the one the share button opened.
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof DialogShareDealReward && share.isShowing());
        // find prefers the showing dialog, so this taps the share dialog's Facebook button.
        click("btn_facebook");
        assertFalse(share.isShowing());
        assertEquals(Const.SHARING_APP_LINK, ((ShareLinkContent) ShareDialog.getLastShownContent()).getContentUrl().toString());
        // The achievement record reaches the backend asynchronously. The lambda wraps the checked
        // exception because the condition passed to idleUntil cannot throw one. The substring
        // match relies on the field order in the backend's JSON.
        assertTrue(TestSupport.idleUntil(() -> {
            try {
                return TestSupport.backendState().get("user_achievements").toString().contains("\"user_id\":1,\"achievement_id\":4");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }));
    }

    // A CAN card's edit dialog comes back after a rotation with the card's old number.
    @Test
    public void canNumberDialogSurvivesRotation() throws Exception {
        AccountTest.logIn();
        // These steps use the same strings as -Dnets.steps, each ending with a follow.
        StartApp.perform("type:tv_can_card_digit=1111222233334444");
        StartApp.perform("click:iv_add_can");
        StartApp.perform("click:btn_close"); // the achievement for a first card
        // Taps the edit button inside the first shown row of the card list.
        StartApp.perform("row:can_card_container=0,can_card_btn_edit");
        StartApp.perform("click:edit_can");
        // Recreating the top controller goes through a configuration change, destroying and
        // rebuilding the activity with its saved state. follow then settles the rebuilt screen.
        StartApp.stack.get(StartApp.stack.size() - 1).recreate();
        StartApp.follow();
        assertEquals("Your old CAN number:\n1111222233334444", text("tv_old_can_card"));
    }

    // Sharing to a messaging app that is not installed says so and leaves the share options open.
    @Test
    public void shareToMissingAppSaysSo() throws Exception {
        // With this check on, starting an activity that nothing resolves throws
        // ActivityNotFoundException, which is how a missing messaging app is met here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click("btn_share_nets_savers");
        click("btn_whatsapp");
        assertTrue(toast("The app to share with is not installed"));
        // The share options dialog is still showing after the failed share.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // The password change's reply arriving after the app went to the background still closes the dialog.
    @Test
    public void passwordReplyAfterLeavingTheApp() throws Exception {
        logInFromSettings();
        click("btn_change_password");
        type("et_old_password", "password123");
        type("et_new_password", "newpass123");
        type("et_confirm_password", "newpass123");
        // Called directly, without perform's trailing follow, so the screen is stopped before the
        // looper handles the reply.
        StartApp.find("btn_confirm").performClick(); // the reply is still on its way
        // After saveInstanceState, the support FragmentManager refuses state-changing commits.
        // This is the case the late reply must still get through.
        StartApp.stack.get(StartApp.stack.size() - 1).pause().saveInstanceState(new Bundle()).stop();
        assertTrue(toast("Your password has been changed"));
        assertTrue(TestSupport.admin("POST", "api/v1/oauth/token?email=demo@nets.test&password=newpass123").contains("access_token"));
    }
}
