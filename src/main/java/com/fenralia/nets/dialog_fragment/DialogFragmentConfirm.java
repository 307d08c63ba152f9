/*
 * A two-button confirmation whose layout a subclass can swap through getLayout, while the button
 * wiring and the listener stay the same.
 */
package com.fenralia.nets.dialog_fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenralia.nets.R;

/**
 * Asks whether to apply the selection. Each button notifies the listener and then dismisses; Back
 * does not close it, so one of the two answers is always given.
 */
public class DialogFragmentConfirm extends DialogBase {

    private OnSelectOption onSelectOption;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        // Blocks both Back and a touch outside, so the dialog closes only through its buttons.
        setCancelable(false);
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before either button is tapped. It is called before
                // dismiss, so it runs while the fragment is still attached.
                onSelectOption.onOkie();
                dismiss();
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectOption.onCancel();
                dismiss();
            }
        });
        return view;
    }

    /**
     * Package-private hook that DialogGPSRequest overrides; any other layout must also contain
     * btn_ok and btn_cancel.
     */
    int getLayout() {
        return R.layout.dialog_layout_confirm;
    }

    public void setOnSelectOptionListener(OnSelectOption onSelectOption) {
        this.onSelectOption = onSelectOption;
    }

    public interface OnSelectOption {
        void onCancel();

        void onOkie();
    }
}
