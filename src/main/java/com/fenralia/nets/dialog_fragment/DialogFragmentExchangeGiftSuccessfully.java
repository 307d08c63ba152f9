/*
 * Confirms a completed exchange by showing the gift's name, read under the confirmation dialog's
 * key. The caller must set okClick before the user can tap OK.
 */
package com.fenralia.nets.dialog_fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenralia.nets.R;
import com.fenralia.nets.model.Gift;

/**
 * Tells the user the gift (under DialogFragmentExchangeGiftConfirmation.GIFT_DETAIL) was
 * exchanged. Only OK closes it, running the caller's click first.
 */
public class DialogFragmentExchangeGiftSuccessfully extends DialogBase {

    private View.OnClickListener okClick;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_layout_exchange_gift_successfully, container, false);
        // Not cancelable, so Back and touches outside are ignored, and okClick always runs before
        // the dialog goes away.
        setCancelable(false);
        Gift gift = getArguments().getParcelable(DialogFragmentExchangeGiftConfirmation.GIFT_DETAIL);
        ((TextView) view.findViewById(R.id.tv_gift_name)).setText(gift.getName());
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okClick.onClick(v);
                dismiss();
            }
        });
        return view;
    }

    public void setOkClick(View.OnClickListener okClick) {
        this.okClick = okClick;
    }
}
