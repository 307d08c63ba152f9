/*
 * Two-page wallet that shows bookmarks and rewards fragments in a ViewPager. Two text tabs switch
 * pages and mark which one is selected. It needs a stored auth token; without one it shows a login
 * prompt and closes before building any views. Intent extras choose the starting tab and pass a
 * redeemed flag plus the redeemed deal, reward and gift to the fragments. The most recently
 * created instance is kept in a static field returned by getInstance.
 */
package com.fenralia.nets.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenralia.nets.R;
import com.fenralia.nets.adapter.AdapterMyWallet;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.fragment.FragmentBookmark;
import com.fenralia.nets.fragment.FragmentReward;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.model.Gift;
import com.fenralia.nets.model.UserReward;
import com.fenralia.nets.response.ResponseRedeemADeal;

import java.util.ArrayList;

public class ActivityMyWallet extends FragmentActivity {

    private ViewPager viewPager;

    private int tab;
    private ResponseRedeemADeal responseRedeemADeal;
    private UserReward responseUserReward;
    private Gift responseGift;
    private AdapterMyWallet adapterMyWallet;

    private TextView tvMyBookmark, tvMyRewards;
    /**
     * Assigned on every onCreate, even when the screen closes for lack of a token, and not cleared
     * here.
     */
    private static ActivityMyWallet activity;

    public static ActivityMyWallet getInstance() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_my_wallet);
        activity = this;
        String auth = HelperPreference.getAuthToken(getBaseContext());
        if (!Utils.isStringValid(auth)) {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.please_login), Toast.LENGTH_SHORT).show();
            finish();
        } else {

            init();

            initFragment();
        }
    }

    private void init() {
        viewPager = (ViewPager) findViewById(R.id.mywallet_ViewPager);
        // A limit of 2 keeps both pages alive, so switching tabs does not recreate either
        // fragment.
        viewPager.setOffscreenPageLimit(2);

        tvMyBookmark = (TextView) findViewById(R.id.mybookmark);
        tvMyRewards = (TextView) findViewById(R.id.myrewards);

        tvMyRewards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });

        tvMyBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
    }

    private void initFragment() {
        Bundle bundle = getIntent().getExtras();
        // Without extras both fragments get false and null data and the tab stays 0.
        boolean redeemed = false;

        if (bundle != null) {
            redeemed = bundle.getBoolean("redeemed", false);
            responseRedeemADeal = bundle.getParcelable("deal_response");
            tab = bundle.getInt("tab", 0);
            responseUserReward = bundle.getParcelable("reward_response");
            responseGift = bundle.getParcelable("gift_response");
        }

        Fragment fragmentMyBookmarks = FragmentBookmark.getInstance(redeemed, responseRedeemADeal);
        Fragment fragmentMyRewards = FragmentReward.getInstance(redeemed, responseUserReward, responseGift);
        // Insertion order sets page index: 0 is bookmarks and 1 is rewards, matching selectTab and
        // the tab listeners.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(fragmentMyBookmarks);
        fragments.add(fragmentMyRewards);
        adapterMyWallet = new AdapterMyWallet(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapterMyWallet);
        selectTab(tab);
    }

    /**
     * Any index other than 0 marks the rewards tab selected, while the pager gets the raw index.
     */
    private void selectTab(int tab) {
        viewPager.setCurrentItem(tab);
        if (tab == 0) {
            tvMyBookmark.setSelected(true);
            tvMyRewards.setSelected(false);
        } else {
            tvMyBookmark.setSelected(false);
            tvMyRewards.setSelected(true);
        }
    }
}
