/*
 * Binds deals to a RecyclerView as either a grid or a list; isListView holds the choice and
 * switchLayout changes it. getItemViewType reports the current form, so RecyclerView creates new
 * holders through onCreateViewHolder with the matching layout (item_deal_horizontal for list,
 * item_deal for grid) instead of rebinding holders of the other layout. onBindViewHolder fills the
 * title, brand, image and flash-deal label, and each DealItemHolder opens ActivityDetail for the
 * deal at its position when clicked. setList swaps the data and reports emptiness to an optional
 * OnCheckList, and reset clears the current list in place.
 */
package com.fenralia.nets.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * Adapter for (list or grid view) showing a deal list
 */

public class AdapterDeals extends RecyclerView.Adapter<AdapterDeals.DealItemHolder> {

    private Context context;
    /**
     * Holders share this list and read it when clicked.
     */
    private List<Deal> list;
    private boolean isListView = false;
    private OnCheckList onCheckList;


    public AdapterDeals(Context ct) {
        this.context = ct;
    }

    /**
     * Empties the list object that setList received, not a copy; a null list is left untouched and
     * nothing is redrawn.
     */
    public void reset() {
        if (list != null) {
            list.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * The view type changes along with the flag, so the redraw builds holders with the other
     * layout.
     */
    public void switchLayout(boolean isListView) {
        this.isListView = isListView;
        notifyDataSetChanged();
    }

    @Override
    public DealItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View itemLayout;
        // The viewType argument i is not read; the flag is used directly, and it matches what
        // getItemViewType returned.
        if (isListView) {
            itemLayout = inflater.inflate(R.layout.item_deal_horizontal, viewGroup, false);

        } else {
            itemLayout = inflater.inflate(R.layout.item_deal, viewGroup, false);
        }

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
            // The marker and the label are switched together so a reused holder does not keep an
            // earlier deal's flash state.
            if (deal.isFlashDeal()) {
                viewHolder.ivFlashMarker.setVisibility(View.VISIBLE);
                viewHolder.tvFlashDeal.setVisibility(View.VISIBLE);
                viewHolder.tvFlashDeal.setText(deal.getFlashDealText());
            } else {
                viewHolder.ivFlashMarker.setVisibility(View.GONE);
                viewHolder.tvFlashDeal.setVisibility(View.GONE);
            }

            // List rows hide the marker even for flash deals and join the lines of the text, for
            // example "Ends\n10 PM" becomes "Ends - 10 PM"; getFlashDealText must be non-null here
            // for every deal.
            if (isListView) {
                viewHolder.ivFlashMarker.setVisibility(View.GONE);
                viewHolder.tvFlashDeal.setText(deal.getFlashDealText().replace("\n", " - "));
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 1 for list layout, 0 for grid layout, so views are recreated on switch
        return isListView ? 1 : 0;
    }


    public void setList(List<Deal> dealList) {
        this.list = dealList;
        notifyDataSetChanged();
        // Runs after the redraw; a null list and an empty list both count as empty.
        if (onCheckList != null)
            onCheckList.onEmpty(list == null || list.size() == 0);
    }



    public static class DealItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Context mContext;
        private AdapterDeals mAdapter;
        private ImageView ivPhoto;
        private TextView tvTitle, tvBrand, tvFlashDeal;
        private ImageView ivFlashMarker;

        public DealItemHolder(Context ct, View v, AdapterDeals adapter) {
            super(v);
            v.setOnClickListener(this);
            this.mContext = ct;
            this.mAdapter = adapter;
            ivPhoto = (ImageView) v.findViewById(R.id.deal_image);
            tvTitle = (TextView) v.findViewById(R.id.deal_title);
            tvBrand = (TextView) v.findViewById(R.id.deal_brand);
            tvFlashDeal = (TextView) v.findViewById(R.id.deal_flash);
            ivFlashMarker = (ImageView) v.findViewById(R.id.deal_flash_marker);
        }

        @Override
        public void onClick(View v) {
            Intent i = new Intent(mContext, ActivityDetail.class);
            // The position is read when the click happens, so the current list decides which deal
            // opens.
            i.putExtra("id", mAdapter.list.get(getPosition()).getId() + "");
            i.putExtra(Const.ITEM_TYPE_CODE, Const.ITEM_TYPE.DEAL);
            mContext.startActivity(i);
        }
    }

    /**
     * The listener only hears from setList calls made after it is set.
     */
    public void setOnCheckList(OnCheckList onCheckList) {
        this.onCheckList = onCheckList;
    }
}
