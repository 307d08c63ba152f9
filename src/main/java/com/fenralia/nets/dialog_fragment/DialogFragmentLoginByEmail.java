/*
 * Shows a full-screen dialog where the user signs in with email and password or asks for a
 * password reset. onCreateView inflates the layout, and inits fills in the email and wires the two
 * buttons. Login must first pass checkEmailData, while a reset needs only a well-formed email;
 * each then starts a service call with this fragment as its listener. Both replies come back to
 * onCompleted, which tells them apart by their action and, after a 200 login, stores the access
 * token and then notifies the LoginByEmailListener. A listener must be set with
 * setLoginByEmailListener before the login completes, or the caller is never told and the dialog
 * stays open.
 */
package com.fenralia.nets.dialog_fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenralia.nets.R;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.request.ServiceAction;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceLoginWithEmail;
import com.fenralia.nets.request.ServiceResetPassword;
import com.fenralia.nets.request.ServiceResponse;
import com.fenralia.nets.response.ResponseBasic;
import com.fenralia.nets.response.ResponseLogin;

public class DialogFragmentLoginByEmail extends DialogFragment implements ServiceListener {

    //Instance
    private static DialogFragmentLoginByEmail instance;

    //Views
    private TextView btnForgotPassword;
    private EditText etEmail;
    private EditText etPassword;
    private TextView btnLogin;

    //Fields
    private String email;

    //Callbacks
    private LoginByEmailListener loginByEmailListener;

    /**
     * All callers share one static instance until it is destroyed, and each call overwrites email.
     * The email is copied into the field only when inits runs, so a later call does not change a
     * view that is already built.
     */
    public static DialogFragmentLoginByEmail getInstance(String email) {
        if (instance == null)
            instance = new DialogFragmentLoginByEmail();

        instance.email = email;
        return instance;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared instance is cleared only while it still points at this fragment, so the next
        // getInstance builds a new one and a newer instance is left alone.
        if (instance == this)
            instance = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_layout_login_email, container, false);
        inits(view);
        return view;
    }

    private void inits(View v) {
        btnForgotPassword = (TextView) v.findViewById(R.id.btn_forgot_password);
        // OR-ing in the underline flag keeps whatever paint flags the text already has.
        btnForgotPassword.setPaintFlags(btnForgotPassword.getPaintFlags() |
                Paint.UNDERLINE_TEXT_FLAG);
        etEmail = (EditText) v.findViewById(R.id.et_email);
        etPassword = (EditText) v.findViewById(R.id.et_password);
        // Not saving the fields lets each showing start from the email given to getInstance and an
        // empty password.
        etEmail.setSaveEnabled(false);
        etPassword.setSaveEnabled(false);

        btnLogin = (TextView) v.findViewById(R.id.btn_login);

        // If the email given to getInstance fails Utils.isStringValid, the field is cleared
        // explicitly instead of being prefilled.
        if (Utils.isStringValid(email))
            etEmail.setText(email);
        else
            etEmail.setText("");

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginByEmail();
            }
        });
        btnForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String email = etEmail.getText().toString();
                // The password field plays no part in a reset, and an empty or malformed email
                // only shows a toast.
                if (Utils.isStringValid(email) && Utils.isValidEmail(email)) {
                    onResetPassword();
                } else {
                    Toast.makeText(getActivity(), "Email is invalid", Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    private void onResetPassword() {
        // The field is read again here, and the reply reaches onCompleted under
        // ActionResetPassword.
        new ServiceResetPassword(getActivity(), this, etEmail.getText().toString(), true).run();
    }

    private void onLoginByEmail() {
        // Nothing is sent when validation fails, because checkEmailData has already shown the
        // reason as a toast.
        if (checkEmailData()) {
            new ServiceLoginWithEmail(getActivity(), this, etEmail.getText().toString(),
                    etPassword.getText().toString(), true).run();
        }
    }


    /**
     * Returns true only when both fields are non-empty and the email passes Utils.isValidEmail. It
     * shows one toast per failure and checks for emptiness first: for example, a malformed email
     * with no password gives the empty-field toast, not the invalid-email one.
     */
    private boolean checkEmailData() {
        boolean valid = false;
        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();
        if (Utils.isStringValid(email) && Utils.isStringValid(password)) {
            if (!Utils.isValidEmail(email))
                Toast.makeText(getActivity(), "Invalid email", Toast.LENGTH_SHORT).show();
            else
                valid = true;
        } else {
            Toast.makeText(getActivity(), "Email or password is empty", Toast.LENGTH_SHORT).show();
        }
        return valid;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A translucent full-screen theme with a transparent window background lets the inflated
        // layout cover the whole screen; the empty RelativeLayout only serves as a placeholder
        // content view.
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onCompleted(ServiceResponse result) {
        // A reply can arrive after the fragment has lost its activity or while the activity is
        // finishing, so it is dropped instead of touching a missing context.
        if (getActivity() == null || getActivity().isFinishing())
            return;

        if (result == null)
            Toast.makeText(getActivity(), "Can't get data", Toast.LENGTH_SHORT).show();
        else if (result.getAction() == ServiceAction.ActionLoginWithEmail) {
            // Only 200 counts as success; any other code goes to Utils.handleError.
            if (result.getResultCode() == 200) {
                ResponseLogin data = (ResponseLogin) result.getData();
                // The token is saved before onSuccess is called, so the listener can already rely
                // on it being stored.
                HelperPreference.setAuthToken(getActivity(), data.getAccessToken());

                if (loginByEmailListener != null) {
                    loginByEmailListener.onSuccess();
                    // dismissAllowingStateLoss is used because this callback may run after the
                    // activity has saved its state, where a plain dismiss would throw.
                    dismissAllowingStateLoss();
                }
            } else {
                Utils.handleError(getActivity(), result, false);
            }
        } else if (result.getAction() == ServiceAction.ActionResetPassword) {
            if (result.getResultCode() == 200) {
                ResponseBasic data = (ResponseBasic) result.getData();
                if (data != null) {
                    // The server's status text is shown whatever its status code, but only
                    // status_code 0 closes the dialog.
                    Toast.makeText(getActivity(), data.getStatus(), Toast.LENGTH_SHORT).show();
                    //Close dialog
                    if (data.getStatus_code() == 0)
                        dismissAllowingStateLoss();
                }
            } else {
                Utils.handleError(getActivity(), result, false);
            }
        }
    }

    /**
     * Returns this fragment, the same object handed to both services.
     */
    @Override
    public ServiceListener getServiceListener() {
        return this;
    }

    public void setLoginByEmailListener(LoginByEmailListener loginByEmailListener) {
        this.loginByEmailListener = loginByEmailListener;
    }

    /**
     * Called once a login returns 200 and its token has been stored.
     */
    public interface LoginByEmailListener {
        void onSuccess();
    }

}
