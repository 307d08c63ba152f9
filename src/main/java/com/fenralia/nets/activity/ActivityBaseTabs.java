/*
 * Builds the shared tab layout, then calls the four abstract hooks in order. setTabIndex comes
 * first because onResume uses tabIndex to pick the footer button; content, title and icons follow
 * and may use the views found just before. Footer taps come back through the OnSelectFooter
 * callbacks as 1-based tab numbers. onTabChanged then brings that tab's activity to the front,
 * reusing the instance already in the task when there is one, so each tab keeps its state.
 */
package com.fenralia.nets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenralia.nets.R;
import com.fenralia.nets.custom_interface.OnTabChangedListener;
import com.fenralia.nets.custom_view.FooterView;
import com.fenralia.nets.request.ServiceResponse;

/**
 * Tab shell: top bar, content and footer. Each tab is its own activity, brought to the front when
 * its footer button (1 Savers .. 5 Settings) is tapped.
 */
public abstract class ActivityBaseTabs extends FacebookLoginShareActivity
        implements OnTabChangedListener, FooterView.OnSelectFooter {

    /**
     * Both arrays are indexed by tab number minus one and must keep the order of the numbers 1..5
     * used in the footer callbacks.
     */
    private static final Class<?>[] TABS = {ActivityTabSaver.class, ActivityTabDeals.class,
            ActivityTabFlashPay.class, ActivityTabBonus.class, ActivityTabSettings.class};
    private static final int[] FOOTER_BUTTONS = {R.id.btn_footer_savers, R.id.btn_footer_deals,
            R.id.btn_footer_flashpay, R.id.btn_footer_quest, R.id.btn_footer_settings};

    /**
     * The 1-based tab number set by setTabIndex; it must stay within 1..5 so that onResume indexes
     * FOOTER_BUTTONS within its bounds.
     */
    protected int tabIndex;
    protected TextView tvTitle;
    protected ImageView ivLeftIcon;
    protected ImageView ivRightIcon;
    private FooterView footerView;

    public abstract void setTabIndex();

    public abstract void setInitialFragmentContent();

    public abstract void setTitle();

    public abstract void setIcon();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_base_tabs);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivLeftIcon = (ImageView) findViewById(R.id.iv_left_icon);
        ivRightIcon = (ImageView) findViewById(R.id.iv_right_icon);
        footerView = (FooterView) findViewById(R.id.footer);
        setTabIndex();
        setInitialFragmentContent();
        setTitle();
        setIcon();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A tab brought back to the front still shows the button tapped when it was left.
        footerView.setOnSelectFooter(null);
        // The listener is detached around this simulated click so that highlighting the button
        // does not call onTabChanged and restart this same tab. It is attached again right after,
        // so later taps switch tabs.
        footerView.onClick(footerView.findViewById(FOOTER_BUTTONS[tabIndex - 1]));
        footerView.setOnSelectFooter(this);
    }

    /**
     * Empty default, so tabs that ignore service results need not override it.
     */
    public void onCompleted(ServiceResponse serviceResponse) {
    }

    @Override
    public void onTabChanged(int tabId) {
        // Example: tabId 3 picks TABS[2], ActivityTabFlashPay. NO_ANIMATION makes the switch look
        // like a change of tab in place.
        Intent intent = new Intent(this, TABS[tabId - 1]);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    @Override
    public void onSaversSelected() {
        onTabChanged(1);
    }

    @Override
    public void onDealsSelected() {
        onTabChanged(2);
    }

    @Override
    public void onFlashPaySelected() {
        onTabChanged(3);
    }

    @Override
    public void onQuestSelected() {
        onTabChanged(4);
    }

    @Override
    public void onSettingsSelected() {
        onTabChanged(5);
    }
}
