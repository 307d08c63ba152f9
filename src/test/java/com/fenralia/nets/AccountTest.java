/*
 * Robolectric tests of the account flows: opening the login screens, email and Facebook login,
 * password reset, resending the confirmation email, and first-time flags kept per user. The
 * helpers drive the UI by resource id name through StartApp and wait with TestSupport.idleUntil.
 * Results are checked in HelperPreference, recorded tags and the backend state that TestSupport
 * exposes. setUp resets state and clears tags before each test, and tearDown clears the Facebook
 * token so that one test's login cannot carry into the next.
 */
package com.fenralia.nets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.fenralia.nets.activity.ActivityLogin;
import com.fenralia.nets.activity.ActivityLoginEmail;
import com.fenralia.nets.activity.ActivityTabDeals;
import com.fenralia.nets.activity.ActivityTabSaver;
import com.fenralia.nets.dialog_fragment.DialogFragmentLoginByEmail;
import com.fenralia.nets.dialog_fragment.DialogFragmentTutorialSaver;
import com.fenralia.nets.fragment.FragmentSaversLogin;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.model.User;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.localytics.android.Localytics;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    static Context app;

    @Before
    public void setUp() throws Exception {
        TestSupport.fresh();
        app = RuntimeEnvironment.getApplication();
        // Tests check tags with contains, so a tag left over from an earlier test would otherwise
        // match.
        Localytics.getTags().clear();
    }

    @After
    public void tearDown() {
        // The Facebook button does nothing without a current token, so leaving one set would
        // change the next test's Facebook behaviour.
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Runs pending main-looper tasks after the click, so the click's handlers and posted work
     * finish before the next step.
     */
    static void click(String id) {
        StartApp.find(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(String id, String text) {
        ((EditText) StartApp.find(id)).setText(text);
    }

    static String text(String id) {
        return ((android.widget.TextView) StartApp.find(id)).getText().toString();
    }

    /**
     * Polls until the latest toast shows exactly this text, then resets toast history so a later
     * check cannot match this toast. Returns idleUntil's result.
     */
    static boolean toast(String text) throws InterruptedException {
        boolean shown = TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        return shown;
    }

    /** Waits for the newest message dialog, closes it and returns its title and message. */
    static String alert() throws InterruptedException {
        // ProgressDialog is a subclass of AlertDialog, so progress dialogs are skipped in order to
        // wait for the message dialog itself.
        assertTrue(TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog)));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The result reads "Title: message", so a title of Login failed followed by a message
        // starting with a line break gives the strings the tests compare against.
        String shown = shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage();
        click("button1"); // OK closes it
        return shown;
    }

    /** A session as a login leaves it: the backend's token and the stored profile. */
    static void logIn() throws Exception {
        // The token comes straight from the backend through TestSupport.admin, without the login
        // UI, so tests that need a session do not depend on the login screens.
        String token = JsonParser.parseString(TestSupport.admin("POST", "api/v1/oauth/token?email=demo@nets.test&password=password123"))
                .getAsJsonObject().get("access_token").getAsString();
        HelperPreference.setAuthToken(RuntimeEnvironment.getApplication(), token);
        User user = new User();
        user.setData(new JSONObject(TestSupport.admin("GET", "api/v1/users/me?access_token=" + token)));
        HelperPreference.setUser(RuntimeEnvironment.getApplication(), new Gson().toJson(user));
    }

    /**
     * Expects ActivityLogin to be on screen. It waits for a stored user rather than for the click,
     * since the login reply arrives later.
     */
    static void logInByEmail(String email, String password) throws Exception {
        click("btn_login_email");
        type("et_email", email);
        type("et_password", password);
        click("btn_login");
        assertTrue(TestSupport.idleUntil(() -> HelperPreference.getUser(RuntimeEnvironment.getApplication()) != null));
    }

    // Opening the login screen logs out locally; "skip" opens the Deals tab; an email link fills the login dialog.
    @Test
    public void loginScreenClearsTokenSkipsAndTakesEmailLink() throws Exception {
        HelperPreference.setAuthToken(app, "old");
        StartApp.launch(new Intent(app, ActivityLogin.class));
        // The token is already empty straight after launch, before any click, so the screen clears
        // it on open.
        assertEquals("", HelperPreference.getAuthToken(app));
        assertTrue(Localytics.getSessions().get(Localytics.getSessions().size() - 1).equals("open"));
        click("btn_login_skip");
        assertEquals(ActivityTabDeals.class, StartApp.follow().getClass());
        // The link carries the email after '?', and it comes back to ActivityLogin with that
        // address in the email field.
        StartApp.perform("open:netssavers://login?demo@nets.test");
        assertEquals(ActivityLogin.class, StartApp.top().getClass());
        assertEquals("demo@nets.test", text("et_email"));
    }

    // Email login stores token and user, registers the push id, tags the sign-in and lands on the Savers tab.
    @Test
    public void emailLoginLandsOnSavers() throws Exception {
        StartApp.launch(new Intent(app, ActivityLogin.class));
        logInByEmail("demo@nets.test", "password123");
        Activity savers = StartApp.follow();
        assertEquals(ActivityTabSaver.class, savers.getClass());
        // The Savers tab shows its logged-in fragment, which shows the stored session is picked up
        // there.
        assertTrue(((FragmentActivity) savers).getSupportFragmentManager().findFragmentById(R.id.content_fragment) instanceof FragmentSaversLogin);
        assertEquals("Demo User", HelperPreference.getUser(app).getName());
        // The push id is registered some time after login, so the test polls until it is stored
        // before comparing it with the backend.
        assertTrue(TestSupport.idleUntil(() -> !HelperPreference.getNetsOneSignalId(app).isEmpty()));
        // The first backend installation must carry that push id and user id 1, the account that
        // just logged in.
        JsonElement installation = TestSupport.backendState().getAsJsonArray("installations").get(0);
        assertEquals(HelperPreference.getNetsOneSignalId(app), installation.getAsJsonObject().get("one_signal_id").getAsString());
        assertEquals(1, installation.getAsJsonObject().get("user_id").getAsInt());
        assertTrue(Localytics.getTags().contains("event user_signedin"));
        // A second link, opened while logged in, still refills the email and leaves the password
        // blank.
        StartApp.perform("open:netssavers://login?ann@nets.test");
        assertEquals("ann@nets.test", text("et_email"));
        assertEquals("", text("et_password"));
    }

    // The login dialog refuses empty fields, a bad email and a wrong password; reset needs a valid email.
    @Test
    public void emailDialogRefusalsAndPasswordReset() throws Exception {
        StartApp.launch(new Intent(app, ActivityLogin.class));
        click("btn_login_email");
        // Each refusal is checked before the next input is typed, and toast resets history, so
        // every check matches only the message from that click.
        click("btn_login");
        assertTrue(toast("Email or password is empty"));
        type("et_email", "demo");
        type("et_password", "password123");
        click("btn_login");
        assertTrue(toast("Invalid email"));
        // Forgot password checks the same malformed email on its own and shows a different
        // message.
        click("btn_forgot_password");
        assertTrue(toast("Email is invalid"));
        type("et_email", "demo@nets.test");
        type("et_password", "wrongpass");
        click("btn_login");
        // A wrong password reaches the backend, whose error appears as a dialog rather than a
        // toast, and no token is stored.
        assertEquals("Login failed: \n- Invalid email or password", alert());
        assertEquals("", HelperPreference.getAuthToken(app));
        click("btn_forgot_password");
        assertTrue(toast("Password reset instructions have been sent to demo@nets.test"));
        assertTrue(TestSupport.idleUntil(() -> !DialogFragmentLoginByEmail.getInstance("").isAdded()));
    }

    // The older login screen fills the given email, checks its fields, logs in and closes with OK.
    @Test
    public void olderLoginScreenLogsInAndCloses() throws Exception {
        // The email extra fills the field in advance, so only the password has to be typed.
        Activity a = StartApp.launch(new Intent(app, ActivityLoginEmail.class).putExtra("email", "demo@nets.test"));
        assertEquals("demo@nets.test", text("et_email"));
        click("btn_login");
        assertTrue(toast("Email or password is empty"));
        type("et_password", "password123");
        click("btn_login");
        // A successful login finishes this screen with RESULT_OK instead of opening another one.
        assertTrue(TestSupport.idleUntil(a::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertFalse(HelperPreference.getAuthToken(app).isEmpty());
        assertTrue(Localytics.getTags().contains("event user_signedin"));
    }

    // Facebook login does nothing without a Facebook token; with one the backend's token and profile land on Savers.
    @Test
    public void facebookLoginThroughTheStandIn() throws Exception {
        StartApp.launch(new Intent(app, ActivityLogin.class));
        click("btn_login_fb");
        assertEquals(ActivityLogin.class, StartApp.follow().getClass());
        assertEquals("", HelperPreference.getAuthToken(app));
        // With a current Facebook token, the second click sends it to the backend, where the last
        // check finds it as fb_token.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-ann-1"));
        click("btn_login_fb");
        assertTrue(TestSupport.idleUntil(() -> HelperPreference.getUser(app) != null));
        assertEquals(ActivityTabSaver.class, StartApp.follow().getClass());
        assertFalse(HelperPreference.getUser(app).getFacebookUserId().isEmpty());
        assertTrue(TestSupport.backendState().toString().contains("\"fb_token\":\"fb-ann-1\""));
    }

    // Resending the confirmation email: an unknown email gets the backend's error, a known one its status.
    @Test
    public void resendConfirmationEmail() throws Exception {
        FragmentActivity login = (FragmentActivity) StartApp.launch(new Intent(app, ActivityLogin.class));
        click("tv_resend_email");
        type("et_email", "nobody@nets.test");
        click("btn_ok");
        // An unknown address gets the backend's error in a dialog. The field is then retyped,
        // which replaces the old text.
        assertEquals("Email not found: \n- No account uses this email address", alert());
        type("et_email", "demo@nets.test");
        click("btn_ok");
        assertTrue(toast("A confirmation email has been sent to demo@nets.test"));
        // The resend dialog is looked up by the empty tag and must be gone after a successful
        // send.
        assertTrue(TestSupport.idleUntil(() -> login.getSupportFragmentManager().findFragmentByTag("") == null));
    }

    // The email login dialog is not kept once its screen is gone; the next login screen gets its own.
    @Test
    public void emailDialogGoesWithItsScreen() throws Exception {
        StartApp.launch(new Intent(app, ActivityLogin.class));
        click("btn_login_email");
        DialogFragmentLoginByEmail shown = DialogFragmentLoginByEmail.getInstance("");
        assertTrue(shown.isAdded());
        // After endScreens, getInstance must not hand back the dialog that belonged to the ended
        // screen.
        TestSupport.endScreens();
        assertNotSame(shown, DialogFragmentLoginByEmail.getInstance(""));
    }

    // What user 11 saw on this device doesn't count for user 1: the Savers tutorial shows and no bookmark bubble.
    @Test
    public void firstTimeFlagsAreKeptPerUser() throws Exception {
        // Both flags are set for user 11 before logging in as user 1, so a check that ignored the
        // user would treat them as already seen.
        HelperPreference.setFirstLoginSavers(app, "11");
        HelperPreference.setShowBookmarkPopup(app, "11", true);
        logIn();
        FragmentActivity savers = (FragmentActivity) StartApp.launch(new Intent(app, ActivityTabSaver.class));
        // The tutorial dialog is among the Savers fragments because user 1 has no first-login flag
        // of its own.
        assertTrue(savers.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragmentTutorialSaver));
        Activity deals = StartApp.launch(new Intent(app, ActivityTabDeals.class));
        // The bookmark bubble stays GONE because the popup flag was set only for user 11.
        assertEquals(View.GONE, deals.findViewById(R.id.bookmark_bubble_text).getVisibility());
    }
}
