/*
 * Static help dialog with a single close button. It stays cancelable, so Back and a touch outside
 * also close it.
 */
package com.fenralia.nets.dialog_fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenralia.nets.R;

/**
 * Explains where the CAN number is printed on a card.
 */
public class DialogFragmentFindCanCard extends DialogBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_layout_find_can_card, container, false);
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
