/*
 * Builds eight FragmentImage pages for a ViewPager, each told which layout to inflate through its
 * "layout" argument. All fragments are created once in the constructor, and getItem hands back the
 * stored instance for a position, so the page count is the size of that list. The first four pages
 * use the onboarding layouts, and the last four reuse the same tutorial saver layouts that
 * AdapterTutorialSaver shows.
 */
package com.fenralia.nets.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenralia.nets.R;
import com.fenralia.nets.fragment.FragmentImage;

import java.util.ArrayList;

public class AdapterOnBoarding extends FragmentPagerAdapter {
    public static final int NUMBER_PAGES = 8;

    private ArrayList<Fragment> mFragments = new ArrayList<>();

    public AdapterOnBoarding(FragmentManager fm) {
        super(fm);

        // NUMBER_PAGES must not exceed the cases in getLayoutId, since a position with no case
        // would pass layout id 0 to its fragment.
        for (int i = 0; i < NUMBER_PAGES; ++i) {
            FragmentImage fragmentOnBoarding = new FragmentImage();

            Bundle bundle = new Bundle();
            bundle.putInt("layout", getLayoutId(i));
            fragmentOnBoarding.setArguments(bundle);

            mFragments.add(fragmentOnBoarding);
        }
    }

    private int getLayoutId(int position) {
        int layoutId = 0;

        switch (position) {
            case 0:
                layoutId = R.layout.fragment_layout_onboarding_1;
                break;
            case 1:
                layoutId = R.layout.fragment_layout_onboarding_2;
                break;
            case 2:
                layoutId = R.layout.fragment_layout_onboarding_3;
                break;
            case 3:
                layoutId = R.layout.fragment_layout_onboarding_4;
                break;

            case 4:
                layoutId = R.layout.item_tutorial_saver_1;
                break;
            case 5:
                layoutId = R.layout.item_tutorial_saver_2;
                break;
            case 6:
                layoutId = R.layout.item_tutorial_saver_3;
                break;
            case 7:
                layoutId = R.layout.item_tutorial_saver_4;
                break;
        }

        return layoutId;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
