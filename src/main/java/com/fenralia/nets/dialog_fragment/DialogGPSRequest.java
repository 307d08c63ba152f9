/*
 * Reuses the confirm dialog's buttons and listener with a layout of its own, which must keep
 * btn_ok and btn_cancel.
 */
package com.fenralia.nets.dialog_fragment;

import com.fenralia.nets.R;

/**
 * Asks the user to turn on location. Okie lets the caller open the location settings; each
 * button notifies the listener and then dismisses.
 */
public class DialogGPSRequest extends DialogFragmentConfirm {

    @Override
    int getLayout() {
        return R.layout.dialog_layout_gps_request;
    }
}
