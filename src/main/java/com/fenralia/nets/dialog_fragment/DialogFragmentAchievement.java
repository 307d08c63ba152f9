/*
 * Full-screen translucent dialog fragment that pages through a list of achievements, one per page,
 * with previous and next arrows. The factory stores the list and an optional OnPopUpListener.
 * onCreateDialog builds the window; onCreateView then inflates the content, wires the buttons and
 * pager, and fills the pager through the inner adapter. updateArrows keeps the arrows in step with
 * the current page and is called on page changes, on arrow taps and on the first fill. Closing
 * reports onClose to the listener; the rewards button reports onGo, or switches the host
 * activity's tab when there is no listener.
 */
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

import com.fenralia.nets.R;
import com.fenralia.nets.activity.ActivityBaseTabs;
import com.fenralia.nets.custom_interface.OnPopUpListener;
import com.fenralia.nets.model.Achievement;

import java.util.List;

public class DialogFragmentAchievement extends DialogFragment {
    private static DialogFragmentAchievement instance;
    /**
     * Read directly by the adapter too; if it is null or empty, fillAchievementData shows a toast
     * and dismisses.
     */
    private List<Achievement> list;
    private TextView btnClose, btnGoToRewards;
    private ViewPager viewPager;
    private ImageView ivPrevious, ivNext;
    private OnPopUpListener onPopUpListener;

    /**
     * Sets fields directly on a new instance instead of passing fragment arguments; the listener
     * may be null, which changes what the rewards button does.
     */
    public static DialogFragmentAchievement getInstance(List<Achievement> list, OnPopUpListener onPopUpListener) {
        DialogFragmentAchievement instance = new DialogFragmentAchievement();
        instance.list = list;
        instance.onPopUpListener = onPopUpListener;
        return instance;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Placeholder root; DialogFragment replaces it with the view returned from onCreateView.
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The fullscreen translucent theme, the transparent background and MATCH_PARENT on both
        // axes together make the window cover the whole screen.
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.dialog_achievement, container, false);
        // Needs getDialog() to be non-null, which holds here because DialogFragment creates the
        // dialog before it asks for the view.
        setDialogPosition();
        inits(view);
        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    private void inits(View v) {
        btnClose = (TextView) v.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and then notifies; with a null listener the notification is
                // skipped.
                dismiss();
                if (onPopUpListener != null) {
                    onPopUpListener.onClose();
                }
            }
        });
        btnGoToRewards = (TextView) v.findViewById(R.id.btn_go_to_rewards);
        btnGoToRewards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // With no listener, the host activity must be an ActivityBaseTabs because it is
                // cast without a check; tab index 1 is passed to onTabChanged.
                if (onPopUpListener != null)
                    onPopUpListener.onGo();
                else
                    ((ActivityBaseTabs) getActivity()).onTabChanged(1);
            }
        });
        viewPager = (ViewPager) v.findViewById(R.id.achievement_view_pager);
        // Keeps up to two pages on each side of the current one alive; for example, with five
        // achievements all five stay built while the middle page shows.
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
                // Stops at the last page. Arrow visibility is refreshed by page changes, these taps
                // and fillAchievementData.
                if (viewPager.getCurrentItem() < (list.size() - 1)) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    updateArrows(viewPager.getCurrentItem());
                }
            }
        });
        ivPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the next arrow and stops at page 0.
                if (viewPager.getCurrentItem() >= 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    updateArrows(viewPager.getCurrentItem());
                }
            }
        });
        fillAchievementData();
    }

    /**
     * Hides both arrows for a null, empty or one-item list. Otherwise the next arrow hides on the
     * last page and the previous arrow on the first. With three items: position 0 shows only next,
     * 1 shows both, and 2 shows only previous.
     */
    private void updateArrows(int position) {
        if (list == null || list.size() == 0 | list.size() == 1) {
            ivPrevious.setVisibility(View.GONE);
            ivNext.setVisibility(View.GONE);
        } else {
            if (position >= (list.size() - 1)) {
                ivNext.setVisibility(View.GONE);
            } else {
                ivNext.setVisibility(View.VISIBLE);
            }
            if (position == 0) {
                ivPrevious.setVisibility(View.GONE);
            } else {
                ivPrevious.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs from inits during onCreateView. The adapter gets the same list object the fragment
     * holds, and updateArrows(0) matches the pager's starting page.
     */
    private void fillAchievementData() {
        if (list != null && list.size() != 0) {
            AdapterAchievement adapterAchievement =
                    new AdapterAchievement(getActivity(), list);
            viewPager.setAdapter(adapterAchievement);
            updateArrows(0);
        } else {
            Toast.makeText(getActivity(),
                    "No achievements to show", Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    private void setDialogPosition() {
        Window window = getDialog().getWindow();
        // Centres the window.
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        window.setAttributes(windowParams);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Builds one page view per achievement when the pager asks for it and removes it when the
     * pager drops it.
     */
    private class AdapterAchievement extends PagerAdapter {
        private List<Achievement> achievementList;
        private LayoutInflater inflater;

        public AdapterAchievement(Context context,
                                  List<Achievement> list) {
            this.achievementList = list;
            this.inflater = (LayoutInflater)
                    context.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return achievementList == null ? 0 : achievementList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The cast requires the root of item_achievement to be a LinearLayout; the page view
            // itself is the key object that instantiateItem returns.
            return view == ((LinearLayout) o);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Achievement achievement = achievementList.get(position);
            // Inflated without a parent and added to the container by hand below, because
            // PagerAdapter requires instantiateItem to add its view.
            View v = inflater.inflate(R.layout.item_achievement, null);
            TextView tvCount = (TextView) v.findViewById(R.id.count);
            TextView tvPoint = (TextView) v.findViewById(R.id.btn_point);
            TextView tvName = (TextView) v.findViewById(R.id.name);
            TextView tvMessage = (TextView) v.findViewById(R.id.message);
            TextView tvInstruction = (TextView) v.findViewById(R.id.instruction);
            ImageView ivMarble = (ImageView) v.findViewById(R.id.marble);
            // Name and instruction are still filled in below but stay hidden.
            tvName.setVisibility(View.GONE);
            tvInstruction.setVisibility(View.GONE);
            tvPoint.setText("+" + achievement.getPoint());
            tvName.setText(achievement.getName());
            tvInstruction.setText(achievement.getInstruction());
            tvMessage.setText(achievement.getMessage());
            // The counter is one-based: position 1 of 3 reads "Achievement 2 of 3". A single
            // achievement hides it.
            if (achievementList.size() == 1) {
                tvCount.setVisibility(View.GONE);
            } else {
                tvCount.setVisibility(View.VISIBLE);
                tvCount.setText("Achievement " + (position + 1) +
                        " of " + achievementList.size());
            }
            // Matches only the spellings Redeem and redeem, case-sensitively, anywhere in the name
            // to pick the red marble; getName() must not return null.
            if (achievement.getName().contains("Redeem") || achievement.getName().contains("redeem")) {
                ivMarble.setImageResource(R.drawable.marble_red);
            } else {
                ivMarble.setImageResource(R.drawable.marble_yellow);
            }
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned as the key.
            container.removeView((View) object);
        }
    }
}
