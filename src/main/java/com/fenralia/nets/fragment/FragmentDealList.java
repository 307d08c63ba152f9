/*
 * Lists the deals that match the Filter from the arguments, in a RecyclerView that switches
 * between a two-column grid and a vertical list and loads more pages near the end. Loading is
 * lazy: no request is sent when the view is created. Page 1 is fetched when the fragment becomes
 * visible with nothing loaded, or after it has been marked stale. Any HelperObservable
 * notification only sets needUpdate, and the reload happens on the next onResume or visibility
 * change. getDeals sends a ServiceSearchDealsV2 request, and onCompleted replaces or appends the
 * list.
 */
package com.fenralia.nets.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenralia.nets.R;
import com.fenralia.nets.adapter.AdapterDeals;
import com.fenralia.nets.custom_interface.OnCheckList;
import com.fenralia.nets.custom_interface.RecyclerViewOnScrollListener;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.helper.HelperObservable;
import com.fenralia.nets.model.Deal;
import com.fenralia.nets.model.Filter;
import com.fenralia.nets.request.ServiceAction;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceResponse;
import com.fenralia.nets.request.ServiceSearchDealsV2;
import com.fenralia.nets.response.ResponseGetDeals;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FragmentDealList extends FragmentDealsBasic implements ServiceListener, Observer {

    private RecyclerView rvDeals;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout swipeRefreshDeals;
    private TextView tvEmpty;

    /**
     * Read once from the "filter" argument in onCreate and sent with every request; it stays null
     * when there are no arguments.
     */
    private Filter currentFilter;
    private int currentPage;

    private RecyclerViewOnScrollListener recyclerViewOnScrollListener;

    private List<Deal> dealList;
    private AdapterDeals adapterDeals;

    /**
     * True while a reload is pending from a notification or from becoming visible before resume;
     * cleared each time getDeals(true) runs from onResume or setUserVisibleHint.
     */
    private boolean needUpdate;

    @Override
    void switchLayoutStyle() {
        isShowingListView = !isShowingListView;
        updateLayoutStyle();
    }

    private void updateLayoutStyle() {
        if (!isShowingListView) {
            // Both managers are built in initViews, so this needs initViews to have run first; the
            // adapter is told the current style as well.
            rvDeals.setLayoutManager(gridLayoutManager);
        } else {
            rvDeals.setLayoutManager(linearLayoutManager);
        }

        adapterDeals.switchLayout(isShowingListView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentPage = 1;

        Bundle args = getArguments();
        if (args != null) {
            currentFilter = args.getParcelable("filter");
        }

        adapterDeals = new AdapterDeals(getActivity());
        adapterDeals.setOnCheckList(new OnCheckList() {
            @Override
            public void onEmpty(boolean isEmpty) {
                Utils.showEmptyText(tvEmpty, isEmpty);
            }
        });
        // Registered in onCreate and removed in onDestroy, so notifications are still recorded
        // while the view is destroyed and recreated.
        HelperObservable.getInstance().addObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No request is sent here; loading waits for setUserVisibleHint or onResume.
        View root = inflater.inflate(R.layout.fragment_layout_deals, null);
        initViews(root);
        return root;
    }

    private void initViews(View v) {
        rvDeals = (RecyclerView) v.findViewById(R.id.rv_deals);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Built with the grid manager; the page it reports plus one becomes the next request's
        // page, e.g. page 2 requests page 3.
        recyclerViewOnScrollListener = new RecyclerViewOnScrollListener(gridLayoutManager, RecyclerViewOnScrollListener.CHILD_PER_PAGE) {
            @Override
            public void onReachEndOfList(int page) {
                Log.d("2359", "reach page " + currentPage);
                currentPage = page + 1;
                getDeals(false);
            }
        };
        rvDeals.setOnScrollListener(recyclerViewOnScrollListener);
        rvDeals.setAdapter(adapterDeals);

        swipeRefreshDeals = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container_deals);
        swipeRefreshDeals.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDeals(true);
                // The spinner is hidden as soon as the request is sent, not when the reply
                // arrives.
                swipeRefreshDeals.setRefreshing(false);
            }
        });
        tvEmpty = (TextView) v.findViewById(R.id.tv_emtpy);

        // Applies the current style to the new view, so a recreated view keeps the grid or list
        // choice.
        updateLayoutStyle();
    }


    private void getDeals(boolean baseLoading) {
        // A base load resets the page and the scroll listener; a non-base call sends the page set
        // by onReachEndOfList.
        if (baseLoading) {
            currentPage = 1;
            if (recyclerViewOnScrollListener != null) {
                recyclerViewOnScrollListener.reset(RecyclerViewOnScrollListener.CHILD_PER_PAGE, false);
            }
        }
        new ServiceSearchDealsV2(getActivity(), getServiceListener(), currentPage, currentFilter, baseLoading).run();
    }

    @Override
    public void onCompleted(ServiceResponse result) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (result == null) {
            Toast.makeText(getActivity(), "Can't get data", Toast.LENGTH_SHORT).show();
            // A null result shows a toast and sets the empty text from whether anything is already
            // listed.
            Utils.showEmptyText(tvEmpty, dealList == null || dealList.size() == 0);
        } else if (
                result.getAction() == ServiceAction.ActionGetDeals ||
                        result.getAction() == ServiceAction.ActionGetFollowedDeals ||
                        result.getAction() == ServiceAction.ActionSearchDeals
                ) {

            // Reached for replies of any of the three search actions above; replies for any other
            // action are ignored.
            if (result.getResultCode() == 200) {
                ResponseGetDeals response = (ResponseGetDeals) result.getData();
                // Page 1 replaces dealList with the reply's own list; a later page is appended to
                // it, and the whole list goes to the adapter again.
                if (result.isBaseLoading()) {
                    dealList = response.getList();
                    adapterDeals.setList(dealList);
                } else {
                    dealList.addAll(response.getList());
                    adapterDeals.setList(dealList);
                }


            } else {
                // Code 2002 with non-empty error data uses the server message as the title and the
                // error data as the body; other failures show "Error" with the message.
                if (result.getResultCode() == 2002 && Utils.isStringValid(result.getErrorDataInString())) {
                    Utils.showMessageDialog(getActivity(), result.getMessage(), result.getErrorDataInString(), false);
                } else {
                    Utils.showMessageDialog(getActivity(), "Error", result.getMessage(), false);
                }
                if (dealList != null && dealList.size() != 0) {
                    Utils.showEmptyText(tvEmpty, false);
                } else {
                    Utils.showEmptyText(tvEmpty, true);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on resume only when a notification, or a load left by setUserVisibleHint, marked
        // the list stale and the page is visible.
        if (needUpdate && getUserVisibleHint()) {
            getDeals(true);
            needUpdate = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible loads page 1 when nothing is loaded yet, the list is empty, or a
        // notification marked it stale.
        // Before the fragment is resumed, e.g. when the pager marks it visible before adding it,
        // the load is left to onResume.
        if (isVisibleToUser && (dealList == null || dealList.size() == 0 || needUpdate)) {
            if (isResumed()) {
                getDeals(true);
                needUpdate = false;
            } else {
                needUpdate = true;
            }
        }
    }

    @Override
    public ServiceListener getServiceListener() {
        return this;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any mode marks the list stale without loading; the reload waits for onResume or the next
        // time the page becomes visible.
        needUpdate = true;
    }

    @Override
    public void onDestroy() {
        // The observer is removed before the fragment is torn down, since it was added in
        // onCreate.
        HelperObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
