/*
 * Lists brands in a RecyclerView, each row with a checkbox image, and keeps a separate list of the
 * brands the user has selected. onBindViewHolder marks a row selected when selectedList contains
 * its brand, which depends on how Brand defines equality. A click on a row toggles that brand in
 * selectedList through addBrand or removeBrand, then redraws every row. setAdapterData installs
 * both lists together and tells an optional OnCheckList whether the brand list is empty.
 * getSelectedBrand returns the live selection list.
 */
package com.fenralia.nets.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenralia.nets.NetsApplication;
import com.fenralia.nets.R;
import com.fenralia.nets.custom_interface.OnCheckList;
import com.fenralia.nets.model.Brand;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for showing brands to filter by
 * Brands can be selected or deselected by click on item
 */

public class AdapterBrands extends RecyclerView.Adapter<AdapterBrands.BrandItemHolder> {

    private Context context;
    private List<Brand> list;
    /**
     * Held by reference: setAdapterData takes the caller's list, so toggles change that same list
     * and getSelectedBrand returns it.
     */
    private List<Brand> selectedList;
    private OnCheckList onCheckList;


    public AdapterBrands(Context ct) {
        this.context = ct;
        // Starts with an empty selection, so clicks can add brands even before setAdapterData.
        if (selectedList == null)
            selectedList = new ArrayList<>();
        else
            selectedList.clear();
    }

    @Override
    public BrandItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemLayout = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_filter_brand, viewGroup, false);
        return new BrandItemHolder(context, itemLayout, this);
    }

    @Override
    public void onBindViewHolder(BrandItemHolder viewHolder, int i) {
        Brand brand = list.get(i);
        if (brand != null) {
            // The selected state switches the checkbox image, and it is set in both cases so
            // reused rows are reset.
            if (selectedList.contains(brand))
                viewHolder.ivBrandCheckBox.setSelected(true);
            else
                viewHolder.ivBrandCheckBox.setSelected(false);
            viewHolder.tvBrandName.setText(brand.getName());
            ImageLoader.getInstance().displayImage(brand.getLogo(), viewHolder.ivBrandLogo, NetsApplication.getImageOption());
        }
    }

    public void addBrand(Brand brand) {
        // Does not check for duplicates; the click handler only calls it when the brand is not
        // already selected.
        selectedList.add(brand);
    }

    public void removeBrand(Brand brand) {
        // Removes the first element that equals the brand.
        selectedList.remove(brand);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public List<Brand> getSelectedBrand() {
        return selectedList;
    }

    public void setAdapterData(List<Brand> brandList, List<Brand> selectedList) {
        this.list = brandList;
        this.selectedList = selectedList;
        // A null selection is replaced with a new empty list so that contains, add and remove
        // work.
        if (this.selectedList == null)
            this.selectedList = new ArrayList<>();
        notifyDataSetChanged();
        if (onCheckList != null)
            onCheckList.onEmpty(list == null || list.size() == 0);
    }

    public static class BrandItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Context mContext;
        private AdapterBrands mAdapter;
        private ImageView ivBrandLogo;
        private ImageView ivBrandCheckBox;
        private TextView tvBrandName;

        public BrandItemHolder(Context ct, View v, AdapterBrands adapter) {
            super(v);
            v.setOnClickListener(this);
            this.mContext = ct;
            this.mAdapter = adapter;
            ivBrandLogo = (ImageView) v.findViewById(R.id.brand_logo);
            ivBrandCheckBox = (ImageView) v.findViewById(R.id.checkbox);
            tvBrandName = (TextView) v.findViewById(R.id.tv_brand_name);
        }

        @Override
        public void onClick(View v) {
            Brand brand = mAdapter.list.get(getPosition());
            if (brand != null) {

                // Toggles the brand: a selected brand is removed and shows unchecked after the
                // redraw, and an unselected one is added and shows checked.
                if (mAdapter.selectedList.contains(brand)) {
                    mAdapter.removeBrand(brand);
                } else {
                    mAdapter.addBrand(brand);
                }
                // Redraws every row rather than just this one, so each checkbox is bound again
                // from selectedList.
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    public void setOnCheckList(OnCheckList onCheckList) {
        this.onCheckList = onCheckList;
    }
}
