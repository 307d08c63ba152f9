/*
 * Shows a one-button overlay. The caller sets OnTutorial before showing it, and the callback runs
 * before the dialog is dismissed.
 */
package com.fenralia.nets.dialog_fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenralia.nets.R;

/**
 * Full-screen hint over the first flash deal. Only its own button reports onClick; Back closes it
 * without reporting.
 */
public class DialogFragmentTutorialDeal extends DialogFragment {

    private OnTutorial onTutorial;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Translucent, full screen and without a title; the layout dims what lies behind.
        return new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_layout_tutorial_deal, container, false);
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onTutorial must be non-null by the time OK is tapped; it is called before
                // dismiss, while the fragment is still attached.
                onTutorial.onClick();
                dismiss();
            }
        });
        return view;
    }

    public void setOnTutorial(OnTutorial onTutorial) {
        this.onTutorial = onTutorial;
    }

    public interface OnTutorial {
        void onClick();
    }
}
