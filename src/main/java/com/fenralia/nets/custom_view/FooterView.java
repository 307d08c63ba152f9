/*
 * Bottom bar of five buttons that act as a single-choice group. init inflates the layout, makes
 * this view the click handler of every button and selects the savers button. A click on any button
 * other than the current one deselects the rest, selects the clicked one, stores its id in
 * currentId and reports the choice through the matching OnSelectFooter method. Clicks on the
 * button already selected are ignored, and the initial selection reports nothing.
 */
package com.fenralia.nets.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenralia.nets.R;

public class FooterView extends LinearLayout implements View.OnClickListener {
    private View btnSavers;
    private View btnDeals;
    private View btnFlashPay;
    private View btnQuest;
    private View btnSettings;

    /**
     * Id of the selected button, compared in onClick so that repeat taps do nothing.
     */
    private int currentId;

    /**
     * May be null; each case checks it before calling.
     */
    private OnSelectFooter onSelectFooter;

    public FooterView(final Context context, final AttributeSet attrs,
                      final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FooterView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FooterView(final Context context) {
        super(context);
        init(context);
    }

    /**
     * Must run before any click, since onClick dereferences the button fields it fills.
     */
    private void init(final Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.customview_layout_footer, this);

        btnSavers = findViewById(R.id.btn_footer_savers);
        btnDeals = findViewById(R.id.btn_footer_deals);
        btnFlashPay = findViewById(R.id.btn_footer_flashpay);
        btnQuest = findViewById(R.id.btn_footer_quest);
        btnSettings = findViewById(R.id.btn_footer_settings);

        btnSavers.setOnClickListener(this);
        btnDeals.setOnClickListener(this);
        btnFlashPay.setOnClickListener(this);
        btnQuest.setOnClickListener(this);
        btnSettings.setOnClickListener(this);

        // Savers starts selected, and currentId matches it so tapping savers first is ignored; no
        // listener can be set yet during construction, so nothing is reported.
        btnSavers.setSelected(true);
        currentId = btnSavers.getId();
        btnDeals.setSelected(false);
        btnFlashPay.setSelected(false);
        btnQuest.setSelected(false);
        btnSettings.setSelected(false);
    }

    /**
     * Each case sets the selected flag on exactly one button, keeping a single highlighted entry.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() != currentId) {
            // Only the five buttons have this listener, so every click that gets past the id check
            // matches one case.
            switch (v.getId()) {
                case R.id.btn_footer_savers:
                    btnSavers.setSelected(true);
                    currentId = btnSavers.getId();

                    btnDeals.setSelected(false);
                    btnFlashPay.setSelected(false);
                    btnQuest.setSelected(false);
                    btnSettings.setSelected(false);
                    // The callback fires after the selection state is updated, so a listener
                    // inspecting the buttons sees the new choice.
                    if (onSelectFooter != null) {
                        onSelectFooter.onSaversSelected();
                    }
                    break;
                case R.id.btn_footer_deals:
                    btnSavers.setSelected(false);

                    btnDeals.setSelected(true);
                    currentId = btnDeals.getId();
                    btnFlashPay.setSelected(false);
                    btnQuest.setSelected(false);
                    btnSettings.setSelected(false);
                    if (onSelectFooter != null) {
                        onSelectFooter.onDealsSelected();
                    }
                    break;
                case R.id.btn_footer_flashpay:
                    btnSavers.setSelected(false);

                    btnDeals.setSelected(false);
                    btnFlashPay.setSelected(true);
                    currentId = btnFlashPay.getId();
                    btnQuest.setSelected(false);
                    btnSettings.setSelected(false);
                    if (onSelectFooter != null) {
                        onSelectFooter.onFlashPaySelected();
                    }
                    break;
                case R.id.btn_footer_quest:
                    btnSavers.setSelected(false);

                    btnDeals.setSelected(false);
                    btnFlashPay.setSelected(false);
                    btnQuest.setSelected(true);
                    currentId = btnQuest.getId();
                    btnSettings.setSelected(false);
                    if (onSelectFooter != null) {
                        onSelectFooter.onQuestSelected();
                    }
                    break;
                case R.id.btn_footer_settings:
                    btnSavers.setSelected(false);

                    btnDeals.setSelected(false);
                    btnFlashPay.setSelected(false);
                    btnQuest.setSelected(false);
                    btnSettings.setSelected(true);
                    currentId = btnSettings.getId();
                    if (onSelectFooter != null) {
                        onSelectFooter.onSettingsSelected();
                    }
                    break;
            }

        }
    }

    /**
     * Setting a listener does not replay the current selection to it.
     */
    public void setOnSelectFooter(OnSelectFooter onSelectFooter) {
        this.onSelectFooter = onSelectFooter;
    }

    /**
     * One method per button, called only when the selection changes to that button.
     */
    public interface OnSelectFooter {
        void onSaversSelected();

        void onDealsSelected();

        void onQuestSelected();

        void onFlashPaySelected();

        void onSettingsSelected();
    }
}
