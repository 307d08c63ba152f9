/*
 * Wraps the shared login view from FragmentSectionLogin in the savers layout, so the logged-out
 * tab shows its own content with the standard login options added after it.
 */
package com.fenralia.nets.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenralia.nets.R;

/**
 * Savers tab content while logged out: an invitation above the login options. A login
 * fires observer 1, which makes the tab show FragmentSaversLogin.
 */
public class FragmentSaversLogout extends FragmentSectionLogin {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.fragment_layout_savers_logout, container, false);
        // root is passed as the container so the parent's view is built for this LinearLayout,
        // then added after the invitation already in the layout.
        root.addView(super.onCreateView(inflater, root, savedInstanceState));
        return root;
    }
}
