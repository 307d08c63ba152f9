/*
 * Shows bookmarked deals in a RecyclerView, one item_bookmark_redeem row per deal. Each row gets a
 * title, brand, image and flash-deal label, and a deal that has a redeem record also gets a cover
 * showing its redeem date and time. Each DealItemHolder looks up its views once and acts as its
 * own click listener. On a click it reads the deal back from the adapter's list at the holder's
 * position and opens ActivityDetail with the id as a string and the deal item type. setList swaps
 * the data, redraws and tells an optional OnCheckList whether the list is empty.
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
import com.fenralia.nets.model.Deal;

import java.util.List;

/**
 * Adapter for bookmarked deals
 * Redeemed deals show a cover with the redeem time
 */

public class AdapterBookmark extends RecyclerView.Adapter<AdapterBookmark.DealItemHolder> {

    private Context context;
    /**
     * Holders read this list when clicked, so it must still match what is on screen.
     */
    private List<Deal> list;
    /**
     * Optional; when set, it learns after each setList whether the list is empty.
     */
    private OnCheckList onCheckList;



    public AdapterBookmark(Context ct) {
        this.context = ct;
    }

    @Override
    public DealItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemLayout = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_bookmark_redeem, viewGroup, false);
        // The holder gets the adapter's context, not the parent's, and uses it to start the detail
        // screen.
        return new DealItemHolder(context, itemLayout, this);
    }

    @Override
    public void onBindViewHolder(DealItemHolder viewHolder, int i) {
        Deal deal = list.get(i);
        if (deal != null) {
            viewHolder.tvTitle.setText(deal.getName());
            viewHolder.tvBrand.setText(deal.getBrand().getName());
            //Use thumb image if available
            if (Utils.isStringValid(deal.getThumbImage())) {
                ImageLoader.getInstance().displayImage(deal.getThumbImage(), viewHolder.ivPhoto, NetsApplication.getImageOption());
            } else {
                //Otherwise Get from full bitmap
                ImageLoader.getInstance().displayImage(deal.getFullImage(), viewHolder.ivPhoto, NetsApplication.getImageOption());
            }
            // The marker and the label are switched together so a reused row does not carry over
            // the flash state of an earlier deal.
            if (deal.isFlashDeal()) {
                viewHolder.ivFlashMarker.setVisibility(View.VISIBLE);
                viewHolder.tvFlashDeal.setVisibility(View.VISIBLE);
                viewHolder.tvFlashDeal.setText(deal.getFlashDealText());
            } else {
                viewHolder.ivFlashMarker.setVisibility(View.GONE);
                viewHolder.tvFlashDeal.setVisibility(View.GONE);
            }
            // The cover is hidden again when there is no redeem record, because rows are reused.
            if (deal.getRedeem() != null) {
                viewHolder.rlRedeemCover.setVisibility(View.VISIBLE);
                viewHolder.rlRedeemCover.setGravity(Gravity.CENTER);
                // The HTML puts the date on the first line, then a blank line, then the time in
                // smaller text.
                viewHolder.tvTime.setText(Html.fromHtml(deal.getRedeem().getCreatedAt() + "<br><br><small>" + deal.getRedeem().getCreatedAtTime() + "</small>"));
            } else {
                viewHolder.rlRedeemCover.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return list == null ? 0 : list.size();
    }


    public void setList(List<Deal> dealList) {
        this.list = dealList;
        notifyDataSetChanged();
        // Runs after the redraw; a null list and an empty list both count as empty.
        if (onCheckList != null)
            onCheckList.onEmpty(list == null || list.size() == 0);
    }



    /**
     * Caches its row's views so binding does not search the layout each time, and keeps the
     * adapter so a click can reach its current list.
     */
    public static class DealItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Context mContext;
        private AdapterBookmark mAdapter;
        private LinearLayout rlRedeemCover;
        private ImageView ivPhoto;
        private TextView tvTitle, tvBrand, tvTime, tvFlashDeal;
        private ImageView ivFlashMarker;

        public DealItemHolder(Context ct, View v, AdapterBookmark adapter) {
            super(v);
            v.setOnClickListener(this);
            this.mContext = ct;
            this.mAdapter = adapter;
            rlRedeemCover = (LinearLayout) v.findViewById(R.id.redeem_cover);
            ivPhoto = (ImageView) v.findViewById(R.id.deal_image);
            tvTitle = (TextView) v.findViewById(R.id.deal_title);
            tvBrand = (TextView) v.findViewById(R.id.deal_brand);
            tvTime = (TextView) v.findViewById(R.id.time);
            ivFlashMarker = (ImageView) v.findViewById(R.id.deal_flash_marker);
            tvFlashDeal = (TextView) v.findViewById(R.id.deal_flash);
        }

        @Override
        public void onClick(View v) {
            Intent i = new Intent(mContext, ActivityDetail.class);
            // The position is taken when the click happens, so the deal opened is the one at that
            // slot in the list at that moment.
            i.putExtra("id", mAdapter.list.get(getPosition()).getId() + "");
            i.putExtra(Const.ITEM_TYPE_CODE, Const.ITEM_TYPE.DEAL);
            mContext.startActivity(i);
        }
    }



    /**
     * The listener is only consulted by later calls to setList, not at the time it is set.
     */
    public void setOnCheckList(OnCheckList onCheckList) {
        this.onCheckList = onCheckList;
    }
}
