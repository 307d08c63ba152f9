/*
 * Shows a full-screen white dialog that fetches the signed-in user's CAN cards, lists them in a
 * collapsible container and reports the chosen card through OnSelectOption. onCreateView binds the
 * views, wires the clicks, sends the card request and then calls onViewCreated. The response comes
 * back through onCompleted, which fills the container and makes the first card the default choice.
 * Tapping the summary text toggles the list, and tapping a row copies its label into the summary
 * and stores that card. Proceed hands the stored card to onProceed and clears isDismissedByUser,
 * so the dismissal that follows does not also reach onUserDismiss.
 */
package com.fenralia.nets.dialog_fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenralia.nets.R;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.model.CanCard;
import com.fenralia.nets.request.ServiceAction;
import com.fenralia.nets.request.ServiceGetUserCanCard;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceResponse;
import com.fenralia.nets.response.ResponseUserCanCards;

public class DialogFragmentSelectCardToRedeem extends DialogFragment implements ServiceListener {

    private TextView tvWhereICanFind;
    private TextView tvCanNumber;
    private TextView btProceed;

    private LinearLayout lnCanCardContainer;
    /**
     * Last successful card response; showCanCards reads its list to build the rows.
     */
    private ResponseUserCanCards responseUserCanCards;
    private OnSelectOption onSelectOption;
    /**
     * Stays null until a response with at least one card arrives, and proceed passes it on as it
     * is.
     */
    private CanCard currentCanCard;
    /**
     * Starts true and only the proceed click clears it, so any other way of closing counts as a
     * user dismissal.
     */
    private boolean isDismissedByUser = true;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_can_card, container, false);
        inits(view);
        // The result is delivered to onCompleted, because this fragment is the ServiceListener
        // given to the request.
        getUserCanCards();
        if (onSelectOption != null) {
            onSelectOption.onViewCreated();
        }
        return view;
    }

    private void inits(View v) {
        tvWhereICanFind = (TextView) v.findViewById(R.id.btn_find_can_card);
        // The underline flag is OR'd into the current paint flags, so flags already set are kept.
        tvWhereICanFind.setPaintFlags(tvWhereICanFind.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvCanNumber = (TextView) v.findViewById(R.id.tv_can_card);
        btProceed = (TextView) v.findViewById(R.id.btn_proceed);
        lnCanCardContainer = (LinearLayout) v.findViewById(R.id.can_card_container);
        // The container starts empty and collapsed until cards arrive and the summary is tapped.
        lnCanCardContainer.removeAllViews();
        lnCanCardContainer.setVisibility(View.GONE);
        setListeners();
    }

    private void getUserCanCards() {
        // The request is sent only when Utils.checkAuthen passes; otherwise the list stays empty.
        if (Utils.checkAuthen(getActivity())) {
            new ServiceGetUserCanCard(getActivity(), this, true).run();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds an untitled dialog with a placeholder root, white and stretched to the parent, so
        // the view returned by onCreateView fills the screen.
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    private void setListeners() {
        tvWhereICanFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectOption != null) {
                    onSelectOption.onSeeInstruction();
                }
                // Opens the instructions as a child fragment, leaving this dialog open underneath.
                new DialogFragmentFindCanCard().show(getChildFragmentManager(), "");
            }
        });

        btProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectOption != null) {
                    onSelectOption.onProceed(currentCanCard);
                }
                // Must be cleared before dismiss(), because dismiss leads to onDismiss, which
                // reads this flag.
                isDismissedByUser = false;
                dismiss();
            }
        });

        tvCanNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The summary's selected state doubles as the expanded flag, and the container's
                // visibility follows it.
                tvCanNumber.setSelected(!tvCanNumber.isSelected());
                lnCanCardContainer.setVisibility(tvCanNumber.isSelected() ? View.VISIBLE : View.GONE);

            }
        });



    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(isDismissedByUser){
            if (onSelectOption != null) {
                onSelectOption.onUserDismiss();
            }
        }
    }

    @Override
    public void onCompleted(ServiceResponse result) {
        // The response can arrive after the activity has gone or is finishing; toasts and
        // inflation need a live activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (result == null) {
            Toast.makeText(getActivity(), "Can't get data", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the card-list action is handled. Code 200 fills the list, and any other code goes
        // to Utils.handleError.
        if (result.getAction() == ServiceAction.ActionGetUserCanCards) {
            if (result.getResultCode() == 200) {
                responseUserCanCards = (ResponseUserCanCards) result.getData();
                // A missing response or list leaves the container as it was.
                if (responseUserCanCards == null || responseUserCanCards.getList() == null) {
                    return;
                }
                displayCards();
            } else {
                Utils.handleError(getActivity(), result, false);
            }

        }
    }

    private void displayCards() {
        // Clears the old rows so that a repeated response does not add the cards twice.
        lnCanCardContainer.removeAllViews();
        showCanCards();
    }

    private void showCanCards() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < responseUserCanCards.getList().size(); i++) {
            final CanCard canCard = responseUserCanCards.getList().get(i);
            View v = inflater.inflate(R.layout.item_select_can_card, null);
            final TextView tvCard = (TextView) v.findViewById(R.id.can_card_digit);
            // The number is "0" followed by i + 1: index 0 gives "CAN 01: " plus the digits, and
            // index 9 gives "CAN 010: ".
            String cardString = "CAN 0" + (i + 1) + ": " + canCard.getDigit();
            // The first card becomes the default: it is stored as current, labelled " (Default)",
            // marked selected and shown in the summary.
            if(i == 0){
                currentCanCard = canCard;
                cardString= cardString + " (Default)";
                v.setSelected(true);
                tvCanNumber.setText(Html.fromHtml(cardString));
            }
            tvCard.setText(Html.fromHtml(cardString));
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the row's shown text, so picking the first card keeps its "(Default)"
                    // suffix in the summary.
                    tvCanNumber.setText(Html.fromHtml(tvCard.getText().toString()));
                    currentCanCard = canCard;
                    lnCanCardContainer.setVisibility(View.GONE);
                    // Resets the summary's selected state along with hiding the list, so the next
                    // tap expands it again.
                    tvCanNumber.setSelected(false);
                    checkSelectedCard(v);
                }
            });
            lnCanCardContainer.addView(v);
        }

    }

    /**
     * Clears every row and then marks the tapped one, keeping exactly one row selected.
     */
    private void checkSelectedCard(View v) {
        for (int k = 0; k < lnCanCardContainer.getChildCount(); k++) {
            lnCanCardContainer.getChildAt(k).setSelected(false);
        }
        v.setSelected(true);
    }

    @Override
    public ServiceListener getServiceListener() {
        return this;
    }

    /**
     * Must be set before the view is created, or onViewCreated will not be received.
     */
    public void setOnSelectOptionListener(OnSelectOption onSelectOption) {
        this.onSelectOption = onSelectOption;
    }

    public interface OnSelectOption {
        void onSeeInstruction();

        void onProceed(CanCard userCanCard);

        void onViewCreated();

        void onUserDismiss();
    }
}
