/*
 * Shows every deal in two stacked grids, flash deals above and the rest below, inside a scroll
 * view that loads more pages when it reaches the bottom. getAllDeals sends a ServiceSearchDeals
 * request and onCompleted handles the reply. A page-1 reply clears both lists, refills them
 * through sortData and rebuilds the grids in fillDealGrids, while a later page only appends and
 * notifies the adapters. The pagination of the last good reply, kept in responseGetDeals, decides
 * which page the bottom listener asks for next. Swipe refresh, a new view and auth or follow
 * notifications all restart at page 1.
 */
package com.fenralia.nets.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenralia.nets.R;
import com.fenralia.nets.adapter.AdapterAllDeal;
import com.fenralia.nets.custom_view.CustomScrollView;
import com.fenralia.nets.custom_view.ExpandableHeightGridView;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.helper.HelperObservable;
import com.fenralia.nets.model.Deal;
import com.fenralia.nets.request.ServiceAction;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceResponse;
import com.fenralia.nets.request.ServiceSearchDeals;
import com.fenralia.nets.response.ResponseGetDeals;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FragmentAllDeals extends FragmentDealsBasic implements ServiceListener, Observer{

    /**
     * Both lists are created once in onCreate and refilled in place, so the same list objects are
     * handed to the adapters on every rebuild.
     */
    private List<Deal> flashDealList;
    private List<Deal> normalDealList;
    private AdapterAllDeal adapterFlashDeals;
    private AdapterAllDeal adapterNormalDeals;

    private LinearLayout lnContainer;
    private TextView tvEmpty;
    private ExpandableHeightGridView gridFlashDeals;
    private ExpandableHeightGridView gridNormalDeals;

    /**
     * Page of the next request: 1 for a base load, otherwise the next page taken from the last
     * reply's pagination.
     */
    private int currentPage;

    private SwipeRefreshLayout swipeRefreshDeals;
    private CustomScrollView scrollView;

    /**
     * Holds the last successful reply of either kind; onReachBottom reads its pagination, so no
     * further page is asked for before the first success.
     */
    private ResponseGetDeals responseGetDeals;
    /**
     * Set when a next-page request starts, and cleared when any non-base ActionSearchDeals reply
     * arrives, whether it succeeded or not.
     */
    private boolean isLoadingNextPage;

    private static FragmentAllDeals instance;

    /**
     * The instance is created on the first call and the same one is returned on every later call
     * until it is destroyed.
     */
    public static FragmentAllDeals getInstance() {
        if (instance == null) {
            instance = new FragmentAllDeals();
        }
        return instance;
    }

    @Override
    void switchLayoutStyle() {
        isShowingListView = !isShowingListView;
        updateLayoutStyle();
    }

    /**
     * Grid style: flash grid has 1 column and normal grid has 2, both with spacing 20. List style:
     * both grids have 1 column and spacing 0. Must run only after fillDealGrids has created
     * both grids and both adapters.
     */
    private void updateLayoutStyle() {
        if (!isShowingListView) {
            gridFlashDeals.setNumColumns(1);
            gridNormalDeals.setNumColumns(2);

            gridFlashDeals.setVerticalSpacing(20);
            gridNormalDeals.setVerticalSpacing(20);
        } else {
            gridFlashDeals.setNumColumns(1);
            gridNormalDeals.setNumColumns(1);

            gridFlashDeals.setVerticalSpacing(0);
            gridNormalDeals.setVerticalSpacing(0);
        }
        // The adapters are told the style and then set on the grids again, so each grid asks for
        // new item views in that style.
        adapterFlashDeals.switchView(isShowingListView);
        adapterNormalDeals.switchView(isShowingListView);

        gridFlashDeals.setAdapter(adapterFlashDeals);
        gridNormalDeals.setAdapter(adapterNormalDeals);

        gridFlashDeals.invalidate();
        gridNormalDeals.invalidate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists belong to the fragment, not the view, so their content outlives a destroyed
        // view; each new view still reloads page 1.
        flashDealList = new ArrayList<>();
        normalDealList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_layout_all_deals, null);
        init(root);
        // A page-1 load starts every time a view is created.
        getAllDeals(true);
        // Registered with the view, matching the removal in onDestroyView.
        HelperObservable.getInstance().addObserver(this);
        return root;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void init(View v) {

        swipeRefreshDeals = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container_deals);
        swipeRefreshDeals.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAllDeals(true);
                // The spinner is hidden as soon as the request is sent, not when the reply
                // arrives.
                swipeRefreshDeals.setRefreshing(false);
            }
        });

        lnContainer = (LinearLayout) v.findViewById(R.id.ln_container);
        scrollView = (CustomScrollView) v.findViewById(R.id.scroll_view);
        scrollView.setOnReachBottomListener(new CustomScrollView.OnReachBottom() {
            @Override
            public void onReachBottom() {
                // Without a stored reply and its pagination there is no next page to ask for.
                if (responseGetDeals != null && responseGetDeals.getPagination() != null) {
                    int nextPage = responseGetDeals.getPagination().getNextPage();
                    if (nextPage == -1) {
                        //last page
                    } else if (!isLoadingNextPage) {
                        // One request per page: later bottom hits wait for its reply.
                        isLoadingNextPage = true;
                        // currentPage must be set before getAllDeals(false), because a non-base
                        // call sends whatever page currentPage holds. Example: a reply whose next
                        // page is 3 makes this request page 3.
                        currentPage = nextPage;
                        getAllDeals(false);
                    }
                }
            }
        });
        tvEmpty = (TextView) v.findViewById(R.id.tv_emtpy);
    }

    /**
     * true resets to page 1; false keeps the page set by onReachBottom. The flag comes back as
     * result.isBaseLoading(), and onCompleted uses it to choose between replacing and appending.
     */
    private void getAllDeals(boolean baseLoading) {
        if (baseLoading) {
            currentPage = 1;
        }

        // Every call sends the same empty strings and -1 values for the other search parameters,
        // so only the page and the base flag vary.
        new ServiceSearchDeals(
                getActivity(),
                this,
                currentPage,
                "",
                "",
                "",
                -1,
                -1,
                -1,
                -1,
                "",
                baseLoading).run();
    }

    @Override
    public void onCompleted(ServiceResponse result) {
        // Replies that arrive after the activity is gone or finishing are dropped before any view
        // is touched.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // A null result only shows a toast; the lists and the empty text stay as they were.
        if (result == null) {
            Toast.makeText(getActivity(), "Can't get data", Toast.LENGTH_SHORT).show();
        } else if (result.getAction() == ServiceAction.ActionSearchDeals) {
            if (!result.isBaseLoading()) {
                // Cleared before the result code is checked, so after a failed page reply the next
                // bottom hit can try again.
                isLoadingNextPage = false;
            }

            if (result.getResultCode() == 200) {
                // Stored only on success, so a failed reply keeps the previous pagination.
                responseGetDeals = (ResponseGetDeals) result.getData();

                if (result.isBaseLoading()) {
                    flashDealList.clear();
                    normalDealList.clear();
                    sortData(responseGetDeals);
                    fillDealGrids();

                } else {
                    // A later page is appended to the lists the adapters were given, and then both
                    // adapters are notified; the null checks skip the notify when no adapter
                    // exists yet.
                    sortData(responseGetDeals);
                    if (adapterNormalDeals != null) {
                        adapterNormalDeals.notifyDataSetChanged();
                    }
                    if(adapterFlashDeals != null) {
                        adapterFlashDeals.notifyDataSetChanged();
                    }
                }


            } else {
                // Code 2002 with non-empty error data uses the server message as the title and the
                // error data as the body; any other failure shows "Error" with the message.
                if (result.getResultCode() == 2002 && Utils.isStringValid(result.getErrorDataInString())) {
                    Utils.showMessageDialog(getActivity(), result.getMessage(), result.getErrorDataInString(), false);
                } else {
                    Utils.showMessageDialog(getActivity(), "Error", result.getMessage(), false);
                }
            }
            // Runs for every reply of this action, success or failure: the empty text shows only
            // when both lists are empty.
            if ( (flashDealList != null && flashDealList.size() != 0) || (
                    normalDealList!= null && normalDealList.size() != 0
            ) ){
                Utils.showEmptyText(tvEmpty, false);
            } else {
                Utils.showEmptyText(tvEmpty, true);
            }
        }
    }

    /**
     * Sorts the reply's deals into the flash or normal list by isFlashDeal, keeping server order,
     * and adds nothing for a null list. It never clears. Example: [flash A, normal B, flash C]
     * gives flash [A, C] and normal [B].
     */
    private void sortData(ResponseGetDeals response) {
        if (response.getList() != null) {
            for (int i = 0; i < response.getList().size(); i++) {
                Deal deal = response.getList().get(i);
                if (deal.isFlashDeal()) {
                    flashDealList.add(deal);
                } else {
                    normalDealList.add(deal);
                }
            }
        }
    }

    private void fillDealGrids() {
        if (getActivity() == null){
            return;
        }
        // The old grids are removed first, so a reload replaces them instead of stacking a second
        // pair.
        lnContainer.removeAllViews();

        // The same layout is inflated twice, and each grid is looked up inside its own inflated
        // view, so the shared id finds the right grid.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.grid_bookmark, null);
        gridFlashDeals = (ExpandableHeightGridView) v.findViewById(R.id.grid_bookmark);
        gridFlashDeals.setNumColumns(1);
        gridFlashDeals.setExpanded(true);
        adapterFlashDeals = new AdapterAllDeal(getActivity(), true);
        gridFlashDeals.setAdapter(adapterFlashDeals);
        adapterFlashDeals.setList(flashDealList);
        lnContainer.addView(v);

        View v1 = LayoutInflater.from(getActivity()).inflate(R.layout.grid_bookmark, null);
        gridNormalDeals = (ExpandableHeightGridView) v1.findViewById(R.id.grid_bookmark);
        gridNormalDeals.setNumColumns(2);
        gridNormalDeals.setExpanded(true);
        adapterNormalDeals = new AdapterAllDeal(getActivity(), false);
        gridNormalDeals.setAdapter(adapterNormalDeals);
        adapterNormalDeals.setList(normalDealList);
        lnContainer.addView(v1);

        // Applies the current style, which in list style overrides the column counts set above.
        updateLayoutStyle();
    }


    @Override
    public ServiceListener getServiceListener() {
        return this;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HelperObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points here, so destroying an older instance keeps a newer one.
        if (instance == this) instance = null;
    }

    @Override
    public void update(Observable observable, Object data) {
        // The notification data must be an Integer mode; only auth and follow changes reload page
        // 1, and other modes are ignored.
        int mode = (int)data;
        if(mode==HelperObservable.AUTH_CHANGES||mode==HelperObservable.FOLLOW_CHANGES){
            getAllDeals(true);
        }
    }
}
