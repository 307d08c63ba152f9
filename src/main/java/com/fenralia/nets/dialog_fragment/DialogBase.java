/*
 * Base for the app's small dialogs, each of which inflates its own layout in onCreateView.
 */
package com.fenralia.nets.dialog_fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Window;

/**
 * Floating dialog without a title and with a transparent window, so only the inflated layout is
 * drawn. The dialog exists before onCreateView, so subclasses may position it there.
 */
public class DialogBase extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // The feature must be requested before any content is set, and the fragment attaches its
        // view only after onCreateDialog returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    protected int dpToPx(float dp) {
        // Example: 20 dp at density 2.0 gives 40 px, and at density 1.5 gives 30 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
