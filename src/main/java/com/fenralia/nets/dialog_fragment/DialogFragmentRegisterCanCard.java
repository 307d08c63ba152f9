/*
 * Shows a full-screen dialog that registers a CAN card number and reports to an optional
 * OnSelectOption listener. inits finds the views and setListeners wires them. The register button
 * sends the number through ServiceAddCanCard only when it has exactly 16 characters, and the reply
 * comes back to onCompleted. A 200 reply stores the new card as the default, notifies the listener
 * and closes the dialog with isDismissedByUser cleared, so onDismiss does not report that close as
 * the user's.
 */
package com.fenralia.nets.dialog_fragment;

import android.app.Dialog;
import android.content.DialogInterface;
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
import com.fenralia.nets.request.ServiceAddCanCard;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceResponse;
import com.fenralia.nets.response.ResponseCreateACanCard;

public class DialogFragmentRegisterCanCard extends DialogFragment implements ServiceListener {

    private EditText etCanNumber;
    private TextView tvWhereICanFind;
    private TextView btnRegister;
    private TextView btnGoBack;

    private OnSelectOption onSelectOption;
    /**
     * Defaults to true, so every close counts as the user's unless onCompleted clears it first.
     */
    private boolean isDismissedByUser = true;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_register_can, container, false);
        inits(view);
        // The listener is told only after the views are found and wired, just before the view is
        // returned.
        if (onSelectOption != null)
            onSelectOption.onViewCreated();
        return view;
    }

    private void inits(View v) {
        tvWhereICanFind = (TextView) v.findViewById(R.id.btn_find_can_card);
        tvWhereICanFind.setPaintFlags(tvWhereICanFind.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        etCanNumber = (EditText) v.findViewById(R.id.et_can_card);
        btnRegister = (TextView) v.findViewById(R.id.btn_confirm_can);
        btnGoBack = (TextView) v.findViewById(R.id.btn_go_back);

        setListeners();
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    private void setListeners() {
        //Set a click listener for find my can button
        tvWhereICanFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectOption != null)
                    onSelectOption.onSeeInstruction();
            }
        });

        //Set a click listener for register button
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked, so any 16 characters are sent, digits or not; 15
                // characters, for example, show the toast and send nothing.
                if (etCanNumber.getText().toString().length() != 16)
                    Toast.makeText(getActivity(), "CAN number must be 16 characters in length", Toast.LENGTH_SHORT).show();
                else {
                    // getServiceListener returns this fragment, so the reply is handled in
                    // onCompleted.
                    new ServiceAddCanCard(getActivity(), getServiceListener(), etCanNumber.getText().toString(), true).run();
                }
            }
        });

        //Set a click listener for go back button
        btnGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isDismissedByUser is still true here, so closing this way also triggers
                // onUserDismiss from onDismiss, and the listener gets that call as well as
                // onGoBackPress.
                dismiss();
                if (onSelectOption != null)
                    onSelectOption.onGoBackPress();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reports every close except the one that follows a successful registration.
        if (isDismissedByUser && onSelectOption != null) {
            onSelectOption.onUserDismiss();
        }
    }

    @Override
    public void onCompleted(ServiceResponse result) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        } else if (result == null) {
            Toast.makeText(getActivity(), "Can't get data", Toast.LENGTH_SHORT).show();
        } else if (result.getAction() == ServiceAction.ActionCreateCanCard) {
            if (result.getResultCode() == 200) {
                ResponseCreateACanCard responseCreateACanCard = (ResponseCreateACanCard) result.getData();
                Toast.makeText(getActivity(), "CAN Card " + responseCreateACanCard.getCanCard().getDigit() + " created successfully", Toast.LENGTH_SHORT).show();
                // The default card is stored as the card id with a default_ prefix, for example id
                // 42 becomes default_42. DialogFragmentNet30 only checks that some valid string is
                // stored.
                String cardId = "default_" + responseCreateACanCard.getCanCard().getId();
                HelperPreference.setDefaultCanCard(getActivity(), cardId);
                // The field is emptied before the listener is called and the dialog closes.
                etCanNumber.setText("");
                if (onSelectOption != null)
                    onSelectOption.onRegisterSuccess(responseCreateACanCard);

                // Must be cleared before dismiss so onDismiss skips onUserDismiss for this close.
                isDismissedByUser = false;
                DialogFragmentRegisterCanCard.this.dismiss();
            } else {
                Utils.handleError(getActivity(), result, false);
            }
        }
    }

    @Override
    public ServiceListener getServiceListener() {
        return this;
    }

    public void setOnSelectOptionListener(OnSelectOption onSelectOption) {
        this.onSelectOption = onSelectOption;
    }

    /**
     * Each of these callbacks runs only when a listener has been set; onRegisterSuccess is called
     * before the dialog closes.
     */
    public interface OnSelectOption {
        void onViewCreated();

        void onUserDismiss();

        void onSeeInstruction();

        void onGoBackPress();

        void onRegisterSuccess(ResponseCreateACanCard responseCreateACanCard);
    }
}
