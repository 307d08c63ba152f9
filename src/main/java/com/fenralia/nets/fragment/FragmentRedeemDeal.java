/*
 * Shows a deal's brand, logo and title for redemption, gets one location fix, and for deals
 * without NETS payment loads the user's CAN cards so one can be picked. onCreate reads the deal
 * from the arguments, and onCreateView builds the views, starts the location finder and fills the
 * data. Redeem Now needs a location, and for non-NETS deals also a stored default card id and a
 * picked card. createRedeem then records the nearest outlet and sends the request. onCompleted
 * handles both the card-list reply and the redeem reply, sharing userLocation, currentCanCard,
 * isNETS and currentOutletID with the click handlers.
 */
package com.fenralia.nets.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenralia.nets.NetsApplication;
import com.fenralia.nets.R;
import com.fenralia.nets.activity.ActivityBase;
import com.fenralia.nets.activity.ActivityRedeemDeal;
import com.fenralia.nets.activity.ActivityTabSaver;
import com.fenralia.nets.custom_interface.OnPopUpListener;
import com.fenralia.nets.dialog_fragment.DialogFragmentFindCanCard;
import com.fenralia.nets.dialog_fragment.DialogFragmentRedemptionError;
import com.fenralia.nets.dialog_fragment.DialogFragmentRegisterCanCard;
import com.fenralia.nets.dialog_fragment.DialogGPSRequest;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.helper.HelperLocalytics;
import com.fenralia.nets.helper.HelperObservable;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.helper.HelperRewardAchievement;
import com.fenralia.nets.location.LocationApi;
import com.fenralia.nets.location.LocationFinder;
import com.fenralia.nets.model.CanCard;
import com.fenralia.nets.model.Deal;
import com.fenralia.nets.model.Outlet;
import com.fenralia.nets.request.ServiceAction;
import com.fenralia.nets.request.ServiceCreateARedeemDeal;
import com.fenralia.nets.request.ServiceGetUserCanCard;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceResponse;
import com.fenralia.nets.response.ResponseCreateACanCard;
import com.fenralia.nets.response.ResponseRedeemADeal;
import com.fenralia.nets.response.ResponseUserCanCards;

import java.util.HashMap;

public class FragmentRedeemDeal extends Fragment implements ServiceListener, LocationFinder.LocationFoundCallbackInterface {
    private TextView tvBrandName, tvTitle, tvCanNumber, btnLater, btnRedeemNow;
    private Deal currentDeal;
    private ResponseUserCanCards responseUserCanCards;
    /**
     * Null until the card list loads, then the first card, then whichever row the user taps. It is
     * sent as the card digit for non-NETS redeems.
     */
    private CanCard currentCanCard;
    private ImageView ivBrandLogo;
    private LinearLayout lnCanCardContainer;
    /**
     * Reset to null each time the view is built and set only by locationFound, so Redeem Now waits
     * for a fix from this view.
     */
    private Location userLocation;
    private LocationFinder locationFinder;
    private TextView tvThreeMinutes;
    /**
     * Request code for the location settings screen. onActivityResult matches it to retry the
     * location fix.
     */
    private final static int ENABLE_GPS = 1005;
    /**
     * Set by fillData from the deal's payment options. When true, no card is loaded or required
     * and an empty digit is sent.
     */
    private boolean isNETS = false;
    /**
     * Stays -1 until sendRedeemLocalytic finds a nearest outlet, and is sent as the outlet of the
     * redeem.
     */
    int currentOutletID = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a deal there is nothing to show (getData finishes the host when the arguments
        // lack it), so no view is built.
        if (currentDeal == null) {
            return null;
        }
        View v = inflater.inflate(R.layout.fragment_layout_redeem_deal, container, false);
        // Clears any fix from an earlier view, so the GPS dialog shows until locationFound
        // delivers a new one.
        userLocation = null;
        initViews(v);
        fillData();
        return v;
    }

    private void getData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            currentDeal = bundle.getParcelable("deal_detail");
            Log.d("2359", "in range current deal:: " + (currentDeal == null));
            if (currentDeal == null) {
                Toast.makeText(getActivity(), "Can't get deal data", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        } else {
            Log.d("2359", "current deal:: bundle null");
        }
    }

