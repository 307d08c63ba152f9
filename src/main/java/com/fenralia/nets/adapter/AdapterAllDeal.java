/*
 * Binds a list of Deal objects to the rows of a classic ListView or GridView and picks one of
 * three item layouts from two flags: isListView, which switchView changes later, and isWide, which
 * is fixed when the adapter is built. getView inflates a layout only when no recycled view is
 * passed in, then hands the view to setUpLayout. setUpLayout fills the title, brand, image and
 * flash-deal text and sets a click listener that opens ActivityDetail with the deal id and the
 * deal item type. A null list reads as zero items, and setList replaces the list and redraws.
 */
package com.fenralia.nets.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenralia.nets.NetsApplication;
import com.fenralia.nets.R;
import com.fenralia.nets.activity.ActivityDetail;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.model.Deal;

import java.util.List;

/**
 * Adapter for showing deals
 * Class can use with List or Grid view
 * <p/>
 * For List view use {@link R.layout#item_deal_horizontal}
 * For Grid view use {@link R.layout#item_deal_wide} when wide, otherwise {@link R.layout#item_deal}
 */

public class AdapterAllDeal extends BaseAdapter {

    /**
     * getCount, getItem and getView all share this list; it stays null until setList is called,
     * and until then the adapter reports no rows.
     */
    private List<Deal> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * getView reads this when it inflates a row and setUpLayout reads it when it binds one; only
     * switchView changes it.
     */
    private boolean isListView = false;
    /**
     * Fixed for each instance and only matters for grid rows, because list rows use
     * item_deal_horizontal whatever its value.
     */
    private boolean isWide = false;


    public AdapterAllDeal(Context ct, boolean isWide) {
        this.context = ct;
        this.isWide = isWide;
        inflater = (LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Switch between list and grid layout
     *
     * @param isListView true if consumer want list view instead of grid view
     *                   (relevant layout should be used)
     */
    public void switchView(boolean isListView) {
        this.isListView = isListView;
        // Redraws the visible rows so that each one is bound again under the new flag.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        //return 0 to used Grid view if isListView false
        //return 1 to used List view if isListView true
        return isListView ? 1 : 0;
    }

    public void setList(List<Deal> dealList, boolean isWide) {
        this.list = dealList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view never asks getView for a row before setList.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow position and shift when the list changes.
        return position;
    }


    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        // A recycled view keeps the layout it was first inflated with, and only a new view is
        // chosen from the flags; for example, isListView false with isWide true gives
        // item_deal_wide.
        if (v == null) {
            if (isListView) {
                v = inflater.inflate(R.layout.item_deal_horizontal, parent, false);
            } else {
                if (isWide) {
                    v = inflater.inflate(R.layout.item_deal_wide, parent, false);
                } else {
                    v = inflater.inflate(R.layout.item_deal, parent, false);
                }
            }

        }
        // The position is always below getCount, so the list is non-null here.
        Deal deal = list.get(position);
        setUpLayout(v, deal);
        return v;
    }

    private void setUpLayout(View v, final Deal deal) {
        ImageView ivPhoto = (ImageView) v.findViewById(R.id.deal_image);
        TextView tvTitle = (TextView) v.findViewById(R.id.deal_title);
        TextView tvBrand = (TextView) v.findViewById(R.id.deal_brand);
        TextView tvFlashTitle = (TextView) v.findViewById(R.id.deal_flash);


        tvTitle.setText(deal.getName());
        tvBrand.setText(deal.getBrand().getName());

        // A wide grid cell sets the flash text without changing its visibility and shows the full
        // image rather than the thumbnail.
        if (isWide && !isListView) {
            tvFlashTitle.setText(deal.getFlashDealText());
            ImageLoader.getInstance().displayImage(deal.getFullImage(), ivPhoto, NetsApplication.getImageOption());

        } else {
            // The flash marker is only looked up in this branch, because only the narrow grid and
            // list layouts are read for it.
            ImageView ivFlashMarker = (ImageView) v.findViewById(R.id.deal_flash_marker);
            // The label and the marker are switched together, so a recycled row does not keep the
            // flash state of the deal it showed before.
            if (deal.isFlashDeal()) {

                tvFlashTitle.setText(deal.getFlashDealText());
                tvFlashTitle.setVisibility(View.VISIBLE);
                ivFlashMarker.setVisibility(View.VISIBLE);
            } else {
                tvFlashTitle.setVisibility(View.GONE);
                ivFlashMarker.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().displayImage(deal.getThumbImage(), ivPhoto, NetsApplication.getImageOption());
            // List rows always hide the marker and flatten the text onto one line, for example
            // "50% off\nToday" becomes "50% off - Today"; getFlashDealText must be non-null here
            // even for non-flash deals.
            if (isListView) {
                ivFlashMarker.setVisibility(View.GONE);
                tvFlashTitle.setText(deal.getFlashDealText().replace("\n", " - "));
            }
        }

        // A new listener is set on every bind, so a recycled view opens the deal it currently
        // shows; the id is sent as a string.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ActivityDetail.class);
                i.putExtra("id", deal.getId() + "");
                i.putExtra(Const.ITEM_TYPE_CODE, Const.ITEM_TYPE.DEAL);
                context.startActivity(i);
            }
        });

    }


    /**
     * Does the same as the two-argument setList.
     */
    public void setList(List<Deal> dealList) {
        this.list = dealList;
        notifyDataSetChanged();
    }
}
