/*
 * Before the dialog is shown, the caller must set the source label, the filter list, the selected
 * position and the listener, because onCreateView reads all of them. Each filter gets a padded
 * text row; tapping one reports the filter with its index and then dismisses. The listener hears
 * onViewCreated once the rows exist and onDismiss on every close, whether by a choice or by Back,
 * so the caller can react to the list opening and closing.
 */
package com.fenralia.nets.dialog_fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenralia.nets.R;
import com.fenralia.nets.model.Filter;

import java.util.List;

/**
 * Drop-down list of the deal filters, placed just below the source label. The selected filter is
 * shown in bold red. One instance is kept and shown again, so the rows are rebuilt on each view.
 */
public class DialogFragmentFilterDeals extends DialogBase {

    private TextView source;
    private List<Filter> listFilter;
    private int selectPosition;
    private OnSelectDealFilter onSelectDealFilter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_layout_filter_deals, container, false);
        // Positioned in onCreateView because the dialog window already exists here. The source
        // must already be laid out so that its screen position and height are known.
        setDialogPosition();
        LinearLayout lnContainer = (LinearLayout) view.findViewById(R.id.ln_filter_container);
        for (int i = 0; i < listFilter.size(); i++) {
            // Copied into a final local so that each click handler keeps its own index.
            final int position = i;
            TextView tvFilter = new TextView(getActivity());
            tvFilter.setText(listFilter.get(i).getName());
            tvFilter.setTextSize(16);
            tvFilter.setPadding(dpToPx(20), dpToPx(14), dpToPx(20), dpToPx(14));
            // A selectPosition outside 0..size-1 leaves every row unhighlighted.
            tvFilter.setTextColor(i == selectPosition ? Color.parseColor("#D52B1E") : Color.DKGRAY);
            tvFilter.setTypeface(null, i == selectPosition ? Typeface.BOLD : Typeface.NORMAL);
            tvFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSelectDealFilter.onSelectFilter(listFilter.get(position), position);
                    dismiss();
                }
            });
            lnContainer.addView(tvFilter);
        }
        onSelectDealFilter.onViewCreated();
        return view;
    }

    // Places the list at the top, just below the source label
    private void setDialogPosition() {
        int[] location = new int[2];
        source.getLocationOnScreen(location);
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams params = window.getAttributes();
        // Example: a label whose top is at screen y 300 and which is 48 px tall puts the dialog's
        // top at y 348. With TOP gravity, y is an offset from the top.
        params.y = location[1] + source.getHeight();
        window.setAttributes(params);
    }

    public void setSource(TextView source) {
        this.source = source;
    }

    public void setListFilter(List<Filter> listFilter) {
        this.listFilter = listFilter;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public void setOnSelectDealFilter(OnSelectDealFilter onSelectDealFilter) {
        this.onSelectDealFilter = onSelectDealFilter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Also runs after a selection, because a row tap calls dismiss, so onSelectFilter is
        // always followed by onDismiss.
        onSelectDealFilter.onDismiss();
    }

    public interface OnSelectDealFilter {
        void onSelectFilter(Filter filter, int position);

        void onViewCreated();

        void onDismiss();
    }
}
