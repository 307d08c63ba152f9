/*
 * Base for deal pages: a list/grid flag and a method that flips it.
 */
package com.fenralia.nets.fragment;

import android.support.v4.app.Fragment;

public abstract class FragmentDealsBasic extends Fragment {
    public boolean isShowingListView = false;

    abstract void switchLayoutStyle();
}
