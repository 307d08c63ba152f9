package com.fenralia.nets.dialog_fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenralia.nets.R;

/**
 * Asks the user to turn on location. Okie lets the caller open the location settings; each
 * button notifies the listener and then dismisses.
 */
public class DialogGPSRequest extends DialogBase {

    private OnSelectOption onSelectOption;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_layout_gps_request, container, false);
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectOption != null)
                    onSelectOption.onOkie();
                dismiss();
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectOption != null)
                    onSelectOption.onCancel();
                dismiss();
            }
        });
        return view;
    }

    public void setOnSelectOptionListener(OnSelectOption onSelectOption) {
        this.onSelectOption = onSelectOption;
    }

    public interface OnSelectOption {
        void onOkie();

        void onCancel();
    }
}
