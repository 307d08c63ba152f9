/*
 * Manages the user's CAN cards. It lists up to three, adds a new one from a 16-character input,
 * and lets each card be set as default, edited or deleted through an options dialog. Each change
 * is sent as a service request whose outcome arrives in onCompleted, which dispatches on the
 * action. Create, update and delete then reload the whole list from the server instead of patching
 * it locally. The fragment also observes HelperObservable so card or login changes made elsewhere
 * trigger a reload; it registers when its view is made and unregisters in onDestroy. The loaded
 * ResponseUserCanCards is the state that both validation and drawing read.
 */
package com.fenralia.nets.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenralia.nets.R;
import com.fenralia.nets.activity.ActivityTabSaver;
import com.fenralia.nets.custom_interface.OnPopUpListener;
import com.fenralia.nets.custom_view.TextViewWithFont;
import com.fenralia.nets.dialog_fragment.DialogFragmentCanCardOptions;
import com.fenralia.nets.dialog_fragment.DialogFragmentCanNumberUpdate;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.helper.HelperObservable;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.helper.HelperRewardAchievement;
import com.fenralia.nets.model.CanCard;
import com.fenralia.nets.request.ServiceAction;
import com.fenralia.nets.request.ServiceAddCanCard;
import com.fenralia.nets.request.ServiceDeleteCanCard;
import com.fenralia.nets.request.ServiceGetUserCanCard;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceResponse;
import com.fenralia.nets.request.ServiceUpdateCanCard;
import com.fenralia.nets.response.ResponseCreateACanCard;
import com.fenralia.nets.response.ResponseUserCanCards;

import java.util.Observable;
import java.util.Observer;

public class FragmentUserCanCards extends Fragment implements ServiceListener, Observer {

