/*
 * Lists the user's bookmarked deals in a two-column RecyclerView that loads further pages as the
 * list nears its end. getBookmark sends a ServiceGetBookMarks request for currentPage. onCompleted
 * then either replaces the list with page 1 or appends a later page, and hands the list to the
 * adapter each time. Swipe refresh, each new view and BOOKMARK_CHANGES notifications restart at
 * page 1. getInstance can also carry a redeem reply, which the next created view shows once as an
 * achievement dialog.
 */
package com.fenralia.nets.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenralia.nets.R;
import com.fenralia.nets.activity.ActivityTabSaver;
import com.fenralia.nets.adapter.AdapterBookmark;
import com.fenralia.nets.custom_interface.OnCheckList;
import com.fenralia.nets.custom_interface.OnPopUpListener;
import com.fenralia.nets.custom_interface.RecyclerViewOnScrollListener;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.helper.HelperObservable;
import com.fenralia.nets.helper.HelperRewardAchievement;
import com.fenralia.nets.model.Deal;
import com.fenralia.nets.request.ServiceAction;
import com.fenralia.nets.request.ServiceGetBookMarks;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceResponse;
import com.fenralia.nets.response.ResponseGetDeals;
import com.fenralia.nets.response.ResponseRedeemADeal;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FragmentBookmark extends Fragment implements ServiceListener, Observer {

    private RecyclerView rvBookmarks;
    private GridLayoutManager gridLayoutManager;
    private SwipeRefreshLayout swipeRefreshDeals;
    private TextView tvEmpty;
    /**
     * Set through getInstance and cleared in onCreateView once the popup has been shown.
     */
    private boolean redeemed = false;

    private static FragmentBookmark instance;

    /**
     * The instance is reused until it is destroyed, but each call overwrites the redeem flag and
     * response. The popup reads them the next time the view is created.
     */
    public static FragmentBookmark getInstance(boolean redeemed, ResponseRedeemADeal responseRedeemADeal) {
        if (instance == null) {
            instance = new FragmentBookmark();
        }
        instance.redeemed = redeemed;
        instance.responseRedeemADeal = responseRedeemADeal;
        return instance;
    }

    /**
     * Page of the next request: 1 for a base load, otherwise one past the page the scroll listener
     * reports.
     */
    private int currentPage;

    private RecyclerViewOnScrollListener recyclerViewOnScrollListener;

    /**
     * Created empty in onCreate, then replaced by the page-1 reply's own list, and later pages are
     * appended to that list.
     */
    private List<Deal> list;
    private AdapterBookmark adapterDealsBookmark;

    /**
     * Redeem reply passed in through getInstance; showRedeemPopUp reads its achievement list.
     */
    private ResponseRedeemADeal responseRedeemADeal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ArrayList<>();

        currentPage = 1;
        // The adapter is made in onCreate, so it outlives any one view. Its empty callback reads
        // the tvEmpty field when called, so it targets the view created last.
        adapterDealsBookmark = new AdapterBookmark(getActivity());
        adapterDealsBookmark.setOnCheckList(new OnCheckList() {
            @Override
            public void onEmpty(boolean isEmpty) {
                Utils.showEmptyText(tvEmpty, isEmpty);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_layout_deals, null);
        init(root);
        getBookmark(true);
        // Registered with the view, matching the removal in onDestroyView.
        HelperObservable.getInstance().addObserver(this);

        // The flag is cleared once the popup is shown, so a recreated view does not show it again.
        if (redeemed) {
            showRedeemPopUp();
            redeemed = false;
        }
        return root;
    }

    private void showRedeemPopUp() {
        // Nothing is shown unless the redeem reply has at least one achievement.
        if (responseRedeemADeal == null ||
                responseRedeemADeal.getResponseAchievement() == null ||
                responseRedeemADeal.getResponseAchievement().getAchievementList() == null ||
                responseRedeemADeal.getResponseAchievement().getAchievementList().size() == 0) {
            return;
        }
        HelperRewardAchievement.showAchievementDialog(
                getActivity(),
                getFragmentManager(),
                responseRedeemADeal.getResponseAchievement().getAchievementList(),
                new OnPopUpListener() {
                    @Override
                    public void onGo() {
                        Intent intent = new Intent(getActivity(), ActivityTabSaver.class);
                        // With this flag an ActivityTabSaver that is already running is brought to
                        // the front instead of a new one being stacked; the current activity then
                        // finishes.
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                        getActivity().finish();
                    }

                    @Override
                    public void onDone() {
                    }

                    @Override
                    public void onClose() {
                    }
                }
        );
    }

    private void init(View v) {
        rvBookmarks = (RecyclerView) v.findViewById(R.id.rv_deals);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        rvBookmarks.setLayoutManager(gridLayoutManager);
        recyclerViewOnScrollListener = new RecyclerViewOnScrollListener(gridLayoutManager, RecyclerViewOnScrollListener.CHILD_PER_PAGE) {
            @Override
            public void onReachEndOfList(int page) {
                // Logs currentPage before it is updated, so the logged value is the previous page.
                Log.d("2359", "reach page " + currentPage);
                // Example: a report of page 1 requests page 2.
                currentPage = page + 1;
                getBookmark(false);
            }
        };
        rvBookmarks.setOnScrollListener(recyclerViewOnScrollListener);
        rvBookmarks.setAdapter(adapterDealsBookmark);

        swipeRefreshDeals = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container_deals);
        swipeRefreshDeals.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBookmark(true);
                // The spinner is hidden as soon as the request is sent, not when the reply
                // arrives.
                swipeRefreshDeals.setRefreshing(false);
            }
        });
        tvEmpty = (TextView) v.findViewById(R.id.tv_emtpy);
    }

    private void getBookmark(boolean baseLoading) {
        if (baseLoading) {
            currentPage = 1;
            // A base load resets the scroll listener along with the page number; the null check
            // covers calls made before init has built the listener.
            if (recyclerViewOnScrollListener != null) {
                recyclerViewOnScrollListener.reset(RecyclerViewOnScrollListener.CHILD_PER_PAGE, false);
            }
        }

        // The base flag comes back as result.isBaseLoading() and chooses between replacing and
        // appending in onCompleted.
        new ServiceGetBookMarks(getActivity(), this, currentPage, baseLoading).run();
    }

    @Override
    public void onCompleted(ServiceResponse result) {
        // Replies that arrive after the activity is gone or finishing are dropped before any view
        // is touched.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (result == null) {
            Toast.makeText(getActivity(), "Can't get data", Toast.LENGTH_SHORT).show();
            // A missing result shows the empty text only when nothing is listed.
            Utils.showEmptyText(tvEmpty, list == null || list.size() == 0);
        } else if (result.getAction() == ServiceAction.ActionGetBookmarks) {

            if (result.getResultCode() == 200) {
                ResponseGetDeals response = (ResponseGetDeals) result.getData();
                // Page 1 replaces the list with the reply's own list object; a later page is
                // appended to it, and the whole list is handed to the adapter again.
                if (result.isBaseLoading()) {
                    list = response.getList();
                    adapterDealsBookmark.setList(list);
                } else {
                    list.addAll(response.getList());
                    adapterDealsBookmark.setList(list);
                }


            } else {
                // Code 2002 with non-empty error data uses the server message as the title and the
                // error data as the body; other failures show "Error" with the message.
                if (result.getResultCode() == 2002 && Utils.isStringValid(result.getErrorDataInString())) {
                    Utils.showMessageDialog(getActivity(), result.getMessage(), result.getErrorDataInString(), false);
                } else {
                    Utils.showMessageDialog(getActivity(), "Error", result.getMessage(), false);
                }
                // On failure the empty text shows only when nothing is listed; on success this
                // method leaves it to the OnCheckList callback set in onCreate.
                if (list != null && list.size() != 0) {
                    Utils.showEmptyText(tvEmpty, false);
                } else {
                    Utils.showEmptyText(tvEmpty, true);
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
        // The notification data must be an Integer mode; only bookmark changes reload page 1.
        int mode = (int) data;
        if (mode == HelperObservable.BOOKMARK_CHANGES) {
            getBookmark(true);
        }
    }
}
