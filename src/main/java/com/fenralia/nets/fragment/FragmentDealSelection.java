/*
 * Hosts a pager of deal pages, one per filter returned by the server, with a label that opens a
 * filter-picker dialog and a button that switches every page between list and grid. Each resume
 * asks for the filter list, but a request goes out only on first load or when HelperPreference
 * says a reload is due. onCompleted then builds the picker dialog and the pager adapter from the
 * response and selects page 0. Choosing a filter moves the pager to that page and relabels it; the
 * page named "filter by brands" first asks for brands when it has none yet. The adapter, dialog
 * and first-load flag are cleared with the view, so a recreated view loads the filters again.
 */
package com.fenralia.nets.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenralia.nets.R;
import com.fenralia.nets.adapter.AdapterDealSelection;
import com.fenralia.nets.custom_view.CustomViewPager;
import com.fenralia.nets.dialog_fragment.DialogFragmentBrandList;
import com.fenralia.nets.dialog_fragment.DialogFragmentFilterDeals;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.model.Brand;
import com.fenralia.nets.model.Filter;
import com.fenralia.nets.model.User;
import com.fenralia.nets.request.ServiceAction;
import com.fenralia.nets.request.ServiceGetFilterList;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceResponse;
import com.fenralia.nets.response.ResponseFilterList;

import java.util.ArrayList;
import java.util.List;

public class FragmentDealSelection extends Fragment implements ServiceListener {
    /**
     * Shared by getInstance and cleared in onDestroy, so one object is handed out until it is
     * destroyed.
     */
    private static FragmentDealSelection instance;
    private ImageButton btSwitchLayout;
    /**
     * Master list/grid flag: false means grid. Pages keep their own copy, and the switch button
     * brings them into line with it.
     */
    private boolean isShowingListView = false;
    private ImageView ivBubble;
    private TextView tvDealFilter;
    private CustomViewPager viewPager;
    /**
     * Boxed, and set to true in onCreate before the first onResume reads it in getFilterList;
     * unboxing it while still null would throw.
     */
    private Boolean isFirstLoadFilter;
    private AdapterDealSelection adapterDealSelection;
    /**
     * Null until a filter list arrives, and again after onDestroyView; a label tap while it is
     * null retries the fetch instead of opening the dialog.
     */
    private DialogFragmentFilterDeals dialogFragmentFilterDeals;

    public FragmentDealSelection() {
    }

