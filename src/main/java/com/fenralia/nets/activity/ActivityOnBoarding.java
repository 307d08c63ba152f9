/*
 * Walkthrough pager with next and previous arrows and a done button that opens ActivityLogin and
 * closes this screen. The first-use preference is cleared as soon as the screen opens, before any
 * page is viewed. A page-change listener toggles the controls. The first page shows only next, the
 * page at the pager's child count minus one shows previous and done, and pages between show both
 * arrows.
 */
package com.fenralia.nets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenralia.nets.R;
import com.fenralia.nets.adapter.AdapterOnBoarding;
import com.fenralia.nets.helper.HelperPreference;

public class ActivityOnBoarding extends FragmentActivity {

    private AdapterOnBoarding adapterOnBoarding;
    private ViewPager viewPager;

    private ImageView ivNext;
    private ImageView ivPrevious;
    private TextView tvDone;
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_onboarding);

        init();
    }

    private void init() {
        HelperPreference.setFirstUse(this, false);
        adapterOnBoarding = new AdapterOnBoarding(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.onboarding_ViewPager);
        viewPager.setAdapter(adapterOnBoarding);
        // Keeps up to 8 pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(8);

        ivNext = (ImageView) findViewById(R.id.next);
        ivPrevious = (ImageView) findViewById(R.id.previous);
        tvDone = (TextView) findViewById(R.id.done);

        setListeners();
    }

    private void setListeners() {
        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next moves forward while the current index is below getChildCount, the number of
                // page views the pager holds at that moment.
                if (viewPager.getCurrentItem() < viewPager.getChildCount()) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });
        ivPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 has no earlier page, so previous does nothing there.
                if (viewPager.getCurrentItem() >= 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
            }
        });
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), ActivityLogin.class);
                startActivity(intent);
                finish();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    ivPrevious.setVisibility(View.GONE);
                    ivNext.setVisibility(View.VISIBLE);
                    tvDone.setVisibility(View.GONE);
                } else if (position == viewPager.getChildCount() - 1) {
                    ivPrevious.setVisibility(View.VISIBLE);
                    ivNext.setVisibility(View.GONE);
                    tvDone.setVisibility(View.VISIBLE);
                } else {
                    ivPrevious.setVisibility(View.VISIBLE);
                    ivNext.setVisibility(View.VISIBLE);
                    tvDone.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Setting page 0 while already on it does not fire onPageSelected, so the first-page
        // button state is set by hand below.
        viewPager.setCurrentItem(0);
        ivPrevious.setVisibility(View.GONE);
        ivNext.setVisibility(View.VISIBLE);
        tvDone.setVisibility(View.GONE);
    }
}
