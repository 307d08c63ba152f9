/*
 * Lists the user's UserAchievement entries in a RecyclerView, showing the points earned, the
 * achievement message, the creation date and a coloured marble. Rows are not interactive, because
 * each holder registers a click listener that does nothing. setList replaces the data, redraws the
 * rows and then reports to an optional OnCheckList whether the list is null or empty.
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
import com.fenralia.nets.model.UserAchievement;

import java.util.List;

public class AdapterUserAchievement extends RecyclerView.Adapter<AdapterUserAchievement.AchievementItemHolder> {
    private Context context;
    private OnCheckList onCheckList;

    /**
     * Null until setList is called; getItemCount returns 0 until then, so no row is bound.
     */
    private List<UserAchievement> list;

    public static class AchievementItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private Context mContext;
        private AdapterUserAchievement mAdapter;
        private ImageView ivMarble;
        private TextView tvTitle;
        private TextView tvDate;
        private TextView tvPoint;
        public AchievementItemHolder(Context context, View itemView, AdapterUserAchievement adapter) {
            super(itemView);
            itemView.setOnClickListener(this);

            mContext = context;
            mAdapter = adapter;

            ivMarble = (ImageView) itemView.findViewById(R.id.marble);

            tvTitle = (TextView) itemView.findViewById(R.id.title);
            tvDate = (TextView) itemView.findViewById(R.id.date);
            tvPoint = (TextView) itemView.findViewById(R.id.point);
        }

        @Override
        public void onClick(View view) {
            // nothing can be clicked here
        }
    }

    public AdapterUserAchievement(Context context) {
        this.context = context;
    }

    @Override
    public AchievementItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_achievement, parent, false);
        return new AchievementItemHolder(context, itemLayout, this);
    }

    @Override
    public void onBindViewHolder(AchievementItemHolder holder, int position) {
        UserAchievement userAchievement = list.get(position);

        if(userAchievement != null){
            // Points are shown with a leading plus and space, e.g. 15 becomes "+ 15".
            holder.tvPoint.setText("+ " + userAchievement.getPoint());
            holder.tvTitle.setText(userAchievement.getAchievement().getMessage());
            holder.tvDate.setText(userAchievement.getCreatedAt());

            // Only the exact forms "Redeem" and "redeem" inside the achievement name pick the red
            // marble; "REDEEM" or any other name gets the yellow one.
            if(userAchievement.getAchievement().getName().contains("Redeem") || userAchievement.getAchievement().getName().contains("redeem"))
                holder.ivMarble.setImageResource(R.drawable.marble_red);
            else
                holder.ivMarble.setImageResource(R.drawable.marble_yellow);
        }
    }

    @Override
    public int getItemCount() {
        return (null == list ? 0 : list.size());
    }

    /**
     * The listener must already be set through setOnCheckList to receive the empty check for this
     * call; a null or empty list reports onEmpty(true).
     */
    public void setList(List<UserAchievement> userAchievementList) {
        this.list = userAchievementList;
        notifyDataSetChanged();

        if(onCheckList != null)
            onCheckList.onEmpty(this.list == null || this.list.size() == 0);
    }

    public void setOnCheckList(OnCheckList onCheckList) {
        this.onCheckList = onCheckList;
    }
}
