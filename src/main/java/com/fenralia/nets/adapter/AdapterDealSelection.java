/*
 * Builds one ViewPager page per Filter and supplies the pages through FragmentPagerAdapter.
 * setPagerItem clears and refills mFragments, picking the fragment type from each filter's name,
 * and getItem, getCount and getItemId all read that list. getItemPosition returns POSITION_NONE,
 * so after notifyDataSetChanged the pager removes its current pages and asks for them again.
 * getItemId gives each fragment instance its own id.
 */
package com.fenralia.nets.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenralia.nets.fragment.FragmentAllDeals;
import com.fenralia.nets.fragment.FragmentDealList;
import com.fenralia.nets.fragment.FragmentFilterDealsByBrand;
import com.fenralia.nets.model.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter to add / remove deals selection
 * Prime purpose of this adapter is to show
 * one page per deal filter
 */

public class AdapterDealSelection extends FragmentPagerAdapter {

    /**
     * Fragments are kept in filter order, so page i belongs to filter i.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private FragmentManager fm;


    public AdapterDealSelection(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    //Add all pager fragment to item
    public void setPagerItem(List<Filter> list) {

        if (mFragments != null)
            mFragments.clear();
        // Names are matched ignoring case, so "All Deals" gives FragmentAllDeals, "filter by
        // brands" gives FragmentFilterDealsByBrand, and any other name gives a FragmentDealList
        // that receives the filter as its "filter" argument. The list must be non-null.
        for (int i = 0; i < list.size(); i++) {
            Filter filter = list.get(i);
            if (filter.getName().equalsIgnoreCase("all deals")) {
                FragmentAllDeals fragment = new FragmentAllDeals();
                mFragments.add(fragment);
            } else if (filter.getName().equalsIgnoreCase("Filter by Brands")) {
                FragmentFilterDealsByBrand fragment = new FragmentFilterDealsByBrand();
                mFragments.add(fragment);
            } else {
                FragmentDealList fragment = new FragmentDealList();
                Bundle b = new Bundle();
                b.putParcelable("filter", list.get(i));
                fragment.setArguments(b);
                mFragments.add(fragment);
            }
        }
    }

    public ArrayList<Fragment> getPagerItems() {
        return mFragments;
    }

    @Override
    public Fragment getItem(int i) {
        return mFragments.get(i);
    }

    /**
     * Gives callers the same manager the pager uses to add and find its page fragments.
     */
    public FragmentManager getFm() {
        return fm;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * One id per fragment, so the pager's tag finds no old page for a rebuilt one.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(mFragments.get(position));
    }


}
