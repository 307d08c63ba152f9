/*
 * Lists the user's rewards in a two-column grid with pull-to-refresh and page-by-page loading on
 * scroll. getRewards sends a ServiceGetUserReward request for currentPage, and a base load first
 * resets to page 1. onCompleted either replaces the list or appends to it and pushes the result to
 * the adapter, while the adapter's empty callback toggles the empty text. A static getInstance
 * hands out one shared fragment, which onDestroy releases.
 */
package com.fenralia.nets.fragment;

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
import com.fenralia.nets.adapter.AdapterRewards;
import com.fenralia.nets.custom_interface.OnCheckList;
import com.fenralia.nets.custom_interface.RecyclerViewOnScrollListener;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.model.Gift;
import com.fenralia.nets.model.UserReward;
import com.fenralia.nets.request.ServiceAction;
import com.fenralia.nets.request.ServiceGetUserReward;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceResponse;
import com.fenralia.nets.response.ResponseUserReward;

import java.util.ArrayList;
import java.util.List;

public class FragmentReward extends Fragment implements ServiceListener {
	/**
	 * Shared instance returned by getInstance; onDestroy sets it back to null.
	 */
	private static FragmentReward instance;
	private AdapterRewards adapterRewards;
	private RecyclerView rvRewards;
	private boolean redeemed;
	private UserReward userReward;
	private Gift gift;
	// on load more
	private GridLayoutManager gridLayoutManager;
	private RecyclerViewOnScrollListener recyclerViewOnScrollListener;
	private List<UserReward> list;
	/**
	 * One-based page number sent with the next request.
	 */
	private int currentPage;
	private SwipeRefreshLayout swipeRefreshDeals;
	private TextView tvEmpty;

	/**
	 * Every caller gets one shared instance until it is destroyed. Each call overwrites redeemed,
	 * userReward and gift on it, so an earlier caller's values are replaced.
	 */
	public static FragmentReward getInstance(boolean isRedeemed,
			UserReward userReward, Gift gift) {
		if (instance == null) {
			instance = new FragmentReward();
		}
		instance.redeemed = isRedeemed;
		instance.userReward = userReward;
		instance.gift = gift;
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list and adapter are created here, before onCreateView, so init can attach the
		// adapter to the grid.
		list = new ArrayList<>();
		currentPage = 1;
		adapterRewards = new AdapterRewards(getActivity());
		adapterRewards.setOnCheckList(new OnCheckList() {

			@Override
			public void onEmpty(boolean isEmpty) {
				// tvEmpty is assigned in init, so this callback depends on the view already
				// existing when the adapter reports.
				Utils.showEmptyText(tvEmpty, isEmpty);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_layout_deals, null);
		init(root);
		// Every view creation starts with a base load of page 1.
		getRewards(true);
		if (redeemed) {
			showRedeemPopUp();
		}
		return root;
	}

	private void showRedeemPopUp() {
	}

	private void init(View v) {
		rvRewards = (RecyclerView) v.findViewById(R.id.rv_deals);
		gridLayoutManager = new GridLayoutManager(getActivity(), 2);
		rvRewards.setLayoutManager(gridLayoutManager);
		// onReachEndOfList requests the page after the one reported; for example, reaching page 1
		// sets currentPage to 2. The log line prints the value before this update.
		recyclerViewOnScrollListener = new RecyclerViewOnScrollListener(
				gridLayoutManager, RecyclerViewOnScrollListener.CHILD_PER_PAGE) {

			@Override
			public void onReachEndOfList(int page) {
				Log.d("2359", "reach page " + currentPage);
				currentPage = page + 1;
				getRewards(false);
			}
		};
		rvRewards.setOnScrollListener(recyclerViewOnScrollListener);
		rvRewards.setAdapter(adapterRewards);
		swipeRefreshDeals = (SwipeRefreshLayout) v
				.findViewById(R.id.swipe_container_deals);
		swipeRefreshDeals.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getRewards(true);
				// The spinner is hidden as soon as the request starts, not when its response
				// arrives.
				swipeRefreshDeals.setRefreshing(false);
			}
		});
		tvEmpty = (TextView) v.findViewById(R.id.tv_emtpy);
		tvEmpty.setText("No reward found");
	}

	private void getRewards(boolean baseLoading) {
		if (baseLoading) {
			// Restarts the scroll listener's page counting together with currentPage; the null
			// check covers calls made before init has created the listener.
			currentPage = 1;
			if (recyclerViewOnScrollListener != null) {
				recyclerViewOnScrollListener.reset(RecyclerViewOnScrollListener.CHILD_PER_PAGE, false);
			}
		}
		// baseLoading travels with the request and comes back as result.isBaseLoading(), which
		// onCompleted uses to choose between replacing and appending.
		new ServiceGetUserReward(
				getActivity(), this, currentPage, baseLoading).run();
	}

	@Override
	public void onCompleted(ServiceResponse result) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (result == null) {
			Toast.makeText(getActivity(), "Can't get data", Toast.LENGTH_SHORT)
					.show();
			Utils.showEmptyText(tvEmpty, true);
		} else {
			if (result.getAction() == ServiceAction.ActionGetUserRewards) {
				if (result.getResultCode() == 200) {
					// show data
					ResponseUserReward response = (ResponseUserReward) result
							.getData();
					if (result.isBaseLoading()) {
						// The list is replaced by the response's list object, so later pages are
						// appended to that object.
						list = response.getList();
						adapterRewards.setList(list);
					} else {
						list.addAll(response.getList());
						adapterRewards.setList(list);
					}
				} else {
					// Code 2002 with non-empty error data uses the message as the title and the
					// error data as the body; other failures use the title "Error".
					if (result.getResultCode() == 2002
							&& Utils.isStringValid(result.getErrorDataInString())) {
						Utils.showMessageDialog(getActivity(),
								result.getMessage(),
								result.getErrorDataInString(), false);
					} else {
						Utils.showMessageDialog(getActivity(), "Error",
								result.getMessage(), false);
					}
					// After a failure, the empty text shows only when no rows have been loaded, so
					// earlier pages stay visible.
					if (list == null || list.size() == 0) {
						Utils.showEmptyText(tvEmpty, true);
					} else {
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
		// Clears the shared reference only if it still points to this fragment, so a newer
		// instance is not dropped.
		if (instance == this) instance = null;
	}

}
