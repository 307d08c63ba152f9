/*
 * Reads the item from the intent and builds the detail fragment only on a fresh start. Ids arrive
 * as strings and are turned into ints: a missing id becomes 0 and a missing type falls back to
 * DEAL. The static field gives other code the latest detail screen. A successful share closes the
 * fragment's share dialog, and login outcomes are ignored here.
 */
package com.fenralia.nets.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fenralia.nets.R;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.fragment.FragmentDetail;
import com.fenralia.nets.request.ServiceResponse;

/**
 * Hosts FragmentDetail for a deal, reward or gift (ids arrive as Strings), or for NETS30, which
 * is shown like a deal.
 */
public class ActivityDetail extends FacebookLoginShareActivity {

    /**
     * The most recently created detail screen, which may already be finished.
     */
    private static ActivityDetail activity;
    private FragmentDetail fragmentDetail;

    public static ActivityDetail getInstance() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, so getInstance returns this screen even when onCreate returns
        // early after a restore.
        activity = this;
        Intent i = getIntent();
        Const.ITEM_TYPE type = (Const.ITEM_TYPE) i.getSerializableExtra(Const.ITEM_TYPE_CODE);
        // A recreated screen keeps the fragment its fragment manager restored.
        if (savedInstanceState != null) {
            fragmentDetail = (FragmentDetail) getSupportFragmentManager().findFragmentById(R.id.content_fragment);
            return;
        }
        fragmentDetail = FragmentDetail.getInstance(parseId(i.getStringExtra("id")),
                parseId(i.getStringExtra("id_gift")), type == null ? Const.ITEM_TYPE.DEAL : type,
                i.getBooleanExtra("is_net30", false), i.getBooleanExtra(Const.IS_GIFT_EXCHANGED, false),
                i.getBooleanExtra(Const.IS_GIFT_REDEEMED, false));
        getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, fragmentDetail).commit();
    }

    private static int parseId(String id) {
        // Example: "42" gives 42 and null gives 0. A string that is present but not a number
        // throws NumberFormatException.
        return id == null ? 0 : Integer.parseInt(id);
    }

    @Override
    void onFacebookLoginSuccess(ServiceResponse serviceResponse) {
    }

    @Override
    void onFacebookLoginFail() {
    }

    @Override
    void onFacebookShareSuccess() {
        // The fragment must have created dialogShareDealReward before a share can succeed.
        fragmentDetail.dialogShareDealReward.dismiss();
    }
}
