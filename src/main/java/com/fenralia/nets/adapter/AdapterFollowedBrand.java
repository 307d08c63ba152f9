/*
 * Shows the logos of followed brands in a classic AdapterView, with each row's heart marked
 * selected, and passes a clicked brand to an optional OnSelectBrandListener. getView reuses
 * convertView when one is given, loads the logo through ImageLoader and sets a new click listener
 * tied to that position. setData swaps the list without redrawing.
 */
package com.fenralia.nets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenralia.nets.NetsApplication;
import com.fenralia.nets.R;
import com.fenralia.nets.model.Brand;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for showing logos of followed brands
 */

public class AdapterFollowedBrand extends BaseAdapter {
    /**
     * Starts empty so getCount works before setData; since getCount reads size directly, setData
     * must not be passed null.
     */
    private List<Brand> list = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Optional; clicks are ignored while it is null.
     */
    OnSelectBrandListener onSelectBrandListener;

    public AdapterFollowedBrand(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.item_followed_brand, null);
        }
        ImageView logo = (ImageView) v.findViewById(R.id.brand_logo);
        ImageLoader.getInstance().displayImage(list.get(position).getLogo(), logo, NetsApplication.getImageOption());
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read when the click happens, so after setData a click gives
                // whichever brand is now at that position.
                if (onSelectBrandListener != null)
                    onSelectBrandListener.onSelectBrand(list.get(position));
            }
        });
        //As it's followed brand so heart should always selected
        v.findViewById(R.id.brand_heart).setSelected(true);

        return v;
    }

    public void setData(List<Brand> dataArray) {
        // Only the reference changes; the shown rows update after the caller calls
        // notifyDataSetChanged.
        this.list = dataArray;
    }

    public void setOnSelectBrandListener(OnSelectBrandListener onSelectBrandListener) {
        this.onSelectBrandListener = onSelectBrandListener;
    }

    /**
     * Gets the Brand object of the clicked row.
     */
    public interface OnSelectBrandListener {
        void onSelectBrand(Brand brand);
    }
}