    private void initViews(View v) {
        ((ActivityBase) getActivity()).changeTitle("Redemption");
        tvBrandName = (TextView) v.findViewById(R.id.brand_name);
        tvTitle = (TextView) v.findViewById(R.id.deal_title);
        tvCanNumber = (TextView) v.findViewById(R.id.tv_can_card_digit);
        btnLater = (TextView) v.findViewById(R.id.btn_later);
        btnRedeemNow = (TextView) v.findViewById(R.id.btn_redeem_now);
        ivBrandLogo = (ImageView) v.findViewById(R.id.brand_logo);
        tvThreeMinutes = (TextView) v.findViewById(R.id.tv_3_minutes);
        tvThreeMinutes.setText(Html.fromHtml(getResources().getString(R.string.have_3_minutes)));
        lnCanCardContainer = (LinearLayout) v.findViewById(R.id.can_card_container);
        // The card list starts empty and hidden, and showCanCards fills it after the card service
        // replies.
        lnCanCardContainer.removeAllViews();
        lnCanCardContainer.setVisibility(View.GONE);
        tvCanNumber = (TextView) v.findViewById(R.id.tv_can_card);
        setListeners();
        // Asks for a single update; when it arrives, locationFound stores it in userLocation.
        locationFinder = new LocationFinder.Builder(getActivity(), this).setSingleUpdate(true).build();
        locationFinder.findLocation();
    }

