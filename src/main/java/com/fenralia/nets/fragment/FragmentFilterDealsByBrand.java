/*
 * Shows one pager page of deals for a chosen set of brands. setBrandList is called by the parent's
 * brand dialog or by this page's own edit link. It stores the brands, shows their names and starts
 * a page-1 search with their ids. Scrolling to the end fetches the next page, and pull-to-refresh
 * starts over at page 1. onCompleted replaces the list on a base load and appends otherwise, while
 * a failed request shows a dialog and updates the empty text.
 */
package com.fenralia.nets.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenralia.nets.R;
import com.fenralia.nets.adapter.AdapterDeals;
import com.fenralia.nets.custom_interface.OnCheckList;
import com.fenralia.nets.custom_interface.RecyclerViewOnScrollListener;
import com.fenralia.nets.dialog_fragment.DialogFragmentBrandList;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.model.Brand;
import com.fenralia.nets.model.Deal;
import com.fenralia.nets.request.ServiceAction;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceResponse;
import com.fenralia.nets.request.ServiceSearchDeals;
import com.fenralia.nets.response.ResponseGetDeals;

import java.util.List;

public class FragmentFilterDealsByBrand extends FragmentDealsBasic implements ServiceListener {

    private TextView tvEditFilter, tvBrandNames;
    private RecyclerView recyclerViewDeals;
    private GridLayoutManager gridLayoutManagerDeals;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayoutDeals;
    /**
     * One-based page number sent to the search; base loads reset it to 1.
     */
    private int currentPageDeals;
    private RecyclerViewOnScrollListener recyclerViewOnScrollListenerDeals;
    private AdapterDeals adapterDeals;
    private List<Brand> selectedBrandList;
    private List<Deal> dealList;
    private TextView tvEmptyDeals;
    private String brandNames = "";
    /**
     * Empty until brands are set; isFilterUpdated reads it to tell the parent whether brands were
     * chosen.
     */
    private String brandIds = "";

    /**
     * The parent calls this only when its own flag differs, so flipping here brings the two back
     * into agreement.
     */
    @Override
    void switchLayoutStyle() {
        isShowingListView = !isShowingListView;
        updateLayoutStyle();
    }

