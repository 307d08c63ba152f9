/*
 * Shows the signed-in user's achievements as a paged single-column list, with pull-to-refresh and
 * an empty-state label. onCreate builds the list and adapter once. onCreateView wires the views
 * and asks for page 1, and each further page is requested when the scroll listener reports the end
 * of the list. Every request comes back through onCompleted, where the baseLoading flag carried on
 * the response decides whether the received items replace the list or are appended to it. A static
 * field keeps one shared instance until onDestroy.
 */
package com.fenralia.nets.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenralia.nets.R;
import com.fenralia.nets.activity.ActivityBase;
import com.fenralia.nets.adapter.AdapterUserAchievement;
import com.fenralia.nets.custom_interface.OnCheckList;
import com.fenralia.nets.custom_interface.RecyclerViewOnScrollListener;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.model.UserAchievement;
import com.fenralia.nets.request.ServiceAction;
import com.fenralia.nets.request.ServiceGetAchievements;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceResponse;
import com.fenralia.nets.response.ResponseUserAchievements;

import java.util.ArrayList;
import java.util.List;

public class FragmentUserAchievements extends Fragment implements ServiceListener {
    private static FragmentUserAchievements instance;
    private RecyclerView rvAchievements;
    private SwipeRefreshLayout swipeRefreshAchievements;
    private AdapterUserAchievement adapterAchievement;
    private GridLayoutManager gridLayoutManager;
    /**
     * Page number sent with the next request: 1 for a fresh load, raised as the user scrolls down.
     */
    private int currentPage;
    private List<UserAchievement> list;
    private TextView tvEmpty;
    private RecyclerViewOnScrollListener recyclerViewOnScrollListener;

    /**
     * Created lazily and then shared until it is destroyed, so every caller meanwhile gets the same
     * object.
     */
    public static FragmentUserAchievements getInstance() {
        if (instance == null)
            instance = new FragmentUserAchievements();
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list and adapter are made here, not in onCreateView, so they outlive the view being
        // torn down and rebuilt while the fragment itself lives.
        list = new ArrayList<>();
        currentPage = 1;
        adapterAchievement = new AdapterUserAchievement(getActivity());
        // The adapter reports emptiness through this callback, which keeps the empty label in step
        // after a successful load; onCompleted only sets it directly on failures.
        adapterAchievement.setOnCheckList(new OnCheckList() {
            @Override
            public void onEmpty(boolean isEmpty) {
                Utils.showEmptyText(tvEmpty, isEmpty);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_layout_user_achievement, null);
        init(root);
        // Each newly created view starts with a fresh first-page load, which also resets the
        // paging state.
        getAchievements(true);
        return root;
    }

    private void init(View v) {
        ((ActivityBase)getActivity()).changeTitle("My Bonuses");
        rvAchievements = (RecyclerView) v.findViewById(R.id.rv_achievements);
        // A span count of 1 makes the grid a single column; the same manager is handed to the
        // scroll listener so it can detect the end of the list.
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        rvAchievements.setLayoutManager(gridLayoutManager);
        recyclerViewOnScrollListener = new RecyclerViewOnScrollListener(gridLayoutManager, RecyclerViewOnScrollListener.CHILD_PER_PAGE) {
            @Override
            public void onReachEndOfList(int page) {
                // The listener reports the page it has reached, so the request asks for the one
                // after it, e.g. page 1 reported gives currentPage 2; false makes the result
                // append rather than replace.
                currentPage = page + 1;
                getAchievements(false);
            }
        };
        rvAchievements.setOnScrollListener(recyclerViewOnScrollListener);
        rvAchievements.setAdapter(adapterAchievement);

        swipeRefreshAchievements = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container_achievements);
        swipeRefreshAchievements.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAchievements(true);
                // The spinner is stopped right away instead of when the data arrives.
                swipeRefreshAchievements.setRefreshing(false);
            }
        });
        tvEmpty = (TextView) v.findViewById(R.id.tv_emtpy);
    }

    /**
     * baseLoading true means start over from page 1. The flag is passed to the service and returns
     * on the response, so onCompleted knows whether to replace or append.
     */
    private void getAchievements(boolean baseLoading) {
        if (baseLoading) {
            currentPage = 1;
            // Null check because the listener only exists once init has run.
            if (recyclerViewOnScrollListener != null)
                recyclerViewOnScrollListener.reset(RecyclerViewOnScrollListener.CHILD_PER_PAGE, false);
        }
        new ServiceGetAchievements(getActivity(), this, currentPage, baseLoading).run();
    }

    @Override
    public void onCompleted(ServiceResponse result) {
        // Responses can arrive after the fragment has left its activity; they are dropped then, so
        // no toast or dialog is built on a missing or closing context.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // A null result counts as a failed call: a toast, plus the empty label.
            if (result == null) {
                Toast.makeText(getActivity(), "Can't get data", Toast.LENGTH_SHORT).show();
                Utils.showEmptyText(tvEmpty, true);
            } else {
                // Results for other actions are ignored; this fragment issues only the
                // achievements request.
                if (result.getAction() == ServiceAction.ActionGetUserAchievements) {
                    if (result.getResultCode() == 200) {
                        ResponseUserAchievements response = (ResponseUserAchievements) result.getData();
                        if (result.isBaseLoading()) {
                            // A fresh load takes over the response's own list, so later pages are
                            // appended into that same list object.
                            list = response.getList();
                            adapterAchievement.setList(list);
                        } else {
                            list.addAll(response.getList());
                            adapterAchievement.setList(list);
                        }
                    } else {
                        // Code 2002 with error detail shows the message as the title and the
                        // detail as the body; any other failure gets a generic "Error" title with
                        // the message.
                        if (result.getResultCode() == 2002 && Utils.isStringValid(result.getErrorDataInString())) {
                            Utils.showMessageDialog(getActivity(), result.getMessage(), result.getErrorDataInString(), false);
                        } else
                            Utils.showMessageDialog(getActivity(), "Error", result.getMessage(), false);

                        // On error the empty label follows what was already loaded, so earlier
                        // pages stay visible after a failed page request.
                        if (list == null || list.size() == 0)
                            Utils.showEmptyText(tvEmpty, true);
                        else
                            Utils.showEmptyText(tvEmpty, false);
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
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only if it still points here, so destroying an older copy
        // leaves a newer instance in place.
        if (instance == this) instance = null;
    }
}
