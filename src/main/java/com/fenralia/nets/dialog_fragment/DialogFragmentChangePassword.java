/*
 * Lets the user change the password. The form checks the three fields locally, sends a
 * ServiceUpdatePassword request and handles the reply in onCompleted. isDismissedByUser decides
 * what the listener hears on close: cancel and a successful update clear it, so only other
 * dismissals, such as back, end in onUserDismissByBack. A successful reply reports
 * onUpdatedPassword and then closes the dialog, while a failed one leaves the form open.
 */
package com.fenralia.nets.dialog_fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenralia.nets.R;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.request.ServiceAction;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceResponse;
import com.fenralia.nets.request.ServiceUpdatePassword;

public class DialogFragmentChangePassword extends DialogFragment implements ServiceListener {

    public interface OnSelectOption {

        void onViewCreated();

        void onUserDismissByBack();

        void onUpdatedPassword();
    }

    private TextView btnConfirm, btnCancel;

    private EditText etCurrentPassword, etNewPassword, etConfirmPassword;


    private OnSelectOption onSelectOption;

    /**
     * Starts true, so any dismissal not marked otherwise counts as the user backing out. Cancel
     * and success set it false before dismissing, because onDismiss reads it.
     */
    private boolean isDismissedByUser = true;

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_change_password, container,
                false);


        inits(view);

        if (onSelectOption != null)
            onSelectOption.onViewCreated();

        return view;
    }

    private void inits(View v) {
        etCurrentPassword = (EditText) v.findViewById(R.id.et_old_password);
        etNewPassword = (EditText) v.findViewById(R.id.et_new_password);
        etConfirmPassword = (EditText) v.findViewById(R.id.et_confirm_password);
        btnCancel = (TextView) v.findViewById(R.id.btn_cancel);
        btnConfirm = (TextView) v.findViewById(R.id.btn_confirm);

        setListeners();
    }

    /**
     * Builds a transparent full-screen window around an empty RelativeLayout, and DialogFragment
     * makes the view from onCreateView its content. The dialog stays cancelable, which is how back
     * can close it.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());

        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity(),
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    private void setListeners() {

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless checkPassword passes. The reply comes back to onCompleted
                // because getServiceListener returns this fragment.
                if (checkPassword()) {
                    new ServiceUpdatePassword(
                            getActivity(), getServiceListener(),
                            etCurrentPassword.getText().toString(),
                            etNewPassword.getText().toString(), true).run();
                }
            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so that cancel is not reported as onUserDismissByBack; cancel itself
                // reports nothing to the listener.
                isDismissedByUser = false;
                dismiss();
            }
        });
    }

    /**
     * Checks in order and stops at the first failure with a toast: the current password must have
     * at least 8 characters, both new fields must have at least 8, and the two new fields must be
     * equal. For example, current "secret12", new "password1" and confirm "password2" pass the
     * length checks and fail with the mismatch toast.
     */
    private boolean checkPassword() {
        boolean hasNoError = false;
        String currentPassword = etCurrentPassword.getText().toString();
        String password = etNewPassword.getText().toString();
        String confirmedPassword = etConfirmPassword.getText().toString();
        if (TextUtils.isEmpty(currentPassword) || currentPassword.length() < 8) {
            Toast.makeText(getActivity(), "Please provide valid current password", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmedPassword) || password.length() < 8 || confirmedPassword.length() < 8) {
            Toast.makeText(getActivity(), "Please provide valid new password", Toast.LENGTH_SHORT).show();
        } else if (!confirmedPassword.equals(password)) {
            Toast.makeText(getActivity(), "Passwords are not matched", Toast.LENGTH_SHORT).show();

        } else
            hasNoError = true;
        return hasNoError;
    }

    /**
     * Runs on every dismissal; the listener hears onUserDismissByBack only while isDismissedByUser
     * is still true.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (isDismissedByUser && onSelectOption != null)
            onSelectOption.onUserDismissByBack();
    }

    /**
     * Replies that arrive after the activity is gone or finishing are ignored. A null result shows
     * a toast, and only ActionUpdatePassword replies are handled.
     */
    @Override
    public void onCompleted(ServiceResponse result) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (result == null) {
            Toast.makeText(getActivity(), "Can't get data", Toast.LENGTH_SHORT)
                    .show();
        } else {
            if (result.getAction() == ServiceAction.ActionUpdatePassword) {
                if (result.getResultCode() == 200) {
                    // Cleared before dismissing so that the close which follows is not reported as
                    // the user backing out. The listener hears onUpdatedPassword before the dialog
                    // goes.
                    isDismissedByUser = false;
                    if (onSelectOption != null)
                        onSelectOption.onUpdatedPassword();
                    // The reply can come after the host saved its state, in the background.
                    dismissAllowingStateLoss();
                } else {
                    // On failure the dialog stays open, so the user can correct the fields and
                    // confirm again.
                    Utils.handleError(getActivity(), result, false);
                }
            }
        }
    }

    @Override
    public ServiceListener getServiceListener() {
        return DialogFragmentChangePassword.this;
    }

    public void setOnSelectOptionListener(OnSelectOption onSelectOption) {
        this.onSelectOption = onSelectOption;
    }
}
