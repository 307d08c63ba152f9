/*
 * Wraps the shared login view from FragmentSectionLogin in the redeem screen's own layout. The
 * redeem flow gets the same login options inside its own surrounding content, and only view
 * creation is overridden here.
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
 * Login step of the redeem screens. A login fires observer 1, which makes ActivityRedeem show
 * the redeem fragment.
 */
public class FragmentRedeemLogin extends FragmentSectionLogin {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.fragment_layout_redeem_login, container, false);
        // root is passed as the container so the parent's view is built for this LinearLayout; it
        // is then appended after the layout's own children.
        root.addView(super.onCreateView(inflater, root, savedInstanceState));
        return root;
    }
}
