/*
 * Pages through AdapterTutorialSaver's pages inside a full-screen dialog. Next shows on every page
 * but the last, and Done shows on the last. Next moves on one page, while Done calls onDone and
 * then dismisses. The static isShown flag is set when the view is created and cleared on any
 * dismissal, so other code can check it without a reference to the dialog.
 */
package com.fenralia.nets.dialog_fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenralia.nets.R;
import com.fenralia.nets.adapter.AdapterTutorialSaver;

/**
 * Full-screen savers tutorial; the last page swaps Next for Done, which reports onDone. isShown is
 * true while it is up.
 */
public class DialogFragmentTutorialSaver extends DialogFragment {
    /**
     * Static and shared by every instance: set in onCreateView and cleared in onDismiss.
     */
    public static boolean isShown;

    private OnTutorial onTutorial;
    private ViewPager viewPager;
    private View btnNext, btnDone;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Translucent, full screen and without a title; the layout dims what lies behind.
        return new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_layout_tutorial_saver, container, false);
        isShown = true;
        viewPager = (ViewPager) view.findViewById(R.id.view_pager_tutorial);
        // The pages are child fragments of this dialog.
        viewPager.setAdapter(new AdapterTutorialSaver(getChildFragmentManager()));
        btnNext = view.findViewById(R.id.btn_next);
        btnDone = view.findViewById(R.id.btn_done);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Never goes past the last page, because Next is hidden there and ViewPager keeps
                // the index within range anyway.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTutorial.onDone();
                dismiss();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateButtons(position);
            }
        });
        // The page listener fires only on a change of page, so the buttons for the starting page
        // are set here.
        updateButtons(viewPager.getCurrentItem());
        return view;
    }

    private void updateButtons(int position) {
        // Example: with 4 pages, positions 0 to 2 show Next and position 3 shows Done.
        boolean last = position == AdapterTutorialSaver.NUMBER_TUTORIAL_PAGES - 1;
        btnNext.setVisibility(last ? View.GONE : View.VISIBLE);
        btnDone.setVisibility(last ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared on every close, including Back, which does not call onDone.
        isShown = false;
    }

    public void setOnTutorial(OnTutorial onTutorial) {
        this.onTutorial = onTutorial;
    }

    public interface OnTutorial {
        void onDone();
    }
}
