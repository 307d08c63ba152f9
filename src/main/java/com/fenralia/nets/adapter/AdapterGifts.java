/*
 * Shows a list of Gift records in a RecyclerView and opens ActivityDetail for the tapped gift. The
 * adapter owns the list, and each holder keeps a reference back to the adapter so its click
 * handler reads the gift at the holder's current position. setList swaps the data, redraws the
 * rows and then tells an optional OnCheckList whether the list is empty, so setOnCheckList has to
 * be called first for that call to be reported.
 */
package com.fenralia.nets.adapter;

import android.app.Activity;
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
import com.fenralia.nets.model.Gift;

import java.util.List;

public class AdapterGifts extends RecyclerView.Adapter<AdapterGifts.GiftItemHolder> {
    /**
     * Passed to every holder, whose click handler casts it to Activity, so it must be an Activity
     * for taps to work.
     */
    private Context context;
    private OnCheckList onCheckList;

    /**
     * Null until setList is called; getItemCount then reports 0, so no row is bound against a null
     * list.
     */
    private List<Gift> list;

    public static class GiftItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private Context mContext;
        private AdapterGifts mAdapter;
        private ImageView ivPhoto;
        private TextView tvTitle;
        private TextView tvBrand;
        private TextView tvPrice;
        public GiftItemHolder(Context context, View itemView, AdapterGifts adapter) {
            super(itemView);
            itemView.setOnClickListener(this);

            mContext = context;
            mAdapter = adapter;

            ivPhoto = (ImageView) itemView.findViewById(R.id.image);

            tvTitle = (TextView) itemView.findViewById(R.id.title);
            tvBrand = (TextView) itemView.findViewById(R.id.brand);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_gift_price);
        }

        @Override
        public void onClick(View view) {
            // The detail screen is started for a result, which comes back to the hosting Activity
            // under EXCHANGE_GIFT_REQUEST_CODE.
            Intent intent = new Intent(mContext, ActivityDetail.class);
            // The gift id is sent as a String under "id_gift", e.g. id 42 becomes "42".
            intent.putExtra("id_gift", "" + mAdapter.list.get(getPosition()).getId());
            intent.putExtra(Const.ITEM_TYPE_CODE, Const.ITEM_TYPE.GIFT);
            ((Activity) mContext).startActivityForResult(intent, Const.EXCHANGE_GIFT_REQUEST_CODE);
        }
    }

    public AdapterGifts(Context context) {
        this.context = context;
    }

    @Override
    public GiftItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift, parent, false);
        return new GiftItemHolder(context, itemLayout, this);
    }

    @Override
    public void onBindViewHolder(GiftItemHolder holder, int position) {
        Gift gift = list.get(position);

        if(gift != null){
            holder.tvBrand.setText(gift.getBrand().getName());
            holder.tvTitle.setText(gift.getName());

            // Only a count above 1 takes the plural format string; 1 and 0 both take the singular
            // one.
            if(gift.getNumberOfJars() > 1)
                holder.tvPrice.setText(String.format(context.getString(R.string.price_marble_jar_plural), gift.getNumberOfJars()));
            else
                holder.tvPrice.setText(String.format(context.getString(R.string.price_marble_jar_singular), gift.getNumberOfJars()));


            // Falls back to the brand logo when Utils.isStringValid rejects the gift's thumbnail
            // URL.
            if(Utils.isStringValid(gift.getThumbImage()))
                ImageLoader.getInstance().displayImage(gift.getThumbImage(), holder.ivPhoto, NetsApplication.getImageOption());
            else
                ImageLoader.getInstance().displayImage(gift.getBrand().getLogo(), holder.ivPhoto, NetsApplication.getImageOption());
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
    public void setList(List<Gift> giftList) {
        this.list = giftList;
        notifyDataSetChanged();

        if(onCheckList != null)
            onCheckList.onEmpty(this.list == null || this.list.size() == 0);
    }

    public void setOnCheckList(OnCheckList onCheckList) {
        this.onCheckList = onCheckList;
    }
}
