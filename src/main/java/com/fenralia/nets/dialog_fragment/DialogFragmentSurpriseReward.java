package com.fenralia.nets.dialog_fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenralia.nets.NetsApplication;
import com.fenralia.nets.R;
import com.fenralia.nets.activity.ActivityBaseTabs;
import com.fenralia.nets.custom_interface.OnPopUpListener;
import com.fenralia.nets.model.UserReward;

import java.util.List;

public class DialogFragmentSurpriseReward extends DialogFragment {


    private ViewPager viewPager;
    private TextView btnClose;
    private TextView btnGoToRewards;
    private List<UserReward> list;
    private OnPopUpListener onPopUpListener;
    private ImageView ivNext;
    private ImageView ivPrevious;

    /**
     * A single shared instance, freed when it is destroyed.
     */
    private static DialogFragmentSurpriseReward instance;

    /**
     * The list and listener are overwritten even when an instance already exists, so a later call
     * replaces the data that instance uses.
     */
    public static DialogFragmentSurpriseReward getInstance(List<UserReward> list, OnPopUpListener onPopUpListener) {
        if (instance == null) {
            instance = new DialogFragmentSurpriseReward();
        }
        instance.list = list;
        instance.onPopUpListener = onPopUpListener;
        return instance;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_reward, container, false);
        // getDialog() is available here because DialogFragment runs onCreateDialog before
        // onCreateView.
        setDialogPosition();
        inits(view);
        return view;
    }

    public UserReward getCurrentReward(){
        // The adapter is built on this same list, so the pager's page index is also the list
        // index.
        return list.get(viewPager.getCurrentItem());
    }

    private void inits(View v) {
        btnClose = (TextView) v.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and then reports the close to the listener, if one is set.
                dismiss();
                if (onPopUpListener != null) {
                    onPopUpListener.onClose();
                }
            }
        });
        btnGoToRewards = (TextView) v.findViewById(R.id.btn_go_to_reward_detail);
        btnGoToRewards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onPopUpListener != null) {
                    // With no listener it falls back to switching the host to tab 1, so the host
                    // activity must then be an ActivityBaseTabs.
                    onPopUpListener.onGo();
                } else {
                    ((ActivityBaseTabs) getActivity()).onTabChanged(1);
                }
            }
        });

        viewPager = (ViewPager) v.findViewById(R.id.reward_view_pager);
        // Keeps up to two pages on each side of the current one alive, so nearby rewards are not
        // re-inflated while paging.
        viewPager.setOffscreenPageLimit(2);
        // A swipe refreshes the arrows too.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateArrows(position);
            }
        });
        ivNext = (ImageView) v.findViewById(R.id.next);
        ivPrevious = (ImageView) v.findViewById(R.id.previous);
        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves forward only while below the last index: with 3 rewards, page 2 stays on
                // 2.
                if(viewPager.getCurrentItem() < list.size() -1){
                    viewPager.setCurrentItem(viewPager.getCurrentItem() +1);
                    // Refreshes the arrows directly after the move, in addition to the page-change
                    // listener.
                    updateArrows( viewPager.getCurrentItem());
                }
            }
        });

        ivPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves back only from page 1 or later, so page 0 stays put.
                if(viewPager.getCurrentItem() >= 1){
                    viewPager.setCurrentItem(viewPager.getCurrentItem() -1);
                    updateArrows( viewPager.getCurrentItem());
                }
            }
        });
        fillRewardData();
    }

    private void updateArrows(int curr){
        // Fewer than two rewards means there is nothing to page to, so both arrows are hidden.
        if(list == null  || list.size() == 0 || list.size() == 1) {
            ivPrevious.setVisibility(View.GONE);
            ivNext.setVisibility(View.GONE);
        }else{
            // With 3 rewards, page 0 shows only next, page 1 shows both, and page 2 shows only
            // previous.
            if(curr >= list.size() - 1){
                ivNext.setVisibility(View.GONE);
            }else{
                ivNext.setVisibility(View.VISIBLE);
            }
            if(curr == 0){
                ivPrevious.setVisibility(View.GONE);
            }else {
                ivPrevious.setVisibility(View.VISIBLE);
            }
        }
    }

    private void fillRewardData() {
        // A null or empty list dismisses before the adapter is set, so the pager stays empty.
        if (list == null || list.size() == 0) {
            Toast.makeText(getActivity(), "No achievements to show", Toast.LENGTH_SHORT).show();
            dismiss();
            return;
        }
        AdapterSurpriseReward adapterSurpriseReward = new AdapterSurpriseReward(getActivity(), list);
        viewPager.setAdapter(adapterSurpriseReward);
        // The pager opens on page 0, so the arrows are set for the first page.
        updateArrows(0);
    }

    private void setDialogPosition() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        // The attributes are written back as they were read, so setting the gravity is the only
        // change.
        WindowManager.LayoutParams params = window.getAttributes();
        window.setAttributes(params);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only if getInstance has not already switched it to another
        // object.
        if (instance == this) instance = null;
    }

    private class AdapterSurpriseReward extends PagerAdapter {

        private LayoutInflater inflater;
        private List<UserReward> rewardList;

        public AdapterSurpriseReward(Context context, List<UserReward> objects) {

            this.rewardList = objects;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return rewardList == null ? 0 : rewardList.size();
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The cast expects the item layout's root to be a LinearLayout, since instantiateItem
            // returns that root as the page key.
            return view == ((LinearLayout) object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final UserReward reward = rewardList.get(position);
            // Inflated without a parent and then added to the container by hand before it is
            // returned.
            View v = inflater.inflate(R.layout.item_surprise_reward, null);
            TextView tvTitle = (TextView) v.findViewById(R.id.title);
            TextView tvBrand = (TextView) v.findViewById(R.id.brand);
            ImageView ivLogo = (ImageView) v.findViewById(R.id.logo);
            TextView tvCount = (TextView) v.findViewById(R.id.count);


            tvTitle.setText(reward.getReward().getName());
            tvBrand.setText(reward.getReward().getBrand().getName());
            ImageLoader.getInstance().displayImage(reward.getReward().getThumbImage(), ivLogo, NetsApplication.getImageOption());

            // A single reward hides the counter; otherwise page position 1 of 3 reads "Reward 2 of
            // 3".
            if(rewardList.size() == 1){
                tvCount.setVisibility(View.GONE);
            }else {
                tvCount.setVisibility(View.VISIBLE);
                tvCount.setText("Reward " + (position + 1) + " of " + rewardList.size());
            }

            container.addView(v);
            return v;
        }


    }
}
