/*
 * Shows a centred full-screen Nets30 dialog. Its wording depends on the is_full argument, and its
 * CAN card prompt depends on whether a default card is stored. Its three buttons do three things:
 * close it, replace it with DialogFragmentRegisterCanCard, or restart ActivityDetail with is_net30
 * set. onCreateView captures the fragment manager, positions the window, reads the arguments and
 * then builds the views.
 */
package com.fenralia.nets.dialog_fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenralia.nets.R;
import com.fenralia.nets.activity.ActivityDetail;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.helper.HelperObservable;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.response.ResponseCreateACanCard;

public class DialogFragmentNet30 extends DialogFragment {

    private TextView btnClose;
    private TextView btnRegister;
    private TextView tvViewNets30;
    private TextView tvTitle;
    private TextView tvFirstDescription;
    private TextView tvSecondDescription;
    private TextView tvBoldDescription;


    /**
     * Captured in onCreateView so the register dialog's callbacks can still show
     * DialogFragmentFindCanCard after this fragment has been dismissed.
     */
    private FragmentManager fragmentManager;

    /**
     * Selects between the two title and description texts; stays false unless the arguments carry
     * is_full true.
     */
    private boolean isFull = false;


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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_nets30, container, false);
        fragmentManager = getFragmentManager();

        // Needs getDialog(), which already exists here because a DialogFragment builds its dialog
        // in onCreateDialog before onCreateView.
        setDialogPosition();
        // Must run before inits, because inits calls setText, which reads isFull.
        getData();
        inits(view);
        return view;
    }

    private void getData() {
        Bundle b = getArguments();
        if (b != null) {
            // A missing bundle or key leaves the default false.
            isFull = b.getBoolean("is_full", false);
        }
    }

    private void inits(View v) {
        btnClose = (TextView) v.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragmentNet30.this.dismiss();
            }

        });

        //Register a canCard
        btnRegister = (TextView) v.findViewById(R.id.btn_register_can);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is dismissed first, so the register dialog replaces it instead of
                // stacking on top.
                dismiss();
                DialogFragmentRegisterCanCard dialogFragmentRegisterCanCard = new DialogFragmentRegisterCanCard();
                dialogFragmentRegisterCanCard.setOnSelectOptionListener(new DialogFragmentRegisterCanCard.OnSelectOption() {

                    @Override
                    public void onViewCreated() {
                    }

                    @Override
                    public void onUserDismiss() {
                    }

                    @Override
                    public void onSeeInstruction() {
                        // Uses the saved fragmentManager, since by the time the instruction link
                        // is tapped this fragment has already been dismissed.
                        new DialogFragmentFindCanCard().show(fragmentManager, "");

                    }

                    @Override
                    public void onGoBackPress() {
                        dismiss();
                    }

                    @Override
                    public void onRegisterSuccess(ResponseCreateACanCard response) {
                        // Notifies observers registered for CARD_CHANGES that the stored card has
                        // changed.
                        HelperObservable.getInstance().triggerSpecificObservers(HelperObservable.CARD_CHANGES);
                    }
                });
                dialogFragmentRegisterCanCard.show(DialogFragmentNet30.this.getFragmentManager(), "");
            }
        });

        tvViewNets30 = (TextView) v.findViewById(R.id.btn_view_nets30);
        tvViewNets30.setPaintFlags(tvViewNets30.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvViewNets30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragmentNet30.this.dismiss();
                // An ActivityDetail reachable through its static getInstance is finished before a
                // new one is started with is_net30 true.
                if (ActivityDetail.getInstance() != null)
                    ActivityDetail.getInstance().finish();

                Intent i = new Intent(getActivity(), ActivityDetail.class);
                i.putExtra("is_net30", true);
                startActivity(i);
            }
        });

        tvTitle = (TextView) v.findViewById(R.id.title);
        tvFirstDescription = (TextView) v.findViewById(R.id.first_description);
        tvSecondDescription = (TextView) v.findViewById(R.id.second_description);
        tvBoldDescription = (TextView) v.findViewById(R.id.bold_description);

        setText();

        checkCanCard();
    }

    private void setText() {
        // Both variants use nets30_2 as the second description; only the title and the first
        // description differ.
        if (isFull) {

            tvTitle.setText(getResources().getString(R.string.congrate));
            tvFirstDescription.setText(getString(R.string.nets30_1));
            tvSecondDescription.setText(getString(R.string.nets30_2));

        } else {
            tvTitle.setText(getResources().getString(R.string.nets30_title));
            tvFirstDescription.setText(getString(R.string.nets30_3));
            tvSecondDescription.setText(getString(R.string.nets30_2));

        }
        // The bold line is always set, but checkCanCard may hide it straight afterwards.
        tvBoldDescription.setText(getResources().getString(R.string.nets30_bold));
    }

    private void checkCanCard() {
        String cardId = HelperPreference.getDefaultCanCard(getActivity());
        // Any stored default card that passes Utils.isStringValid hides both the register button
        // and the bold text; with no card both are shown.
        if (Utils.isStringValid(cardId)) {
            btnRegister.setVisibility(View.GONE);
            tvBoldDescription.setVisibility(View.GONE);
        } else {
            btnRegister.setVisibility(View.VISIBLE);
            tvBoldDescription.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Only the gravity changes, and the window attributes are read and written back unchanged.
     */
    private void setDialogPosition() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();

        window.setAttributes(params);
    }
}
