/*
 * Shows the signed-in user's followed brands in one grid, and sends a follow request for any brand
 * the user taps. Loading happens when the view is created, at once on AUTH_CHANGES, and on
 * FOLLOW_CHANGES only at the next onResume, through the needRefresh flag. The tapped brand is kept
 * in selectedBrand until the response arrives. On success it is removed from the shown list and
 * FOLLOW_CHANGES is broadcast through HelperObservable.
 */
package com.fenralia.nets.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenralia.nets.R;
import com.fenralia.nets.adapter.AdapterFollowedBrand;
import com.fenralia.nets.custom_view.ExpandableHeightGridView;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.helper.HelperObservable;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.model.Brand;
import com.fenralia.nets.request.ServiceAction;
import com.fenralia.nets.request.ServiceFollowBrand;
import com.fenralia.nets.request.ServiceGetFollowedBrands;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceResponse;
import com.fenralia.nets.response.ResponseGetBrands;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FragmentFollowedBrandList extends Fragment implements ServiceListener, Observer {

    private LinearLayout lnListFollowedBrands;
    private List<Brand> list;
    private AdapterFollowedBrand adapterFollowedBrand;
    /**
     * Set by a FOLLOW_CHANGES notice and consumed by the next onResume, so several notices while
     * paused still cause only one reload.
     */
    private boolean needRefresh;
    /**
     * Brand from the latest tap, removed from list when its follow response succeeds.
     */
    private Brand selectedBrand;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            getFollowedBrands();
            needRefresh = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_layout_followed_brand_list, container, false);
        // java.util.Observable skips adding an observer it already holds, so a re-created view
        // keeps a single registration until onDestroy removes it.
        HelperObservable.getInstance().addObserver(this);
        initViews(v);
        getFollowedBrands();
        // Cleared because a fresh load has just been started, so onResume does not load a second
        // time.
        needRefresh = false;
        return v;
    }

    private void initViews(View v) {
        lnListFollowedBrands = (LinearLayout) v.findViewById(R.id.ln_list_followed_brand);
    }

    private void getFollowedBrands() {
        // Without a valid auth token no request is made, and the grid is cleared instead.
        if (Utils.isStringValid(HelperPreference.getAuthToken(getActivity()))) {
            new ServiceGetFollowedBrands(getActivity(), this, false).run();
        } else
            lnListFollowedBrands.removeAllViews();
    }


    @Override
    public void onCompleted(ServiceResponse result) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        if (result == null) {
            Toast.makeText(getActivity(), "Can't get data", Toast.LENGTH_SHORT).show();
        } else {
            if (result.getAction() == ServiceAction.ActionGetFollowedBrands) {
                if (result.getResultCode() == 200) {
                    fillData((ResponseGetBrands) result.getData());
                } else {
                    Utils.handleError(getActivity(), result, false);
                }
            } else if (result.getAction() == ServiceAction.ActionFollowABrand) {
                if (result.getResultCode() == 200) {
                    // A follow response can arrive before any list or adapter exists; in that case
                    // only the broadcast below happens.
                    if (list != null && selectedBrand != null && adapterFollowedBrand != null) {
                        // Removal relies on the same Brand object taken from list, and
                        // notifyDataSetChanged then redraws the grid.
                        list.remove(selectedBrand);
                        adapterFollowedBrand.notifyDataSetChanged();
                    }
                    HelperObservable.getInstance().triggerSpecificObservers(HelperObservable.FOLLOW_CHANGES);
                } else
                    Utils.handleError(getActivity(), result, false);
            }
        }
    }

    private void fillData(ResponseGetBrands responseGetBrands) {
        if (getActivity() == null)
            return;


        // Clearing first makes each load replace the grid rather than stack a second one under it.
        lnListFollowedBrands.removeAllViews();
        list = responseGetBrands.getList();


        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.grid_categorized_brand, null);
        ExpandableHeightGridView grid = (ExpandableHeightGridView) v.findViewById(R.id.brand_grid_view);
        grid.setExpanded(true);
        adapterFollowedBrand = new AdapterFollowedBrand(getActivity());

        adapterFollowedBrand.setOnSelectBrandListener(new AdapterFollowedBrand.OnSelectBrandListener() {
            @Override
            public void onSelectBrand(Brand brand) {
                selectedBrand = brand;
                // The brand is stored before the request so that onCompleted knows which entry to
                // remove.
                new ServiceFollowBrand(getActivity(), getServiceListener(),
                        brand.getId(), false, true).run();
            }
        });


        adapterFollowedBrand.setData(list);
        grid.setAdapter(adapterFollowedBrand);
        lnListFollowedBrands.addView(v);
    }


    @Override
    public ServiceListener getServiceListener() {
        return this;
    }

    @Override
    public void update(Observable observable, Object data) {
        // data must be an Integer mode code; modes other than FOLLOW_CHANGES and AUTH_CHANGES are
        // ignored.
        int mode = (Integer) data;

        if (mode == HelperObservable.FOLLOW_CHANGES) {
            needRefresh = true;
        } else if (mode == HelperObservable.AUTH_CHANGES)
            getFollowedBrands();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the shared observable, so no updates reach this fragment after it is
        // destroyed.
        HelperObservable.getInstance().deleteObserver(this);
    }
}
