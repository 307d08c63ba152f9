/*
 * Holds an email field whose value the caller reads through getEmail inside its OK handler.
 */
package com.fenralia.nets.dialog_fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenralia.nets.R;

/**
 * Asks for the email to send the confirmation mail to. OK only runs the caller's click, which
 * reads getEmail(); the caller dismisses after a successful request.
 */
public class DialogFragmentInputResendEmail extends DialogBase {

    private View.OnClickListener okClick;
    private EditText etEmail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_layout_input_resend_email, container, false);
        etEmail = (EditText) view.findViewById(R.id.et_email);
        // okClick is read when the view is created, so it must be set before the dialog is shown;
        // setting it later does not change the button.
        view.findViewById(R.id.btn_ok).setOnClickListener(okClick);
        return view;
    }

    public void setOkClick(View.OnClickListener okClick) {
        this.okClick = okClick;
    }

    public String getEmail() {
        // Valid only after onCreateView. The text is trimmed, so an entry of only spaces returns
        // an empty string.
        return etEmail.getText().toString().trim();
    }
}
