/*
 * Lists general achievements one per row, with pull-to-refresh and further pages loaded when the
 * user scrolls to the end. currentPage is the state shared between these paths. A base load resets
 * it to 1 and resets the scroll listener, while reaching the end sets it to the next page. The
 * service echoes the baseLoading flag, and onCompleted uses it to replace or extend list. A login
 * prompt is shown on each resume while no valid auth token is stored.
 */
package com.fenralia.nets.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenralia.nets.R;
import com.fenralia.nets.activity.ActivityLogin;
import com.fenralia.nets.adapter.AdapterGeneralAchievement;
import com.fenralia.nets.custom_interface.OnCheckList;
import com.fenralia.nets.custom_interface.RecyclerViewOnScrollListener;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.model.Achievement;
import com.fenralia.nets.request.ServiceAction;
import com.fenralia.nets.request.ServiceGetGeneralAchievement;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceResponse;
import com.fenralia.nets.response.ResponseAchievement;

import java.util.ArrayList;
import java.util.List;

public class FragmentGeneralAchievements extends Fragment implements ServiceListener {

    private RecyclerView rvAchievements;
    private AdapterGeneralAchievement adapterAchievement;
    private GridLayoutManager gridLayoutManager;
    private RecyclerViewOnScrollListener recyclerViewOnScrollListener;
    /**
     * Page number sent with the next request; page 1 is the first page.
     */
    private int currentPage;
    /**
     * Replaced by the response list on a base load and extended on later pages.
     */
    private List<Achievement> list;
    private SwipeRefreshLayout swipeRefreshAchievements;
    private TextView tvEmpty;
    private TextView btnLogin;
    private LinearLayout lnLoginContainer;
    private static FragmentGeneralAchievements instance;
    private LinearLayout lnTest;

    /**
     * Returns the same instance on every call once the first one is created, until it is
     * destroyed.
     */
    public static FragmentGeneralAchievements getInstance() {
        if (instance == null)
            instance = new FragmentGeneralAchievements();
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ArrayList<>();
        currentPage = 1;
        // The adapter is made in onCreate, so it outlives view re-creation; its onEmpty callback
        // toggles the empty text.
        adapterAchievement = new AdapterGeneralAchievement(getActivity());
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
        View root = inflater.inflate(R.layout.fragment_layout_general_achievement, null);
        init(root);
        // Each new view starts with a base load of page 1.
        getAchievements(true);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the prompt hides once the user returns from ActivityLogin
        // with a token stored.
        if (!Utils.isStringValid(HelperPreference.getAuthToken(getActivity()))) {
            lnLoginContainer.setVisibility(View.VISIBLE);
        } else
            lnLoginContainer.setVisibility(View.GONE);

    }

    private void init(View v) {
        rvAchievements = (RecyclerView) v.findViewById(R.id.rv_achievements);
        // A span count of 1 gives a single column.
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        rvAchievements.setLayoutManager(gridLayoutManager);

        recyclerViewOnScrollListener = new RecyclerViewOnScrollListener(gridLayoutManager, RecyclerViewOnScrollListener.CHILD_PER_PAGE) {
            @Override
            public void onReachEndOfList(int page) {
                // The listener reports the page just reached, so page 1 at the end of the list
                // requests page 2.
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
                // The spinner is hidden as soon as the request is started, not when the response
                // arrives.
                swipeRefreshAchievements.setRefreshing(false);
            }
        });
        tvEmpty = (TextView) v.findViewById(R.id.tv_emtpy);
        btnLogin = (TextView) v.findViewById(R.id.btn_login);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ActivityLogin.class);
                startActivity(i);
            }
        });

        lnLoginContainer = (LinearLayout) v.findViewById(R.id.bonus_header_container);

        lnTest = (LinearLayout) v.findViewById(R.id.test);
    }


    private void getAchievements(boolean baseLoading) {
        if (baseLoading) {
            currentPage = 1;
            // The null check covers a base load requested before init has made the listener;
            // resetting keeps the page count in step with currentPage.
            if (recyclerViewOnScrollListener != null)
                recyclerViewOnScrollListener.reset(RecyclerViewOnScrollListener.CHILD_PER_PAGE, false);
        }

        // baseLoading travels with the request and returns as result.isBaseLoading, which tells
        // onCompleted to replace or append.
        new ServiceGetGeneralAchievement(getActivity(), this, currentPage, baseLoading).run();
    }

    @Override
    public void onCompleted(ServiceResponse result) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        if (result == null) {
            Toast.makeText(getActivity(), "Can't get data", Toast.LENGTH_SHORT).show();
            // A missing response shows the empty text even if items are already listed.
            Utils.showEmptyText(tvEmpty, true);
        } else {
            if (result.getAction() == ServiceAction.ActionGetGeneralAchievements) {
                if (result.getResultCode() == 200) {
                    ResponseAchievement response = (ResponseAchievement) result.getData();
                    if (result.isBaseLoading()) {
                        list = response.getAchievementList();
                        adapterAchievement.setList(list);
                    } else {
                        // Later pages are appended to whatever list object the last base load
                        // stored.
                        list.addAll(response.getAchievementList());
                        adapterAchievement.setList(list);
                    }
                } else {
                    // Code 2002 with error data shows the message as the title and the error data
                    // as the body; any other failure uses "Error" as the title.
                    if (result.getResultCode() == 2002 && Utils.isStringValid(result.getErrorDataInString())) {
                        Utils.showMessageDialog(getActivity(), result.getMessage(), result.getErrorDataInString(), false);
                    } else {
                        Utils.showMessageDialog(getActivity(), "Error", result.getMessage(), false);
                    }

                    // The empty text depends on items already loaded, so a failed later page keeps
                    // the earlier pages on screen.
                    if (list == null || list.size() == 0)
                        Utils.showEmptyText(tvEmpty, true);
                    else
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
    public void onDestroy() {
        super.onDestroy();
        // Only clears the shared instance while it still points at this object.
        if (instance == this) instance = null;
    }
}
