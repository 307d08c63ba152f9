/*
 * Shows a paged two-column grid of gifts from the server. Pull-to-refresh reloads from page 1, and
 * scrolling to the end requests the next page. Every request goes through getData, which builds a
 * ServiceGetGifts with this activity as its listener. The reply comes back to onCompleted, which
 * replaces the list on a base load and appends to it on a paged load. The adapter reports whether
 * it holds items, and that drives the empty-text view. When a gift exchange started from here
 * returns OK, the activity passes OK to its caller and closes.
 */
package com.fenralia.nets.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenralia.nets.R;
import com.fenralia.nets.adapter.AdapterGifts;
import com.fenralia.nets.custom_interface.OnCheckList;
import com.fenralia.nets.custom_interface.RecyclerViewOnScrollListener;
import com.fenralia.nets.extra.Const;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.model.Gift;
import com.fenralia.nets.request.ServiceAction;
import com.fenralia.nets.request.ServiceGetGifts;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceResponse;
import com.fenralia.nets.response.ResponseGiftList;

import java.util.List;

public class ActivityGiftList extends Activity implements ServiceListener {

    /**
     * Page number sent with the next request; reset to 1 on every base load and set by the scroll
     * listener before each paged load.
     */
    private int currentPage = 1;
    private TextView tvEmpty;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private AdapterGifts adapterGifts;
    private GridLayoutManager gridLayoutManager;
    private RecyclerViewOnScrollListener recyclerViewOnScrollListener;
    /**
     * Gifts gathered so far across pages; after each append the same list object is handed to the
     * adapter again.
     */
    private List<Gift> listOfGifts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_gift_list);
        initUI();
        // The first load is a base load, so it starts at page 1 and replaces the list.
        getData(true);
    }

    private void initUI() {
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container_gifts);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(true);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rv_gifts);
        gridLayoutManager = new GridLayoutManager(this, 2);
        // The scroll listener tracks pages against the grid layout, using CHILD_PER_PAGE as the
        // page size.
        recyclerViewOnScrollListener = new RecyclerViewOnScrollListener(gridLayoutManager, RecyclerViewOnScrollListener.CHILD_PER_PAGE) {
            @Override
            public void onReachEndOfList(int currentPage) {
                // The listener passes the page it has reached and the one after it is requested,
                // e.g. reaching page 2 loads page 3.
                ActivityGiftList.this.currentPage = currentPage + 1;
                getData(false);
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setOnScrollListener(recyclerViewOnScrollListener);

        adapterGifts = new AdapterGifts(this);

        adapterGifts.setOnCheckList(new OnCheckList() {
            @Override
            public void onEmpty(boolean isEmpty) {
                Utils.showEmptyText(tvEmpty, isEmpty);
            }
        });

        recyclerView.setAdapter(adapterGifts);
    }

    /**
     * baseLoading true starts over at page 1 and replaces the list, while false fetches
     * currentPage and appends. The flag travels with the request and returns through
     * result.isBaseLoading(), so onCompleted knows which to do.
     */
    private void getData(boolean baseLoading) {
        if (baseLoading) {
            currentPage = 1;
        }
        new ServiceGetGifts(this, this, currentPage, baseLoading).run();
    }

    @Override
    public void onCompleted(ServiceResponse result) {
        // The spinner is stopped first so it ends even when the activity is closing or the reply
        // failed.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (this == null || isFinishing()) {
            return;
        }

        if (result == null) {
            Toast.makeText(this, "Can't get data", Toast.LENGTH_SHORT).show();
            Utils.showEmptyText(tvEmpty, true);
        } else if (result.getAction() == ServiceAction.ActionGetGifts) {
            // Only a 200 reply is read as a ResponseGiftList; a base load swaps in the new list, a
            // paged load adds to the current one.
            if (result.getResultCode() == 200) {
                ResponseGiftList responseGiftList = (ResponseGiftList) result.getData();
                if (result.isBaseLoading()) {
                    listOfGifts = responseGiftList.getListOfGifts();
                    adapterGifts.setList(listOfGifts);
                } else {
                    listOfGifts.addAll(responseGiftList.getListOfGifts());
                    adapterGifts.setList(listOfGifts);
                }

            } else {
                // Code 2002 with error data uses the server message as title and the error data as
                // body; any other failure gets a generic "Error" title.
                if (result.getResultCode() == 2002 && Utils.isStringValid(result.getErrorDataInString())) {
                    Utils.showMessageDialog(this, result.getMessage(), result.getErrorDataInString(), false);
                } else {
                    Utils.showMessageDialog(this, "Error", result.getMessage(), false);
                }

                // After a failed request the empty text shows only if nothing was loaded before,
                // so earlier pages stay visible.
                if (listOfGifts == null || listOfGifts.size() == 0) {
                    Utils.showEmptyText(tvEmpty, true);
                } else {
                    Utils.showEmptyText(tvEmpty, false);
                }
            }
        }
    }

    @Override
    public ServiceListener getServiceListener() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished exchange closes this screen too and passes OK back, so the chain of screens
        // that opened it can close as well.
        if (requestCode == Const.EXCHANGE_GIFT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
