/*
 * Gift redemption screen. It reads a gift and an int id from the intent, then shows the gift
 * redeem fragment if an auth token is stored, or the login fragment if not. A later auth change
 * repeats that choice. goToVoucherRedemption shows a countdown dialog built from the redeemed
 * UserGift. When it ends, open wallet and detail screens are closed and a new wallet screen opens
 * on tab 1 with the gift.
 */
package com.fenralia.nets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.fenralia.nets.dialog_fragment.DialogFragmentVoucherRedemption;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.fragment.FragmentRedeemGift;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.model.Gift;
import com.fenralia.nets.model.UserGift;

public class ActivityRedeemGift extends ActivityRedeem {

    private Gift currentGift;
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void getRedeemObject() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // id falls back to -1 when the extra is missing, and it is forwarded to the fragment
            // unchanged.
            id = b.getInt("id", -1);
            currentGift = b.getParcelable(Const.GIFT_DETAIL);
            if (currentGift == null) {
                Toast.makeText(this, "Gift can't be found.", Toast.LENGTH_SHORT).show();
                // finish() does not end onCreate, so goToRedeem still runs after this.
                finish();
            }
        }
    }

    @Override
    public void goToRedeem() {
        String auth = HelperPreference.getAuthToken(this);
        // A valid stored token opens the gift fragment, and otherwise the login fragment is
        // pushed.
        if (Utils.isStringValid(auth)) {
            FragmentRedeemGift fragmentRedeemGift = new FragmentRedeemGift();
            Bundle b = new Bundle();
            b.putParcelable(Const.GIFT_DETAIL, currentGift);
            b.putInt("id", id);
            fragmentRedeemGift.setArguments(b);
            loadFragmentAndAddToBackStack(fragmentRedeemGift);
        } else {
            login();
        }
    }

    public void goToVoucherRedemption(final UserGift userGift) {
        // Back presses are ignored from this point until the screen closes.
        isCounting = true;

        DialogFragmentVoucherRedemption fragmentVoucherRedemption = new DialogFragmentVoucherRedemption();
        Bundle b = new Bundle();
        // Name, brand and code all come from the UserGift passed in, not from currentGift, and no
        // card is added.
        b.putString("name", userGift.getGift().getName());
        b.putParcelable("brand", userGift.getGift().getBrand());
        b.putString("redemption_code", userGift.getRedemptionCode());
        fragmentVoucherRedemption.setArguments(b);

        fragmentVoucherRedemption.setOnVoucherRedemption(new DialogFragmentVoucherRedemption.OnVoucherRedemption() {
            @Override
            public void onViewCreated() {
            }

            @Override
            public void onFinishCounting() {
                // Finishing any still-open wallet and detail screens first leaves only the new
                // wallet screen.
                if (ActivityMyWallet.getInstance() != null) {
                    ActivityMyWallet.getInstance().finish();
                }
                if (ActivityDetail.getInstance() != null) {
                    ActivityDetail.getInstance().finish();
                }

                Intent i = new Intent(getBaseContext(), ActivityMyWallet.class);
                i.putExtra("redeemed", true);
                i.putExtra("tab", 1);
                // Only the inner Gift is passed, not the whole UserGift.
                i.putExtra("gift_response", userGift.getGift());
                startActivity(i);
                finish();
            }
        });
        fragmentVoucherRedemption.show(getSupportFragmentManager(), "");
    }
}
