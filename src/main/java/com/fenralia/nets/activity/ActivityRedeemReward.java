/*
 * Reward redemption screen. It reads a UserReward from the intent, then shows the reward redeem
 * fragment if an auth token is stored, or the login fragment if not, and an auth change reruns
 * that choice. goToVoucherRedemption shows a countdown dialog for the redeemed reward. When it
 * ends, open wallet and detail screens are closed and a new wallet screen opens on tab 1 with the
 * reward.
 */
package com.fenralia.nets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.fenralia.nets.dialog_fragment.DialogFragmentVoucherRedemption;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.fragment.FragmentRedeemReward;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.model.UserReward;

public class ActivityRedeemReward extends ActivityRedeem {

    private UserReward currentReward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void getRedeemObject() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // If there are no extras, currentReward stays null and the screen does not close.
            currentReward = b.getParcelable("reward_detail");
            if (currentReward == null) {
                Toast.makeText(this, "Deal can't be found.", Toast.LENGTH_SHORT).show();
                // onCreate continues after finish(), so goToRedeem is still called.
                finish();
            }
        }
    }

    @Override
    public void goToRedeem() {
        String auth = HelperPreference.getAuthToken(this);
        // A valid token goes straight to the reward fragment, and otherwise login is shown.
        if (Utils.isStringValid(auth)) {
            FragmentRedeemReward fragmentRedeemReward = new FragmentRedeemReward();
            Bundle b = new Bundle();
            b.putParcelable("reward_detail", currentReward);
            fragmentRedeemReward.setArguments(b);
            loadFragmentAndAddToBackStack(fragmentRedeemReward);
        } else {
            login();
        }
    }

    public void goToVoucherRedemption(final UserReward userReward) {
        // Back is blocked while the countdown runs.
        isCounting = true;

        DialogFragmentVoucherRedemption fragmentVoucherRedemption = new DialogFragmentVoucherRedemption();
        Bundle b = new Bundle();
        // The dialog text and code come from the UserReward argument rather than from
        // currentReward.
        b.putString("name", userReward.getReward().getName());
        b.putParcelable("brand", userReward.getReward().getBrand());
        b.putString("redemption_code", userReward.getRedemptionCode());
        fragmentVoucherRedemption.setArguments(b);

        fragmentVoucherRedemption.setOnVoucherRedemption(new DialogFragmentVoucherRedemption.OnVoucherRedemption() {
            @Override
            public void onViewCreated() {
            }

            @Override
            public void onFinishCounting() {
                // Closing leftover wallet and detail screens keeps a single wallet screen after
                // the redirect.
                if (ActivityMyWallet.getInstance() != null) {
                    ActivityMyWallet.getInstance().finish();
                }
                if (ActivityDetail.getInstance() != null) {
                    ActivityDetail.getInstance().finish();
                }

                Intent i = new Intent(getBaseContext(), ActivityMyWallet.class);
                i.putExtra("redeemed", true);
                i.putExtra("tab", 1);
                // The whole UserReward is passed, whereas the gift screen passes only its inner
                // Gift.
                i.putExtra("reward_response", userReward);
                startActivity(i);
                finish();
            }
        });
        fragmentVoucherRedemption.show(getSupportFragmentManager(), "");
    }
}
