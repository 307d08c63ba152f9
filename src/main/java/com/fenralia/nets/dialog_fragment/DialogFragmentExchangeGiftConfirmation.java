/*
 * Shows a gift's name and its price in jars, taken from the fragment arguments. The caller must
 * put the Gift under GIFT_DETAIL and set okClick before the dialog is shown.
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
 * Asks to confirm exchanging jars for the gift passed under GIFT_DETAIL. OK runs the caller's
 * click and dismisses; Cancel only dismisses.
 */
public class DialogFragmentExchangeGiftConfirmation extends DialogBase {
    public static final String GIFT_DETAIL = "gift_detail";

    private View.OnClickListener okClick;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_layout_exchange_gift_confirmation, container, false);
        // Example: 1 jar picks the singular string and 3 jars the plural, each formatted with the
        // count; 0 jars also gets the singular form.
        Gift gift = getArguments().getParcelable(GIFT_DETAIL);
        ((TextView) view.findViewById(R.id.tv_gift_name)).setText(gift.getName());
        // Same wording as the price in the gift list.
        ((TextView) view.findViewById(R.id.tv_gift_price)).setText(String.format(getString(
                gift.getNumberOfJars() > 1 ? R.string.price_marble_jar_plural : R.string.price_marble_jar_singular),
                gift.getNumberOfJars()));
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's action runs before dismiss. The dialog stays cancelable, so Back or
                // a touch outside closes it the same way Cancel does.
                okClick.onClick(v);
                dismiss();
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    public void setOkClick(View.OnClickListener okClick) {
        this.okClick = okClick;
    }
}
