/*
 * Robolectric tests drive the registration screen through its view ids, using AccountTest's static
 * helpers to type, click and read toasts or alerts, and then check the result in the backend state
 * that TestSupport exposes. setUp launches a new ActivityRegister for each test. pickBirthDate and
 * fill are shared steps, and the tests call them in the order in which the screen validates its
 * fields. The success test ends with a token request against the new account. The refusal test
 * walks through every check on one screen instance.
 */
package com.fenralia.nets;

import static com.fenralia.nets.AccountTest.alert;
import static com.fenralia.nets.AccountTest.click;
import static com.fenralia.nets.AccountTest.text;
import static com.fenralia.nets.AccountTest.toast;
import static com.fenralia.nets.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenralia.nets.activity.ActivityRegister;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * The activity launched in setUp; the tests read its isFinishing to tell whether a submit
     * closed the screen.
     */
    private Activity register;

    @Before
    public void setUp() throws Exception {
        TestSupport.fresh();
        // TestSupport.fresh runs first, so whatever it prepares is in place before the activity
        // starts.
        register = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), ActivityRegister.class));
    }

    /**
     * Opens the picker by clicking the field, sets the date, confirms with the positive button and
     * returns the dialog so callers can compare it with later dialogs. The month is zero-based, as
     * in DatePickerDialog.updateDate, so (1995, 2, 2) picks 2 March 1995.
     */
    private DatePickerDialog pickBirthDate(int year, int month, int day) {
        click("tv_date_of_birth");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-looper tasks so the field text and any toast reflect the
        // confirmation before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /**
     * Lets registerRefusals resubmit the form with one credential value changed at a time.
     */
    private void fill(String email, String password, String confirm) {
        type("et_email", email);
        type("et_password", password);
        type("et_confirm_password", confirm);
    }

    // A good form creates the user with what the backend reads, shows its status and closes; the user can log in.
    @Test
    public void registerCreatesUserWhoCanLogIn() throws Exception {
        type("et_first_name", "Ann");
        type("et_last_name", "Lee");
        pickBirthDate(1995, 2, 2);
        // Month 2 in zero-based terms is March, so the field reads day/month/year: 02/03/1995.
        assertEquals("02/03/1995", text("tv_date_of_birth"));
        fill("ann@nets.test", "secret123", "secret123");
        type("et_mobile_number", "98765432");
        click("btn_register");
        // idleUntil returns true once the condition holds; the screen finishing shows that the
        // request came back successfully.
        assertTrue(TestSupport.idleUntil(register::isFinishing));
        assertTrue(toast("Registration successful. A confirmation email has been sent to ann@nets.test"));
        // The last element of the users array is the user that was just created.
        JsonArray users = TestSupport.backendState().getAsJsonArray("users");
        JsonObject user = users.get(users.size() - 1).getAsJsonObject();
        assertEquals("ann@nets.test", user.get("email").getAsString());
        assertEquals("Ann Lee", user.get("name").getAsString());
        assertEquals("02/03/1995", user.get("date_of_birth").getAsString());
        // The test never chose a gender, so this is the value the untouched form sends.
        assertEquals("Male", user.get("gender").getAsString());
        assertEquals("98765432", user.get("mobile").getAsString());
        // Getting an access token with the same email and password shows that the stored account
        // accepts those credentials.
        assertTrue(TestSupport.admin("POST", "api/v1/oauth/token?email=ann@nets.test&password=secret123").contains("access_token"));
    }

    // Each check refuses with its toast in order; a future birth date reopens the picker; a taken email is the backend's error.
    @Test
    public void registerRefusals() throws Exception {
        // An empty form and a form with only the first name both give the name toast, so both name
        // fields are required.
        click("btn_register");
        assertTrue(toast("Please fill in your name"));
        type("et_first_name", "Ann");
        click("btn_register");
        assertTrue(toast("Please fill in your name"));
        type("et_last_name", "Lee");
        click("btn_register");
        assertTrue(toast("Please select your date of birth"));
        // January 1st of next year is always in the future.
        DatePickerDialog future = pickBirthDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
        assertTrue(toast("Please select a valid date"));
        // The rejected date is cleared from the field.
        assertEquals("", ((TextView) StartApp.top().findViewById(R.id.tv_date_of_birth)).getText().toString());
        // A new picker has replaced the confirmed one and is showing, so the user is asked again.
        assertNotSame(future, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the reopened picker's preset date fills the field.
        assertFalse(text("tv_date_of_birth").isEmpty());
        // The remaining checks come in order: email format, then password, then match. Each case
        // keeps the earlier fields valid so that only one check can fire.
        fill("ann@", "secret123", "secret123");
        click("btn_register");
        assertTrue(toast("Please provide a valid email address"));
        // "secret1" is refused where "secret123" is accepted.
        fill("ann@nets.test", "secret1", "secret1");
        click("btn_register");
        assertTrue(toast("Please provide valid password"));
        fill("ann@nets.test", "secret123", "secret124");
        click("btn_register");
        assertTrue(toast("Passwords are not matched"));
        fill("demo@nets.test", "secret123", "secret123");
        click("btn_register");
        assertEquals("Registration failed: \n- Email has already been taken", alert());
        assertFalse(register.isFinishing());
    }
}