    private void setListeners() {
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        btnRedeemNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-NETS deals need a stored default card id and a card from the loaded list.
                // Without either, the register dialog opens and no redeem is sent.
                if (!isNETS) {
                    String cardId = HelperPreference.getDefaultCanCard(getActivity());
                    if (!Utils.isStringValid(cardId) || currentCanCard == null) {
                        showRegisterANewCard();
                        return;
                    }
                }
                if (userLocation == null) {
                    showGPSPopup();
                } else {
                    createRedeem();
                }
            }
        });
        tvCanNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card label acts as a toggle: selecting it shows the card list and
                // deselecting it hides the list again.
                tvCanNumber.setSelected(!tvCanNumber.isSelected());
                lnCanCardContainer.setVisibility(tvCanNumber.isSelected() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void createRedeem() {
        // Must run before the request, because it sets currentOutletID, which both redeem calls
        // below pass as the outlet.
        sendRedeemLocalytic();
        if (isNETS) {
            // NETS deals have no CAN card, so an empty card digit is sent.
            new ServiceCreateARedeemDeal(getActivity(), this, currentOutletID, currentDeal.getId(), "", userLocation.getLatitude(), userLocation.getLongitude(), true).run();
        } else {
            new ServiceCreateARedeemDeal(getActivity(), this, currentOutletID, currentDeal.getId(), currentCanCard.getDigit(), userLocation.getLatitude(), userLocation.getLongitude(), true).run();
        }
    }

    // Tags the redeem event and remembers the outlet closest to the user
    private void sendRedeemLocalytic() {
        // Builds the event parameters (deal id, name and, when found, the nearest outlet's id)
        // before tagging the event.
        HashMap<String, String> param = new HashMap<>();
        param.put("deal_id", currentDeal.getId() + "");
        param.put("deal_name", currentDeal.getName());
        Outlet closestOutlet = null;
        float currentDistance = 0;
        // One-element array reused by Location.distanceBetween, which writes the distance in
        // metres into index 0.
        float results[] = {-1};
        // Linear scan for the minimum distance. The first outlet seeds the best, and later ones
        // replace it only when strictly closer. For example, outlets at 300 m then 120 m leave the
        // 120 m outlet; on a tie the earlier outlet stays.
        for (Outlet outlet : currentDeal.getOutlets()) {
            if (closestOutlet == null) {
                closestOutlet = outlet;
                Location.distanceBetween(outlet.getLatitude(), outlet.getLongitude(), userLocation.getLatitude(), userLocation.getLongitude(), results);
                currentDistance = results[0];
            } else {
                Location.distanceBetween(outlet.getLatitude(), outlet.getLongitude(), userLocation.getLatitude(), userLocation.getLongitude(), results);
                if (results[0] < currentDistance) {
                    closestOutlet = outlet;
                    currentDistance = results[0];
                }
            }
        }
        // With no outlets, no outlet_id is tagged and currentOutletID keeps its previous value.
        if (closestOutlet != null) {
            param.put("outlet_id", closestOutlet.getId() + "");
            currentOutletID = closestOutlet.getId();
        }
        HelperLocalytics.tagEventWithParams(Deal.REDEEM_DEAL_EVENT_NAME, param);

    }

    private void fillData() {
        tvBrandName.setText(currentDeal.getBrand().getName());
        ImageLoader.getInstance().displayImage(currentDeal.getBrand().getLogo(), ivBrandLogo, NetsApplication.getImageOption());
        tvTitle.setText(currentDeal.getName());
        // Deals whose payment options mention NETS hide the card picker and skip loading cards.
        // All others show the card label and fetch the card list.
        if (currentDeal.getPaymentOptions() != null && currentDeal.getPaymentOptions().contains("NETS")) {
            lnCanCardContainer.setVisibility(View.GONE);
            tvCanNumber.setVisibility(View.GONE);
            isNETS = true;
        } else {
            isNETS = false;
            lnCanCardContainer.setVisibility(View.GONE);
            tvCanNumber.setVisibility(View.VISIBLE);
            getUserCanCards();
        }
    }

    /**
     * Returns true only when both flags from LocationApi.checkGpsEnable are true, and in that case
     * also restarts the location finder.
     */
    private boolean checkGPS() {
        boolean gps;
        boolean[] isLocationServiceOn = LocationApi.checkGpsEnable(getActivity());
        if (isLocationServiceOn[0] && isLocationServiceOn[1]) {
            locationFinder.findLocation();
            Log.d("2359", "gps true");
            gps = true;
        } else {
            Log.d("2359", "gps false");
            gps = false;
        }
        return gps;
    }

    private void showGPSPopup() {
        DialogGPSRequest dialogGPSRequest = new DialogGPSRequest();
        dialogGPSRequest.setOnSelectOptionListener(new DialogGPSRequest.OnSelectOption() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOkie() {
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // The settings screen's result comes back through onActivityResult, which asks for
                // a location fix again.
                startActivityForResult(myIntent, ENABLE_GPS);

            }
        });
        dialogGPSRequest.show(getFragmentManager(), "");
    }

    private void getUserCanCards() {
        // Cards are fetched only when Utils.checkAuthen passes; otherwise the picker stays empty
        // and Redeem Now opens the register dialog.
        if (Utils.checkAuthen(getActivity())) {
            new ServiceGetUserCanCard(getActivity(), this, true).run();
        }
    }

    @Override
    public void onCompleted(ServiceResponse result) {
        // A reply can arrive after the host activity is gone or finishing, so it is dropped then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (result == null) {
            Toast.makeText(getActivity(), "Can't get data", Toast.LENGTH_SHORT).show();
            return;
        } else if (result.getAction() == ServiceAction.ActionGetUserCanCards) {
            if (result.getResultCode() == 200) {
                responseUserCanCards = (ResponseUserCanCards) result.getData();
                // A null body or null list leaves the picker as it is. An empty list goes to
                // displayCard, which opens the register dialog.
                if (responseUserCanCards != null && responseUserCanCards.getList() != null) {
                    displayCard();
                }
            } else {
                Utils.handleError(getActivity(), result, false);
            }
        } else if (result.getAction() == ServiceAction.ActionCreateARedeemDeal) {
            // On success the host gets the redeem response, the chosen card (still null for NETS
            // deals) and the NETS flag. Any other code shows the redemption error dialog.
            if (result.getResultCode() == 200) {
                ((ActivityRedeemDeal) getActivity()).goToVoucherRedemption((ResponseRedeemADeal) result.getData(), currentCanCard, isNETS);
            } else {
                DialogFragmentRedemptionError dialogFragmentRedemptionError = DialogFragmentRedemptionError.getInstance(currentDeal.getName(), currentDeal.getBrand(), result);
                dialogFragmentRedemptionError.show(getFragmentManager(), "");
            }
        }
    }

    private void displayCard() {
        if (responseUserCanCards.getList().size() == 0) {
            showRegisterANewCard();
        } else {
            // Old rows are removed first, because the list is reloaded after a card is registered
            // and rows would otherwise repeat.
            lnCanCardContainer.removeAllViews();
            showCanCards();
        }
    }

    private void showCanCards() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < responseUserCanCards.getList().size(); i++) {
            final CanCard canCard = responseUserCanCards.getList().get(i);
            final View v = inflater.inflate(R.layout.item_select_can_card, null);
            final TextView tvCard = (TextView) v.findViewById(R.id.can_card_digit);
            ImageView view = (ImageView) v.findViewById(R.id.can_card_mark);
            // Labels are numbered from 1, e.g. the first card with digit 1234 reads "CAN 01: 1234
            // (Default)".
            String cardString = "CAN 0" + (i + 1) + ": " + canCard.getDigit();
            // The first card in the list is treated as the default. It becomes currentCanCard, is
            // marked selected and fills the main label.
            if (i == 0) {
                currentCanCard = canCard;
                cardString += " (Default)";
                v.setSelected(true);
                tvCanNumber.setText(Html.fromHtml(cardString));
            }
            tvCard.setText(Html.fromHtml(cardString));
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the row's full label, including "(Default)" for the first card, into
                    // the main card label and closes the list.
                    tvCanNumber.setText(Html.fromHtml(tvCard.getText().toString()));
                    currentCanCard = canCard;
                    lnCanCardContainer.setVisibility(View.GONE);
                    tvCanNumber.setSelected(false);
                    checkSelectedCard(v);
                }
            });
            lnCanCardContainer.addView(v);
        }
    }

    /**
     * Keeps at most one row marked: every child is cleared before the tapped row is selected.
     */
    private void checkSelectedCard(View v) {
        for (int k = 0; k < lnCanCardContainer.getChildCount(); k++) {
            lnCanCardContainer.getChildAt(k).setSelected(false);
        }
        v.setSelected(true);
    }

    private void showRegisterANewCard() {
        DialogFragmentRegisterCanCard dialogFragmentRegisterCanCard = new DialogFragmentRegisterCanCard();
        dialogFragmentRegisterCanCard.setOnSelectOptionListener(new DialogFragmentRegisterCanCard.OnSelectOption() {
            @Override
            public void onViewCreated() {

            }

            @Override
            public void onGoBackPress() {
                getActivity().finish();
            }

            @Override
            public void onUserDismiss() {
                Log.d("2359", "User Dismiss");
            }

            @Override
            public void onRegisterSuccess(ResponseCreateACanCard responseCreateACanCard) {
                // Reloading the list makes the first card the current one again and lets Redeem
                // Now proceed.
                getUserCanCards();
                HelperObservable.getInstance().triggerSpecificObservers(HelperObservable.CARD_CHANGES);
                // The achievement dialog opens only when the register reply carries a non-empty
                // achievement list.
                if (responseCreateACanCard.getResponseAchievement() != null && responseCreateACanCard.getResponseAchievement().getAchievementList() != null && responseCreateACanCard.getResponseAchievement().getAchievementList().size() != 0) {
                    HelperRewardAchievement.showAchievementDialog(getActivity(), getFragmentManager(), responseCreateACanCard.getResponseAchievement().getAchievementList(), new OnPopUpListener() {
                        @Override
                        public void onDone() {
                        }

                        @Override
                        public void onClose() {
                        }

                        @Override
                        public void onGo() {
                            Intent intent = new Intent(getActivity(), ActivityTabSaver.class);
                            // Brings an existing instance of that activity forward instead of
                            // stacking a new one, then this host finishes.
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                            getActivity().finish();
                        }

                    });
                }

            }

            @Override
            public void onSeeInstruction() {
                Log.d("2359", "clicked");
                DialogFragmentFindCanCard dialogFragmentFindCanCard = new DialogFragmentFindCanCard();
                dialogFragmentFindCanCard.show(getFragmentManager(), "");
            }

        });
        dialogFragmentRegisterCanCard.show(getFragmentManager(), "");
    }

    @Override
    public ServiceListener getServiceListener() {
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ENABLE_GPS) {
            // The fix is retried whatever the settings screen returned; if location is still off,
            // no fix may come and the GPS dialog shows again on the next tap.
            locationFinder.findLocation();
        }
    }

    @Override
    public void locationFound(Double lat, Double lng) {
        // A null coordinate leaves userLocation unchanged, so a failed fix keeps Redeem Now on the
        // GPS dialog.
        if (lat != null && lng != null) {
            userLocation = new Location("User Location");
            userLocation.setLatitude(lat);
            userLocation.setLongitude(lng);
        }

    }
}