    /**
     * Creates the instance on the first call, and later calls return that same object until it is
     * destroyed.
     */
    public static FragmentDealSelection getInstance() {
        if (instance == null) {
            instance = new FragmentDealSelection();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces the first onResume to request filters, whatever the stored reload time says.
        isFirstLoadFilter = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_layout_deal_selection, null);
        initViews(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getFilterList decides for itself whether to request, so calling it on every resume costs
        // nothing when no reload is due.
        getFilterList();
        checkShowBookMarkPopup();
    }

    /**
     * Runs only for a stored user whose id is neither -1 nor 0. The stored flag is keyed by that
     * id as a string, and only the value 1 shows the bubble. With no valid user, the bubble keeps
     * its current visibility.
     */
    private void checkShowBookMarkPopup() {
        User user = HelperPreference.getUser(getActivity());
        if (user != null && user.getId() != -1 && user.getId() != 0) {
            if (HelperPreference.getShowBookmarkPopup(getActivity(), user.getId() + "") == 1) {
                ivBubble.setVisibility(View.VISIBLE);
            } else {
                ivBubble.setVisibility(View.GONE);
            }
        }
    }

    private void initViews(View v) {
        viewPager = v.findViewById(R.id.view_pager_deals);
        // Swiping is off, so the page changes only through setCurrentItem after a filter is
        // chosen.
        viewPager.setPagingEnabled(false);
        ivBubble = v.findViewById(R.id.bookmark_bubble_text);
        tvDealFilter = v.findViewById(R.id.tv_select_mode);
        tvDealFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any successful response there is no dialog to show. This retry requests
                // again only if the flag was reset by a failed response or a reload is due.
                if (dialogFragmentFilterDeals == null) {
                    getFilterList();
                } else {
                    // The label stays selected while the dialog is open and is cleared again in
                    // onDismiss below.
                    tvDealFilter.setSelected(true);
                    // The listener is replaced on every tap, so each callback sees the current
                    // adapter and dialog.
                    dialogFragmentFilterDeals.setOnSelectDealFilter(new DialogFragmentFilterDeals.OnSelectDealFilter() {
                        @Override
                        public void onSelectFilter(final Filter filter, final int position) {
                            // The brand filter is recognised by its name, ignoring case, and the
                            // page at the same position is cast to FragmentFilterDealsByBrand.
                            if (filter.getName().equalsIgnoreCase("filter by brands")) {
                                FragmentFilterDealsByBrand fragmentFilterDealsByBrand = (FragmentFilterDealsByBrand) adapterDealSelection.getItem(position);
                                // With no brand ids yet, the page would have nothing to search, so
                                // brands are asked for first. The switch happens only in onOkie;
                                // closing the brand dialog another way leaves the current page and
                                // label unchanged.
                                if (!fragmentFilterDealsByBrand.isFilterUpdated()) {
                                    DialogFragmentBrandList dialogFragmentBrandList = new DialogFragmentBrandList();
                                    dialogFragmentBrandList.setOnApplyFilter(new DialogFragmentBrandList.OnApplyFilter() {
                                        @Override
                                        public void onOkie(List<Brand> selectedBrandList) {
                                            viewPager.setCurrentItem(position);
                                            setDealText(filter.getName());
                                            dialogFragmentFilterDeals.setSelectPosition(position);
                                            FragmentFilterDealsByBrand fragmentFilterDealsByBrand = (FragmentFilterDealsByBrand) adapterDealSelection.getItem(position);
                                            // setBrandList shows the names and starts a fresh
                                            // search for this page.
                                            fragmentFilterDealsByBrand.setBrandList(selectedBrandList);
                                        }
                                    });
                                    dialogFragmentBrandList.show(getFragmentManager(), "");
                                } else {
                                    viewPager.setCurrentItem(position);
                                    setDealText(filter.getName());
                                    dialogFragmentFilterDeals.setSelectPosition(position);
                                }
                            } else {
                                viewPager.setCurrentItem(position);
                                setDealText(filter.getName());
                                dialogFragmentFilterDeals.setSelectPosition(position);
                            }
                        }

                        @Override
                        public void onViewCreated() {

                        }

                        @Override
                        public void onDismiss() {
                            tvDealFilter.setSelected(false);
                        }
                    });
                    dialogFragmentFilterDeals.show(getFragmentManager(), "");
                }
            }
        });
        btSwitchLayout = v.findViewById(R.id.bt_switch_layout);
        btSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon follows the flag: view_list while in grid mode, view_grid while in list
                // mode.
                if (isShowingListView) {
                    isShowingListView = false;
                    btSwitchLayout.setImageResource(R.drawable.view_list);
                } else {
                    isShowingListView = true;
                    btSwitchLayout.setImageResource(R.drawable.view_grid);
                }
                if (adapterDealSelection != null) {
                    // switchLayoutStyle flips a page rather than setting it, so only pages whose
                    // flag differs are called. Calling it on a page that already matches would put
                    // that page out of step.
                    for (Fragment currentFragment : adapterDealSelection.getPagerItems()) {
                        if (currentFragment instanceof FragmentDealsBasic) {
                            FragmentDealsBasic fragment = (FragmentDealsBasic) currentFragment;
                            if (fragment.isShowingListView != isShowingListView) {
                                fragment.switchLayoutStyle();
                            }
                        }
                    }
                }
            }
        });
    }


    private void setDealText(String name) {
        tvDealFilter.setText(name);
    }


    private void getFilterList() {
        // The flag is cleared before the request so repeated resumes do not send duplicates. A
        // non-200 response sets it back in onCompleted.
        if (isFirstLoadFilter || HelperPreference.isReloadFilterDue(getActivity())) {
            isFirstLoadFilter = false;
            new ServiceGetFilterList(getActivity(), getServiceListener(), true).run();
        }
    }

    @Override
    public void onCompleted(ServiceResponse result) {
        // Responses that arrive after the activity is gone or finishing are dropped.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // A null result leaves isFirstLoadFilter false, so unlike a non-200 code it does not
            // force a request on the next resume or tap.
            if (result == null) {
                // cannot get data from host
                Toast.makeText(getActivity(), "Can't get data", Toast.LENGTH_SHORT).show();
            } else {
                if (result.getAction() == ServiceAction.ActionGetFilterList) {
                    if (result.getResultCode() == 200) {
                        // The reload time is stored only on success, so the due check counts from
                        // the last good load.
                        HelperPreference.setReloadFilterTime(getActivity());
                        ResponseFilterList responseFilterList = (ResponseFilterList) result.getData();
                        // A fresh dialog is built on each success, with selection 0 to match the
                        // page selected below.
                        dialogFragmentFilterDeals = new DialogFragmentFilterDeals();
                        dialogFragmentFilterDeals.setSource(tvDealFilter);
                        dialogFragmentFilterDeals.setListFilter(responseFilterList.getList());
                        dialogFragmentFilterDeals.setSelectPosition(0);
                        if (adapterDealSelection == null) {
                            adapterDealSelection = new AdapterDealSelection(getFragmentManager());
                            adapterDealSelection.setPagerItem(responseFilterList.getList());
                            // The offscreen limit equals the filter count, so every page stays
                            // alive; with 5 filters the limit is 5.
                            viewPager.setOffscreenPageLimit(responseFilterList.getList().size());
                            viewPager.setAdapter(adapterDealSelection);
                        } else {
                            // clear last fragments pagers
                            for (int i = 0; i < adapterDealSelection.getPagerItems().size(); i++) {
                                adapterDealSelection.getFm().beginTransaction().remove(adapterDealSelection.getPagerItems().get(i)).commit();
                            }
                            viewPager.setOffscreenPageLimit(responseFilterList.getList().size());
                            adapterDealSelection.setPagerItem(responseFilterList.getList());
                            adapterDealSelection.notifyDataSetChanged();
                        }
                        viewPager.setCurrentItem(0);
                        // The response must hold at least one filter: get(0) on an empty list
                        // throws.
                        setDealText(responseFilterList.getList().get(0).getName());
                    } else {
                        // After a failure the next resume or label tap requests again, whatever
                        // the reload time. Only code 4001 is also passed to Utils.handleError.
                        isFirstLoadFilter = true;
                        if (result.getResultCode() == 4001) {
                            Utils.handleError(getActivity(), result, true);
                        }
                    }
                }
            }
        }
    }

    @Override
    public ServiceListener getServiceListener() {
        // Requests made with this listener report back to onCompleted above.
        return this;
    }

    private void buildFilterList() {
        Filter filter1 = new Filter();
        filter1.setName("All Deals");
        filter1.setPath("/api/v1/deals/search");
        filter1.setParams("");

        Filter filter2 = new Filter();
        filter2.setName("NETS Deals");
        filter2.setPath("/api/v1/deals/search");
        filter2.setParams("nets_acceptable=1");

        Filter filter3 = new Filter();
        filter3.setName("NETS FlashPay Deals");
        filter3.setPath("/api/v1/deals/search");
        filter3.setParams("flashpay_acceptable=1");

        Filter filter4 = new Filter();
        filter4.setName("Followed Brands");
        filter4.setPath("/api/v1/deals/followed");
        filter4.setParams("");
        filter4.setAuthenticationRequired(true);

        Filter filter5 = new Filter();
        filter5.setName("Ending Soon");
        filter5.setPath("/api/v1/deals/search");
        filter5.setParams("sort=end_date");

        List<Filter> list = new ArrayList<>();
        list.add(filter1);
        list.add(filter2);
        list.add(filter3);
        list.add(filter4);
        list.add(filter5);

        dialogFragmentFilterDeals = new DialogFragmentFilterDeals();
        dialogFragmentFilterDeals.setSource(tvDealFilter);
        dialogFragmentFilterDeals.setListFilter(list);
        dialogFragmentFilterDeals.setSelectPosition(0);
        if (adapterDealSelection == null) {
            adapterDealSelection = new AdapterDealSelection(getFragmentManager());
            adapterDealSelection.setPagerItem(list);
            viewPager.setOffscreenPageLimit(list.size());
            viewPager.setAdapter(adapterDealSelection);
        }
        viewPager.setCurrentItem(0);
        setDealText(list.get(0).getName());
    }

    @Override
    public void onDestroyView() {
        // Dropped with the view, and the next resume loads the filters again, so the new ViewPager
        // gets its own adapter and dialog.
        adapterDealSelection = null;
        dialogFragmentFilterDeals = null;
        isFirstLoadFilter = true;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check keeps an older instance being destroyed from clearing a newer one held in the
        // static field.
        if (instance == this) instance = null;
    }
}
