/*
 * Shows a voucher redemption screen for one deal. It reads the Deal passed in the fragment's
 * arguments, then fills in the brand logo, brand name, deal title and the stored user's name. It
 * shows a "Coming soon" toast each time its view is created.
 */
package com.fenralia.nets.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenralia.nets.NetsApplication;
import com.fenralia.nets.R;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.model.Deal;

public class FragmentVoucherRedemption extends Fragment {
    private ImageView ivBrandLogo;
    private TextView tvDealTitle;
    private Deal currentDeal;
    private TextView tvBrandName;
    private TextView tvUserName, tvCanCard;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_layout_voucher_redemption, null);
        // Must run before init, because fillData reads currentDeal.
        getData();
        init(v);
        Toast.makeText(getActivity(), "Coming soon", Toast.LENGTH_SHORT).show();
        return v;
    }

    private void getData() {
        Bundle bundle = getArguments();
        // The deal is read from the "deal_detail" key; without arguments it stays null and only a
        // debug line is logged.
        if (bundle != null)
            currentDeal = bundle.getParcelable("deal_detail");
        else
            Log.d("2359", "current deal:: bundle null");
    }

    private void init(View v) {
        ivBrandLogo = (ImageView) v.findViewById(R.id.brand_logo);
        tvDealTitle = (TextView) v.findViewById(R.id.deal_title);
        tvBrandName = (TextView) v.findViewById(R.id.brand_name);
        tvUserName = (TextView) v.findViewById(R.id.tv_user_name);
        tvCanCard = (TextView) v.findViewById(R.id.tv_can_card_digit);
        fillData();
    }

    private void fillData() {
        // The logo is fetched by the shared ImageLoader using the app-wide display options, so it
        // can appear after the text fields.
        ImageLoader.getInstance().displayImage(currentDeal.getBrand().getLogo(), ivBrandLogo, NetsApplication.getImageOption());
        tvBrandName.setText(currentDeal.getBrand().getName());
        tvDealTitle.setText(currentDeal.getName());
        // The user name comes from saved preferences, not from the deal.
        tvUserName.setText(HelperPreference.getUser(getActivity()).getUsername());

    }
}