    /**
     * false selects the two-column grid and true the vertical list. The adapter is told as well,
     * so its items can match the layout.
     */
    private void updateLayoutStyle() {
        if (!isShowingListView) {
            recyclerViewDeals.setLayoutManager(gridLayoutManagerDeals);
        } else {
            recyclerViewDeals.setLayoutManager(linearLayoutManager);
        }
        adapterDeals.switchLayout(isShowingListView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentPageDeals = 1;
        // The adapter is made in onCreate rather than with the view, so it survives view
        // recreation. Its empty callback drives the empty-text view.
        adapterDeals = new AdapterDeals(getActivity());
        adapterDeals.setOnCheckList(new OnCheckList() {
            @Override
            public void onEmpty(boolean isEmpty) {
                Utils.showEmptyText(tvEmptyDeals, isEmpty);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_layout_filter_deals_by_brand, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        tvEditFilter = v.findViewById(R.id.tv_edit);
        // The underline flag is OR-ed in, so the text's other paint flags are kept.
        tvEditFilter.setPaintFlags(tvEditFilter.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvEditFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragmentBrandList dialogFragmentBrandList = new DialogFragmentBrandList();
                // The dialog opens with the current selection, which is null before any brands are
                // set.
                dialogFragmentBrandList.setData(selectedBrandList);
                dialogFragmentBrandList.setOnApplyFilter(new DialogFragmentBrandList.OnApplyFilter() {
                    @Override
                    public void onOkie(List<Brand> selectedBrandList) {
                        // The adapter is cleared first so the old brands' deals do not show while
                        // setBrandList reloads.
                        adapterDeals.reset();
                        setBrandList(selectedBrandList);
                    }
                });
                dialogFragmentBrandList.show(getFragmentManager(), "");
            }
        });
        tvBrandNames = v.findViewById(R.id.tv_brand_list);


        recyclerViewDeals = v.findViewById(R.id.rv_deals);
        gridLayoutManagerDeals = new GridLayoutManager(getActivity(), 2);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // set on scroll deals listener
        recyclerViewOnScrollListenerDeals = new RecyclerViewOnScrollListener(gridLayoutManagerDeals, RecyclerViewOnScrollListener.CHILD_PER_PAGE) {
            @Override
            public void onReachEndOfList(int page) {
                // The listener reports the page it reached; the next one is requested and
                // appended, so reaching page 1 requests page 2.
                currentPageDeals = page + 1;
                getDeals(false);
            }
        };
        // end set on scroll deals listener

        swipeRefreshLayoutDeals = v.findViewById(R.id.swipe_container_deals);
        // empty view
        tvEmptyDeals = v.findViewById(R.id.tv_emtpy_deals);
        // end empty view
        swipeRefreshLayoutDeals.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This starts a base reload, and the spinner is hidden right after the request
                // starts rather than when the response arrives.
                getDeals(true);
                swipeRefreshLayoutDeals.setRefreshing(false);
            }
        });
        recyclerViewDeals.setOnScrollListener(recyclerViewOnScrollListenerDeals);
        recyclerViewDeals.setAdapter(adapterDeals);
        // Applies the current flag to a newly created view, since the flag lives on the fragment
        // and may have been flipped earlier.
        updateLayoutStyle();
    }

    /**
     * Needs the view to exist, because tvBrandNames is written. The names and ids are built by
     * Utils from the list, and the ids become the search's brand argument.
     */
    public void setBrandList(List<Brand> brandList) {
        this.selectedBrandList = brandList;
        brandNames = Utils.getBrandNames(selectedBrandList);
        brandIds = Utils.getBrandIds(selectedBrandList);
        tvBrandNames.setText(brandNames);
        getDeals(true);
    }

    ////////////////////////////////////////////// API REQUEST ////////////////////////////////////////////////
    public void getDeals(boolean baseLoading) {
        if (baseLoading) {
            currentPageDeals = 1;
            // A base load restarts paging; the scroll listener is reset too so end detection
            // starts again from page 1. It is null before the view is created.
            if (recyclerViewOnScrollListenerDeals != null) {
                recyclerViewOnScrollListenerDeals.reset(RecyclerViewOnScrollListener.CHILD_PER_PAGE, false);
            }
        }
        // Only the page, the brand ids and baseLoading vary here; every other search argument is
        // an empty string or -1. baseLoading comes back on the response through
        // result.isBaseLoading.
        new ServiceSearchDeals(getActivity(), this, currentPageDeals, "", "", brandIds, -1, -1, -1, -1, "", baseLoading).run();
    }


    @Override
    public void onCompleted(ServiceResponse result) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (result == null) {
                // cannot get data from host
                Toast.makeText(getActivity(), "Can't get data", Toast.LENGTH_SHORT).show();
            } else {
                if (result.getAction() == ServiceAction.ActionSearchDeals) {
                    if (result.getResultCode() == 200) {
                        ResponseGetDeals response = (ResponseGetDeals) result.getData();
                        // A base load replaces the list. Otherwise the new page is appended to
                        // dealList, so a 10-deal page followed by another 10 leaves 20.
                        if (result.isBaseLoading()) {
                            dealList = response.getList();
                            adapterDeals.setList(dealList);
                        } else {
                            dealList.addAll(response.getList());
                            adapterDeals.setList(dealList);
                        }
                    } else {

                        // For code 2002 with error data, the server message is the dialog title
                        // and the error data its body; any other failure shows "Error" with the
                        // message.
                        if (result.getResultCode() == 2002 && Utils.isStringValid(result.getErrorDataInString())) {
                            Utils.showMessageDialog(getActivity(), result.getMessage(), result.getErrorDataInString(), false);
                        } else {
                            Utils.showMessageDialog(getActivity(), "Error", result.getMessage(), false);
                        }
                        // After a failure, the empty text shows only when no deals from earlier
                        // loads remain listed.
                        if (dealList == null || dealList.size() == 0) {
                            Utils.showEmptyText(tvEmptyDeals, true);
                        } else {
                            Utils.showEmptyText(tvEmptyDeals, false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public ServiceListener getServiceListener() {
        return this;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * True once Utils.isStringValid accepts the stored ids. The parent uses this to decide whether
     * to ask for brands before showing this page.
     */
    public boolean isFilterUpdated() {
        return Utils.isStringValid(brandIds);
    }
}
