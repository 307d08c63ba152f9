/*
 * Inflates whichever layout resource the caller passes as the "layout" int argument and adds
 * nothing else to it.
 */
package com.fenralia.nets.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentImage extends Fragment {

    private int mLayoutId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        readLayoutId();
        return getLayout(inflater, container);
    }

    private void readLayoutId() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Gives -1 when the bundle lacks the "layout" key; with no arguments at all mLayoutId
            // keeps its default of 0.
            mLayoutId = bundle.getInt("layout", -1);
        }
    }

    private View getLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(mLayoutId, container, false);
    }
}
