/*
 * Builds a full-width, title-less panel pinned to the bottom of the window and turns a tap on any
 * of its six channel buttons into the matching OnSelectSharingOption call. The constructor does
 * all the setup, so the dialog is ready to show as soon as it is created. onClick is the single
 * dispatcher for every button, and the listener passed in is the only state it uses.
 */
package com.fenralia.nets.dialog_fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenralia.nets.R;

/**
 * Bottom sheet with six sharing channels. A choice only notifies the listener; the caller closes
 * the dialog when the share returns. Back or a touch outside cancels.
 */
public class DialogShareDealReward extends Dialog implements View.OnClickListener {

    /**
     * Receives every channel choice; onClick calls it with no null check, so the constructor needs
     * a non-null listener.
     */
    private OnSelectSharingOption onSelectSharingOption;

    public DialogShareDealReward(Context context, OnSelectSharingOption onSelectSharingOption) {
        super(context);
        this.onSelectSharingOption = onSelectSharingOption;
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Requested before setContentView, the order Android requires for window features; called
        // later it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_layout_share_deal_reward);
        // Full width, with the height following the content; the next line pins the window to the
        // bottom edge.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        // Each button id wired here must also appear as a case in onClick, or its tap does
        // nothing.
        findViewById(R.id.btn_facebook).setOnClickListener(this);
        findViewById(R.id.btn_email).setOnClickListener(this);
        findViewById(R.id.btn_whatsapp).setOnClickListener(this);
        findViewById(R.id.btn_sms).setOnClickListener(this);
        findViewById(R.id.btn_line).setOnClickListener(this);
        findViewById(R.id.btn_wechat).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An id not matched below falls through silently, and the dialog stays open in every case.
        switch (v.getId()) {
            case R.id.btn_facebook:
                onSelectSharingOption.OnSharingByFacebook();
                break;
            case R.id.btn_email:
                onSelectSharingOption.OnSharingByEmail();
                break;
            case R.id.btn_whatsapp:
                onSelectSharingOption.OnSharingByWhatsApp();
                break;
            case R.id.btn_sms:
                onSelectSharingOption.OnSharingBySMS();
                break;
            case R.id.btn_line:
                onSelectSharingOption.OnSharingByLine();
                break;
            case R.id.btn_wechat:
                onSelectSharingOption.OnSharingByWechat();
                break;
        }
    }

    /**
     * Implemented by the caller; each tap runs exactly one of these methods, since every case ends
     * in break.
     */
    public interface OnSelectSharingOption {
        void OnSharingByFacebook();

        void OnSharingByEmail();

        void OnSharingByWhatsApp();

        void OnSharingBySMS();

        void OnSharingByLine();

        void OnSharingByWechat();
    }
}
