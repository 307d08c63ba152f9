/*
 * Deal redemption screen. It reads the deal from the intent, then shows the deal redeem fragment
 * if an auth token is stored, or the login fragment if not. After a successful redemption, the
 * fragment side calls goToVoucherRedemption, which shows a countdown dialog with the redemption
 * code. When the countdown ends, any open wallet and detail screens are closed, and a new wallet
 * screen opens with the deal response.
 */
package com.fenralia.nets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.fenralia.nets.dialog_fragment.DialogFragmentVoucherRedemption;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.fragment.FragmentRedeemDeal;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.model.CanCard;
import com.fenralia.nets.model.Deal;
import com.fenralia.nets.response.ResponseRedeemADeal;

public class ActivityRedeemDeal extends ActivityRedeem {
    private Deal currentDeal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void getRedeemObject() {
        Bundle b = getIntent().getExtras();
        // With no extras at all, currentDeal stays null and the screen stays open.
        if (b != null) {
            currentDeal = b.getParcelable("deal_detail");
            if (currentDeal == null) {
                Toast.makeText(this, "Deal can't be found.", Toast.LENGTH_SHORT).show();
                // finish() does not stop onCreate, so the base class still calls goToRedeem right
                // after this.
                finish();
            }
        }
    }

    @Override
    public void goToRedeem() {
        String auth = HelperPreference.getAuthToken(this);
        // The stored token chooses the path: a valid one opens the deal fragment, and anything
        // else opens login. A later auth change runs this again.
        if (Utils.isStringValid(auth)) {
            FragmentRedeemDeal fragmentRedeemDeal = new FragmentRedeemDeal();
            Bundle b = new Bundle();
            b.putParcelable("deal_detail", currentDeal);
            fragmentRedeemDeal.setArguments(b);
            loadFragmentAndAddToBackStack(fragmentRedeemDeal);
        } else {
            login();
        }
    }

    /**
     * When isNets is false, the card goes to the dialog as user_can_card. When it is true, no card
     * is passed.
     */
    public void goToVoucherRedemption(final ResponseRedeemADeal responseRedeemADeal, CanCard canCard, boolean isNets) {
        // From here on, back presses are ignored, so the countdown cannot be left early.
        isCounting = true;

        DialogFragmentVoucherRedemption fragmentVoucherRedemption = new DialogFragmentVoucherRedemption();
        Bundle b = new Bundle();
        if (!isNets) {
            b.putParcelable("user_can_card", canCard);
        }
        b.putString("name", currentDeal.getName());
        b.putParcelable("brand", currentDeal.getBrand());
        b.putString("redemption_code", responseRedeemADeal.getRedeem().getRedemptionCode());
        fragmentVoucherRedemption.setArguments(b);

        fragmentVoucherRedemption.setOnVoucherRedemption(new DialogFragmentVoucherRedemption.OnVoucherRedemption() {
            @Override
            public void onViewCreated() {
            }

            @Override
            public void onFinishCounting() {
                // Closing any wallet and detail screens that are still open before starting a new
                // wallet screen leaves a single wallet screen behind.
                if (ActivityMyWallet.getInstance() != null) {
                    ActivityMyWallet.getInstance().finish();
                }
                if (ActivityDetail.getInstance() != null) {
                    ActivityDetail.getInstance().finish();
                }

                Intent i = new Intent(getBaseContext(), ActivityMyWallet.class);
                // No tab extra is set here, unlike the gift and reward screens, which both pass
                // tab 1.
                i.putExtra("redeemed", true);
                i.putExtra("deal_response", responseRedeemADeal);
                startActivity(i);
                // This screen closes as well, so back from the wallet does not return to the
                // countdown.
                finish();
            }
        });
        fragmentVoucherRedemption.show(getSupportFragmentManager(), "");
    }
}
