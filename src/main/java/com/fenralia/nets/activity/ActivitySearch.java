/*
 * Deal search shown in a two-column grid with paging. Submitting a key of at least two characters
 * starts a base load: page 1, the key is stored, and scroll paging is reset. Reaching the end of
 * the list requests the next page with the stored key. Pull to refresh starts a base load from the
 * box's current text. onCompleted replaces the list on a base load and appends to it otherwise,
 * and it also toggles the empty text.
 */
package com.fenralia.nets.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.fenralia.nets.R;
import com.fenralia.nets.adapter.AdapterDeals;
import com.fenralia.nets.custom_interface.OnCheckList;
import com.fenralia.nets.custom_interface.RecyclerViewOnScrollListener;
import com.fenralia.nets.custom_view.CustomSearchView;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.model.Deal;
import com.fenralia.nets.request.ServiceAction;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceResponse;
import com.fenralia.nets.request.ServiceSearchDeals;
import com.fenralia.nets.response.ResponseGetDeals;

import java.util.List;

public class ActivitySearch extends Activity implements ServiceListener {

    private CustomSearchView customSearchView;

    private SwipeRefreshLayout swipeRefreshDeals;
    private RecyclerView rvDeals;
    private GridLayoutManager gridLayoutManager;
    private TextView tvEmpty;

    private AdapterDeals adapterDeals;
    /**
     * Set by the first successful base load. Later pages are appended to this same list.
     */
    private List<Deal> dealList;

    /**
     * The page number sent with the next request. Every base load resets it to 1.
     */
    private int currentPage;
    private String auth;
    /**
     * The key of the last base load, which is used for every later page.
     */
    private String searchKey;
    private RecyclerViewOnScrollListener recyclerViewOnScrollListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_search);
        init();
    }

    private void init() {
        Utils.showSoftKeyboard(getBaseContext(), true);

        currentPage = 1;

        adapterDeals = new AdapterDeals(this);
        adapterDeals.setOnCheckList(new OnCheckList() {
            @Override
            public void onEmpty(boolean isEmpty) {
                Utils.showEmptyText(tvEmpty, isEmpty);
            }
        });

        customSearchView = (CustomSearchView) findViewById(R.id.search_bar);
        customSearchView.setSearchListener(new CustomSearchView.SearchListener() {
            @Override
            public void onSearch(String searchString) {
                // For example, "a" is rejected with a toast, while "ab" starts a search and hides
                // the keyboard.
                if (searchString.length() < 2) {
                    Toast.makeText(getBaseContext(), "Search key must have at least 2 characters", Toast.LENGTH_SHORT).show();
                } else {
                    searchDeals(searchString, true);
                    Utils.showSoftKeyboard(getBaseContext(), false);
                }
            }

            @Override
            public void onClear() {

            }
        });

        rvDeals = (RecyclerView) findViewById(R.id.rv_deals);

        gridLayoutManager = new GridLayoutManager(this, 2);
        rvDeals.setLayoutManager(gridLayoutManager);
        // The page size here must match the value passed to reset in searchDeals.
        recyclerViewOnScrollListener = new RecyclerViewOnScrollListener(gridLayoutManager, RecyclerViewOnScrollListener.CHILD_PER_PAGE) {

            @Override
            public void onReachEndOfList(int page) {
                Log.d("2359", "reach page " + currentPage);
                // The log prints the previous currentPage. If the listener reports page 1, the
                // next request asks for page 2.
                currentPage = page + 1;

                // Uses the key that loaded the first page, not an unsubmitted edit in the box.
                searchDeals(searchKey, false);
            }
        };
        rvDeals.setOnScrollListener(recyclerViewOnScrollListener);
        rvDeals.setAdapter(adapterDeals);

        swipeRefreshDeals = (SwipeRefreshLayout) findViewById(R.id.swipe_container_deals);
        swipeRefreshDeals.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Refresh skips the two-character check, and the spinner is hidden at once rather
                // than when the reply arrives.
                searchDeals(customSearchView.getText(), true);
                swipeRefreshDeals.setRefreshing(false);
            }
        });

        tvEmpty = (TextView) findViewById(R.id.tv_emtpy);
    }

    private void searchDeals(String key, boolean baseLoading) {
        if (baseLoading) {
            currentPage = 1;
            searchKey = key;
            if (recyclerViewOnScrollListener != null) {
                // The scroll listener is reset with the same page size, so its paging starts over
                // together with currentPage.
                recyclerViewOnScrollListener.reset(RecyclerViewOnScrollListener.CHILD_PER_PAGE, false);
            }
        }

        // onCompleted reads result.isBaseLoading() to choose between replacing the list and
        // appending to it.
        new ServiceSearchDeals(this, this, currentPage, key, "", "", -1, -1, -1, -1, "", baseLoading).run();
    }

    @Override
    public void onCompleted(ServiceResponse result) {
        if (!isFinishing()) {
            if (result == null) {
                Toast.makeText(getBaseContext(), "Can't get data", Toast.LENGTH_SHORT).show();
                // After a failed call, the empty text shows only if no deals are held yet.
                Utils.showEmptyText(tvEmpty, dealList == null || dealList.size() == 0);
            } else {
                if (result.getAction() == ServiceAction.ActionSearchDeals) {
                    if (result.getResultCode() == 200) {
                        ResponseGetDeals response = (ResponseGetDeals) result.getData();
                        if (result.isBaseLoading()) {
                            dealList = response.getList();
                            adapterDeals.setList(dealList);
                        } else {
                            // Appending relies on an earlier base load having set dealList. The
                            // grown list is handed to the adapter again.
                            dealList.addAll(response.getList());
                            adapterDeals.setList(dealList);
                        }
                    } else {
                        // On an error the existing results stay, and the empty text shows only if
                        // none are held.
                        Utils.handleError(this, result, false);

                        if (dealList == null || dealList.size() == 0) {
                            Utils.showEmptyText(tvEmpty, true);
                        } else {
                            Utils.showEmptyText(tvEmpty, false);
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
    public void onBackPressed() {
        // The keyboard is hidden as the screen closes.
        super.onBackPressed();
        Utils.showSoftKeyboard(this, false);
        finish();
    }
}
