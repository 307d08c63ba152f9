/*
 * Email and password sign-in screen with a forgot-password action, prefilled from an "email"
 * extra. Button presses check the fields, then start ServiceLoginWithEmail or ServiceResetPassword
 * with this activity as listener. onCompleted routes each reply by its action. A successful login
 * saves the access token, tags an event, calls Utils.registerOneSignalID, notifies AUTH_CHANGES
 * observers and then fetches the user profile. Only a successful profile reply finishes the
 * screen. A successful reset shows the server status and closes when its status code is 0.
 */
package com.fenralia.nets.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.localytics.android.Localytics;
import com.fenralia.nets.R;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.helper.HelperLocalytics;
import com.fenralia.nets.helper.HelperObservable;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.request.ServiceAction;
import com.fenralia.nets.request.ServiceGetUserProfile;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceLoginWithEmail;
import com.fenralia.nets.request.ServiceResetPassword;
import com.fenralia.nets.request.ServiceResponse;
import com.fenralia.nets.response.ResponseBasic;
import com.fenralia.nets.response.ResponseLogin;

public class ActivityLoginEmail extends Activity implements ServiceListener {

    private Context ct;

    private EditText etEmail, etPassword;

    /**
     * Email from the launching intent; stays null without extras, which initViews treats as empty.
     */
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_login_email);
        ct = this;
        getData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Localytics.openSession();
        Localytics.upload();
    }

    @Override
    protected void onPause() {
        Localytics.closeSession();
        Localytics.upload();
        super.onPause();
    }

    // INIT
    private void getData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key yields "" rather than null.
            email = bundle.getString("email", "");
        }
    }

    private void initViews() {
        TextView btnForgotPassword = (TextView) findViewById(R.id.btn_forgot_password);
        btnForgotPassword.setPaintFlags(btnForgotPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        etEmail = (EditText) findViewById(R.id.et_email);
        etPassword = (EditText) findViewById(R.id.et_password);

        if (Utils.isStringValid(email)) {
            etEmail.setText(email);
        } else {
            etEmail.setText("");
        }
    }

    // ACTION

    public void onClick(View v) {
        // Only the login and forgot-password ids are handled; any other view id does nothing.
        switch (v.getId()) {

            case R.id.btn_login:
                onLoginByEmail();
                break;

            case R.id.btn_forgot_password:
                String email = etEmail.getText().toString();
                // A reset needs only a non-empty, well-formed email; the password field is not
                // checked.
                if (Utils.isStringValid(email) && Utils.isValidEmail(email)) {
                    onResetPassword();
                } else {
                    Toast.makeText(ct, "Email is invalid", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    // SERVICE
    private void onLoginByEmail() {
        if (checkEmailData()) {
            new ServiceLoginWithEmail(ct, this, etEmail.getText().toString(), etPassword.getText().toString(), true).run();
        }
    }

    private void onResetPassword() {
        new ServiceResetPassword(ct, this, etEmail.getText().toString(), true).run();
    }

    /**
     * Returns true only when both fields are non-empty and the email passes Utils.isValidEmail;
     * each failure shows its own toast and no request is sent.
     */
    private boolean checkEmailData() {
        boolean result = false;
        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();
        if (!Utils.isStringValid(email) || !Utils.isStringValid(password)) {
            Toast.makeText(ct, "Email or password is empty", Toast.LENGTH_SHORT).show();
        } else {
            if (!Utils.isValidEmail(email)) {
                Toast.makeText(ct, "Invalid email", Toast.LENGTH_SHORT).show();
            } else {
                result = true;
            }
        }
        return result;
    }

    private void getProfile() {
        new ServiceGetUserProfile(this, this, true).run();
    }

    @Override
    public void onCompleted(ServiceResponse result) {
        // A reply arriving after the screen began closing is dropped.
        if (isFinishing()) {
            return;
        }

        if (result == null) {
            Toast.makeText(this, "Can't get data", Toast.LENGTH_SHORT).show();
        } else if (result.getAction() == ServiceAction.ActionLoginWithEmail) {
            if (result.getResultCode() == 200) {
                // save
                HelperLocalytics.tagEvent("user_signedin");
                ResponseLogin loginResponse = (ResponseLogin) result.getData();
                // The token is saved before AUTH_CHANGES fires, because observers such as the
                // login screen read it from preferences when notified.
                HelperPreference.setAuthToken(getBaseContext(), loginResponse.getAccessToken());

                Utils.registerOneSignalID(this);

                // RESULT_OK is set already here, so the caller sees OK even if the profile fetch
                // that follows fails.
                setResult(Activity.RESULT_OK);
                HelperObservable.getInstance().triggerSpecificObservers(HelperObservable.AUTH_CHANGES);
                getProfile();
            } else {
                Utils.handleError(this, result, false);
            }
        } else if (result.getAction() == ServiceAction.ActionResetPassword) {
            if (result.getResultCode() == 200) {
                ResponseBasic responseBasic = (ResponseBasic) result.getData();
                Toast.makeText(this, responseBasic.getStatus(), Toast.LENGTH_SHORT).show();
                // Only status code 0 closes the screen; other codes leave it open after the toast.
                if (responseBasic.getStatus_code() == 0) {
                    finish();
                }
            } else {
                Utils.handleError(this, result, false);
            }
        } else if (result.getAction() == ServiceAction.ActionGetUserProfile) {
            if (result.getResultCode() == 200) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                Utils.handleError(this, result, false);
            }
        }
    }

    private void goToActivityMain() {

        Intent intent = new Intent(getBaseContext(), ActivityTabSaver.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        finish();
    }

    @Override
    public ServiceListener getServiceListener() {
        return this;
    }
}