    private EditText etCanCardDigit;
    private ImageView ivAddCanCard;
    private LinearLayout lnCanCardContainer;
    /**
     * Last successful list response; null until the first load returns. checkCanCards reads it for
     * the card limit and showCanCards reads it to draw the rows.
     */
    private ResponseUserCanCards responseUserCanCards;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_layout_user_can_card, container, false);
        // Registration lasts until onDestroy; during that time update reloads the list whenever a
        // card or auth change is announced.
        HelperObservable.getInstance().addObserver(this);
        initViews(v);
        return v;
    }

    /**
     * Focus itself is left alone. Instead the activity window's soft input mode is set to keep the
     * keyboard hidden, and only once the input field exists.
     */
    public void clearFocusOfEditText() {
        if (etCanCardDigit != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    private void initViews(View v) {
        etCanCardDigit = (EditText) v.findViewById(R.id.tv_can_card_digit);
        etCanCardDigit.setTypeface(TextViewWithFont.font_aveni_rom);
        etCanCardDigit.setText("");
        ivAddCanCard = (ImageView) v.findViewById(R.id.iv_add_can);
        ivAddCanCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first, and the add request is sent only when every check passes.
                if (checkCanCards())
                    addCard();
            }
        });
        lnCanCardContainer = (LinearLayout) v.findViewById(R.id.can_card_container);
        // Cleared so no stale card rows remain while the first load is pending.
        lnCanCardContainer.removeAllViews();
        onGettingData();
    }

    private void addCard() {
        // Sends the field text as typed; the outcome is handled in onCompleted under
        // ActionCreateCanCard.
        new ServiceAddCanCard(getActivity(), this, etCanCardDigit.getText().toString(), true).run();
    }

    private void getUserCanCards() {
        // Without authentication no request is made and any rows shown are removed, so a
        // logged-out user sees no cards.
        if (Utils.checkAuthen(getActivity())) {
            new ServiceGetUserCanCard(getActivity(), this, false).run();
        } else {
            lnCanCardContainer.removeAllViews();
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: a stored auth token,
     * non-empty input, exactly 16 characters (length only, not content), and fewer than three
     * loaded cards. If the list has not loaded yet, the limit is not checked. Example: with three
     * cards loaded, a valid 16-character entry is still refused.
     */
    private boolean checkCanCards() {
        String canCard = etCanCardDigit.getText().toString();
        if (!Utils.isStringValid(HelperPreference.getAuthToken(getActivity()))) {
            Toast.makeText(getActivity(), "Please log in to access this feature", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!Utils.isStringValid(canCard)) {
            Toast.makeText(getActivity(), "CAN Card can not be empty", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (canCard.length() != 16) {
            Toast.makeText(getActivity(), "CAN card must have 16 digits in length", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (responseUserCanCards != null && responseUserCanCards.getList().size() >= 3) {
            Toast.makeText(getActivity(), "A user should have not more than 3 CanCards", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Full redraw: rows are rebuilt from responseUserCanCards every time rather than updated in
     * place.
     */
    private void displayCards() {
        lnCanCardContainer.removeAllViews();
        showCanCards();
    }

    private void showCanCards() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rows follow list order and the first row is labelled default, so on screen the default
        // card is simply whichever sits at position 0.
        for (int i = 0; i < responseUserCanCards.getList().size(); i++) {
            final CanCard canCard = responseUserCanCards.getList().get(i);
            View v = inflater.inflate(R.layout.item_can_card, null);
            TextView tvCardDigit = (TextView) v.findViewById(R.id.can_card_digit);

            final ImageView ivEdit = (ImageView) v.findViewById(R.id.can_card_btn_edit);
            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogFragmentCanCardOptions dialog = DialogFragmentCanCardOptions.getInstance(ivEdit);
                    dialog.setOnSelectOption(new DialogFragmentCanCardOptions.OnSelectOption() {
                        @Override
                        public void onSetAsDefault() {
                            // The card is marked default through its own call, then moved to the
                            // front locally and redrawn, so the label moves without waiting for a
                            // reload.
                            canCard.setDefaultCanCard(getActivity());
                            responseUserCanCards.getList().remove(canCard);
                            responseUserCanCards.getList().add(0, canCard);
                            displayCards();
                        }

                        @Override
                        public void onEdit() {
                            showEditDialog(canCard);
                        }

                        @Override
                        public void onDelete() {
                            // The row stays until the delete succeeds; onCompleted then reloads
                            // the list from the server.
                            deleteACanCard(canCard);
                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onViewCreated() {

                        }
                    });
                    dialog.show(getFragmentManager(), "");
                }
            });
            // Label example: the second card (i = 1) reads "CAN 02: " followed by its digits, in
            // bold through the HTML markup.
            String cardString = "<b>" + "CAN 0" + (i + 1) + ": " + canCard.getDigit();
            if (i == 0)
                cardString += " (Default)";
            tvCardDigit.setText(Html.fromHtml(cardString));
            lnCanCardContainer.addView(v);
        }
    }

    private void showEditDialog(final CanCard canCard) {
        DialogFragmentCanNumberUpdate dialog = DialogFragmentCanNumberUpdate.getInstance(canCard);
        dialog.setOnSelectOption(new DialogFragmentCanNumberUpdate.OnSelectOption() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOkie(String newCanCardDigit) {
                // The new number from the dialog goes straight to the update request.
                updateCanCardData(canCard, newCanCardDigit);
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onViewCreated() {

            }
        });
        dialog.show(getFragmentManager(), "");
    }

    private void updateCanCardData(CanCard canCard, String newCanCardDigit) {
        // The card is identified by its id; the outcome returns to onCompleted as
        // ActionUpdateCanCard.
        new ServiceUpdateCanCard(getActivity(), this, canCard.getId(), newCanCardDigit, true).run();
    }

    private void deleteACanCard(CanCard canCard) {
        new ServiceDeleteCanCard(getActivity(), this, canCard.getId(), true).run();
    }

    public void onGettingData() {
        getUserCanCards();
    }

    @Override
    public void onCompleted(ServiceResponse result) {
        // Late responses after the activity is gone or finishing are dropped, so no UI is touched
        // on a dead context.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (result == null) {
                Toast.makeText(getActivity(), "Can't get data", Toast.LENGTH_SHORT).show();
            } else {
                if (result.getAction() == ServiceAction.ActionGetUserCanCards) {
                    if (result.getResultCode() == 200) {
                        // Stored even when its list is null, but rows are redrawn only when a list
                        // is present.
                        responseUserCanCards = (ResponseUserCanCards) result.getData();
                        if (responseUserCanCards != null && responseUserCanCards.getList() != null) {
                            displayCards();
                        }
                    } else {
                        Utils.handleError(getActivity(), result, false);
                    }
                } else if (result.getAction() == ServiceAction.ActionCreateCanCard) {
                    if (result.getResultCode() == 200) {
                        ResponseCreateACanCard responseCreateACanCard = (ResponseCreateACanCard) result.getData();
                        Toast.makeText(getActivity(), "CAN Card " + responseCreateACanCard.getCanCard().getDigit() + " created successfully", Toast.LENGTH_SHORT).show();
                        // The input is cleared and the list reloaded, so the new card appears in
                        // the server's order.
                        etCanCardDigit.setText("");
                        getUserCanCards();
                        // The reward dialog is shown only when the response carries a non-empty
                        // achievement list.
                        if (responseCreateACanCard.getResponseAchievement() != null
                                && responseCreateACanCard.getResponseAchievement().getAchievementList() != null
                                && responseCreateACanCard.getResponseAchievement().getAchievementList().size() != 0) {
                            HelperRewardAchievement.showAchievementDialog(getActivity(), getFragmentManager(), responseCreateACanCard.getResponseAchievement().getAchievementList(), new OnPopUpListener() {
                                @Override
                                public void onClose() {

                                }

                                @Override
                                public void onGo() {
                                    Intent intent = new Intent(getActivity(), ActivityTabSaver.class);
                                    // REORDER_TO_FRONT brings an ActivityTabSaver already in the
                                    // task to the front instead of stacking a new one.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(intent);
                                }

                                @Override
                                public void onDone() {

                                }
                            });
                        }
                    } else {
                        Utils.handleError(getActivity(), result, false);
                    }
                } else if (result.getAction() == ServiceAction.ActionDeleteCanCard) {
                    if (result.getResultCode() == 200) {
                        // Delete and update both reload the full list instead of editing
                        // responseUserCanCards, so numbering and the default label come from the
                        // server's order.
                        getUserCanCards();
                    } else
                        Utils.handleError(getActivity(), result, false);
                } else if (result.getAction() == ServiceAction.ActionUpdateCanCard) {
                    if (result.getResultCode() == 200) {
                        getUserCanCards();
                    } else
                        Utils.handleError(getActivity(), result, false);
                }
            }
        }
    }

    @Override
    public ServiceListener getServiceListener() {
        return this;
    }

    @Override
    public void update(Observable observable, Object o) {
        // The notification argument is an integer mode; only card and authentication changes cause
        // a reload, and other modes are ignored.
        int mode = (Integer) o;
        if (mode == HelperObservable.CARD_CHANGES || mode == HelperObservable.AUTH_CHANGES)
            onGettingData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HelperObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
