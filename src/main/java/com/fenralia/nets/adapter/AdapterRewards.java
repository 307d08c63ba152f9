/*
 * Shows the user's UserReward entries in a RecyclerView and opens ActivityDetail for the tapped
 * one. Each row draws name, brand and image from the Reward wrapped in the entry, while redemption
 * state comes from the entry itself: a redeemed entry gets a centred cover with its redemption
 * date and time. On a tap, gift rewards carry extra flags and the gift id so the detail screen can
 * show exchange and redemption state, while other rewards carry only their type. setList redraws
 * the rows and reports emptiness to an optional OnCheckList.
 */
package com.fenralia.nets.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenralia.nets.NetsApplication;
import com.fenralia.nets.R;
import com.fenralia.nets.activity.ActivityDetail;
import com.fenralia.nets.custom_interface.OnCheckList;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.model.Reward;
import com.fenralia.nets.model.UserReward;

import java.util.List;

public class AdapterRewards extends RecyclerView.Adapter<AdapterRewards.RewardItemHolder> {
    private Context context;
    private OnCheckList onCheckList;

    /**
     * Null until setList is called; getItemCount then returns 0, so binding and clicks only read
     * it once it is set.
     */
    private List<UserReward> list;

    public static class RewardItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private Context mContext;
        private AdapterRewards mAdapter;
        private LinearLayout rlRedeemCover;
        private ImageView ivPhoto;
        private TextView tvTitle;
        private TextView tvBrand;
        private TextView tvTime;
        public RewardItemHolder(Context context, View itemView, AdapterRewards adapter) {
            super(itemView);
            itemView.setOnClickListener(this);

            mContext = context;
            mAdapter = adapter;

            rlRedeemCover = (LinearLayout) itemView.findViewById(R.id.redeem_cover);
            ivPhoto = (ImageView) itemView.findViewById(R.id.image);

            tvTitle = (TextView) itemView.findViewById(R.id.title);
            tvBrand = (TextView) itemView.findViewById(R.id.brand);
            tvTime = (TextView) itemView.findViewById(R.id.time);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, ActivityDetail.class);
            // "id" carries the UserReward's own id, while "id_gift" below carries the id of the
            // wrapped Reward; both are sent as Strings.
            intent.putExtra("id", "" + mAdapter.list.get(getPosition()).getId());
            if(mAdapter.list.get(getPosition()).getReward().isGift()){
                intent.putExtra(Const.ITEM_TYPE_CODE, Const.ITEM_TYPE.GIFT);
                intent.putExtra(Const.IS_GIFT_EXCHANGED, true);

                // A redeemedAt string accepted by Utils.isStringValid marks the gift as already
                // redeemed.
                if(Utils.isStringValid(mAdapter.list.get(getPosition()).getRedeemedAt()))
                    intent.putExtra(Const.IS_GIFT_REDEEMED, true);
                else
                    intent.putExtra(Const.IS_GIFT_REDEEMED, false);

                intent.putExtra("id_gift", "" + mAdapter.list.get(getPosition()).getReward().getId());
            }else{
                intent.putExtra(Const.ITEM_TYPE_CODE, Const.ITEM_TYPE.REWARD);
            }

            // Unlike the gift list, no result is requested back from the detail screen.
            mContext.startActivity(intent);
        }
    }

    public AdapterRewards(Context context) {
        this.context = context;
    }

    @Override
    public RewardItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reward, parent, false);
        return new RewardItemHolder(context, itemLayout, this);
    }

    @Override
    public void onBindViewHolder(RewardItemHolder holder, int position) {
        Reward reward = list.get(position).getReward();

        // A row is filled only when the entry wraps a reward; the brand and logo are then read
        // from that reward.
        if(reward != null){
            holder.tvBrand.setText(reward.getBrand().getName());
            holder.tvTitle.setText(reward.getName());

            if(Utils.isStringValid(reward.getThumbImage()))
                ImageLoader.getInstance().displayImage(reward.getThumbImage(), holder.ivPhoto, NetsApplication.getImageOption());
            else
                ImageLoader.getInstance().displayImage(reward.getBrand().getLogo(), holder.ivPhoto, NetsApplication.getImageOption());

            // Redeemed entries show the cover with the date, a blank line and then the time in
            // small type, parsed as HTML; unredeemed ones hide it with GONE so it takes no space.
            if(Utils.isStringValid(list.get(position).getRedeemedAt())){
                holder.rlRedeemCover.setVisibility(View.VISIBLE);
                holder.rlRedeemCover.setGravity(Gravity.CENTER);
                holder.tvTime.setText(Html.fromHtml(list.get(position).getRedeemedAt() + "<br>" + "<br>" + "<small>" + list.get(position).getRedeemedAtTime()));
            }else
                holder.rlRedeemCover.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return (null == list ? 0 : list.size());
    }

    /**
     * Keeps the given list reference and redraws every row before notifying the listener; a null
     * or empty list reports onEmpty(true).
     */
    public void setList(List<UserReward> userRewardList) {
        this.list = userRewardList;
        notifyDataSetChanged();

        if(onCheckList != null)
            onCheckList.onEmpty(this.list == null || this.list.size() == 0);
    }

    public void setOnCheckList(OnCheckList onCheckList) {
        this.onCheckList = onCheckList;
    }
}
