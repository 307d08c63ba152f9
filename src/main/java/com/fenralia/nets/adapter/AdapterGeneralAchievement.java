/*
 * Lists achievements in a RecyclerView, each row showing the instruction, the points as "+ n" and
 * a marble icon coloured by the achievement's name. setList swaps the data, redraws and tells an
 * optional OnCheckList whether the list is empty. Each holder looks up its views once and keeps
 * the adapter and context.
 */
package com.fenralia.nets.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenralia.nets.R;
import com.fenralia.nets.custom_interface.OnCheckList;
import com.fenralia.nets.model.Achievement;

import java.util.List;

/**
 * Adapter for listing general achievements
 */

public class AdapterGeneralAchievement extends RecyclerView.Adapter<AdapterGeneralAchievement.AchievementItemHolder> {

    private Context context;
    private List<Achievement> list;
    /**
     * Optional; when set, it learns after each setList whether the list is empty.
     */
    private OnCheckList onCheckList;


    public AdapterGeneralAchievement(Context ct) {
        this.context = ct;
    }

    @Override
    public AchievementItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemLayout = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_general_achievement, viewGroup, false);
        return new AchievementItemHolder(context, itemLayout, this);
    }

    @Override
    public void onBindViewHolder(AchievementItemHolder viewHolder, int i) {
        Achievement achievement = list.get(i);
        if (achievement != null) {
            // The points are joined as text after a plus and a space, so 20 is shown as "+ 20".
            viewHolder.tvPoint.setText("+ " + achievement.getPoint());
            viewHolder.tvTitle.setText(achievement.getInstruction());
            // Only the exact substrings "Redeem" or "redeem" pick the red marble, so "First
            // Redeem" is red while "REDEEM" or "Sign up" are yellow. The name must be non-null,
            // and both branches set an image so reused rows are reset.
            if(achievement.getName().contains("Redeem")||achievement.getName().contains("redeem")){
                viewHolder.ivMarble.setImageResource(R.drawable.marble_red);
            } else {
                viewHolder.ivMarble.setImageResource(R.drawable.marble_yellow);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return list == null ? 0 : list.size();
    }


    //Set data in list
    public void setList(List<Achievement> achievementList){
        this.list=achievementList;
        notifyDataSetChanged();
        // Runs after the redraw; a null list and an empty list both count as empty.
        if (onCheckList != null)
            onCheckList.onEmpty(list == null || list.size() == 0);
    }


    /**
     * Caches the marble, title and points views so binding does not search the row layout each
     * time.
     */
    public static class AchievementItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Context mContext;
        private AdapterGeneralAchievement mAdapter;
        private ImageView ivMarble;
        private TextView tvTitle;
        private TextView tvPoint;

        public AchievementItemHolder(Context ct, View v, AdapterGeneralAchievement adapter) {
            super(v);
            v.setOnClickListener(this);
            this.mContext = ct;
            this.mAdapter = adapter;
            ivMarble = (ImageView) v.findViewById(R.id.marble);
            tvTitle = (TextView) v.findViewById(R.id.title);
            tvPoint=(TextView)v.findViewById(R.id.point);
        }

        @Override
        public void onClick(View v) {

        }
    }

    public void setOnCheckList(OnCheckList onCheckList) {
        this.onCheckList = onCheckList;
    }
}
