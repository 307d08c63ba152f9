/*
 * Shows a full-screen dialog that cannot be cancelled and that lists active brands page by page,
 * so the user can pick some as a search filter. inits connects the list, the scroll listener and
 * swipe-to-refresh to getBrands, which starts a ServiceGetActiveBrands request for
 * currentPageBrands. onCompleted takes the reply, and fillData replaces or extends brandList
 * before handing it to the adapter together with the preselected brands from setData. Applying, by
 * the button or through the confirm dialog shown on back, first dismisses and then passes the
 * adapter's selection to the OnApplyFilter listener.
 */
package com.fenralia.nets.dialog_fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenralia.nets.R;
import com.fenralia.nets.adapter.AdapterBrands;
import com.fenralia.nets.custom_interface.OnCheckList;
import com.fenralia.nets.custom_interface.RecyclerViewOnScrollListener;
import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.model.Brand;
import com.fenralia.nets.request.ServiceAction;
import com.fenralia.nets.request.ServiceGetActiveBrands;
import com.fenralia.nets.request.ServiceListener;
import com.fenralia.nets.request.ServiceResponse;
import com.fenralia.nets.response.ResponseGetBrands;

import java.util.List;

public class DialogFragmentBrandList extends DialogFragment implements
        ServiceListener {


    private RecyclerView recyclerViewBrands;

    private GridLayoutManager gridLayoutManagerBrands;

    /**
     * brandList holds every loaded page in order. selectedBrandList is whatever setData stored; it
     * is handed to the adapter unchanged on every fill, and is null if setData was never called.
     */
    private List<Brand> brandList, selectedBrandList;

    private AdapterBrands adapterBrands;

    private RecyclerViewOnScrollListener recyclerViewOnScrollListenerBrands;

    /**
     * Page number the next request asks for. getBrands(true) and applyFilters set it to 1, and the
     * scroll listener sets it to the reported page plus one.
     */
    private int currentPageBrands;

    private TextView tvEmptyBrands;

    private SwipeRefreshLayout swipeRefreshLayoutBrands;

    private TextView btnApplyFilter;

    private OnApplyFilter onApplyFilter;

    /**
     * Set true in onCreateView and false once a confirm dialog opens, so at most one confirm
     * dialog opens per created view.
     */
    private boolean shouldShowConfirm;

    public interface OnApplyFilter {
        void onOkie(List<Brand> selectedBrands);
    }

    /**
     * Stores the brands to show as already chosen. fillData reads it on each reply, so a value set
     * later only shows after the next reply.
     */
    public void setData(List<Brand> brandList) {
        this.selectedBrandList = brandList;
    }


    /**
     * The dialog holds an empty RelativeLayout in a transparent, full-screen window, and
     * DialogFragment later makes the view from onCreateView its content. setCancelable(false)
     * stops back and outside taps from closing it, so back is routed to showConfirmDialog instead.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity(),
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(false);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The listener gets both the down and the up event of one press, so this can run
                // twice per press; shouldShowConfirm stops the second call from opening another
                // confirm. Returning false leaves the event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    showConfirmDialog();
                return false;
            }
        });

        return dialog;
    }

    /**
     * With nothing selected the dialog just closes. With a selection the user is asked: cancel
     * closes without applying, and okie goes through applyFilters. After the first confirm, later
     * back presses with a selection do nothing until onCreateView runs again.
     */
    private void showConfirmDialog() {

        if (adapterBrands == null || adapterBrands.getSelectedBrand() == null || adapterBrands.getSelectedBrand().size() == 0) {
            dismiss();
        } else if (shouldShowConfirm) {
            shouldShowConfirm = false;
            DialogFragmentConfirm dialogFragmentConfirm = new DialogFragmentConfirm();
            dialogFragmentConfirm.setOnSelectOptionListener(new DialogFragmentConfirm.OnSelectOption() {
                @Override
                public void onCancel() {
                    dismiss();
                }

                @Override
                public void onOkie() {
                    applyFilters();
                }
            });
            dialogFragmentConfirm.show(getFragmentManager(), "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_brand_list, container,
                false);
        shouldShowConfirm = true;
        setDialogPosition();
        inits(view);
        return view;
    }


    private void inits(View v) {
        recyclerViewBrands = (RecyclerView) v
                .findViewById(R.id.rv_brands);
        btnApplyFilter = (TextView) v.findViewById(R.id.btn_apply_filter);

        // One column, so the grid lays out as a plain vertical list.
        gridLayoutManagerBrands = new GridLayoutManager(getActivity(), 1);

        swipeRefreshLayoutBrands = (SwipeRefreshLayout) v
                .findViewById(R.id.swipe_container_brands);

        tvEmptyBrands = (TextView) v.findViewById(R.id.tv_emtpy_brands);

        // The page size here must match the value passed to reset() in getBrands. The next request asks
        // for the reported page + 1.
        recyclerViewOnScrollListenerBrands = new RecyclerViewOnScrollListener(
                gridLayoutManagerBrands, RecyclerViewOnScrollListener.CHILD_PER_PAGE) {
            @Override
            public void onReachEndOfList(int page) {
                currentPageBrands = page + 1;
                getBrands(false);
            }
        };

        adapterBrands = new AdapterBrands(getActivity());
        // The adapter reports whether it holds any brands. The empty text and the apply button are
        // switched together, so applying is offered only when there are brands to pick.
        adapterBrands.setOnCheckList(new OnCheckList() {
            @Override
            public void onEmpty(boolean isEmpty) {
                Utils.showEmptyText(tvEmptyBrands, isEmpty);
                if (isEmpty) {
                    btnApplyFilter.setVisibility(View.GONE);
                } else {
                    btnApplyFilter.setVisibility(View.VISIBLE);
                }
            }
        });

        btnApplyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilters();
            }
        });

        swipeRefreshLayoutBrands.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads from page 1 and replaces the list; the spinner is turned off as soon as
                // getBrands returns, not when the reply arrives.
                getBrands(true);
                swipeRefreshLayoutBrands.setRefreshing(false);
            }
        });

        recyclerViewBrands.setLayoutManager(gridLayoutManagerBrands);
        recyclerViewBrands
                .setOnScrollListener(recyclerViewOnScrollListenerBrands);
        recyclerViewBrands.setAdapter(adapterBrands);

        // First load; it runs after the scroll listener exists, so getBrands can reset it.
        getBrands(true);
    }

    /**
     * Called by the apply button and by the confirm dialog's okie. With no selection it shows a
     * toast and leaves the dialog open. Otherwise it dismisses first and then hands the adapter's
     * selection to the listener, if one is set.
     */
    private void applyFilters() {
        currentPageBrands = 1;
        if (adapterBrands == null || adapterBrands.getSelectedBrand() == null || adapterBrands.getSelectedBrand().size() == 0) {
            Toast.makeText(getActivity(), "Can not get any brand to search", Toast.LENGTH_SHORT).show();
        } else {
            dismiss();
            if (onApplyFilter != null)
                onApplyFilter.onOkie(adapterBrands.getSelectedBrand());
        }
    }

    /**
     * A base-loading reply replaces brandList with the page's list, and any other reply appends to
     * it. For example, a first page of 20 brands followed by a page of 20 leaves 40 in order. The
     * adapter always gets the whole list, not just the new page.
     */
    private void fillData(ServiceResponse result) {
        ResponseGetBrands responseGetBrands = (ResponseGetBrands) result
                .getData();
        if (result.isBaseLoading()) {
            brandList = responseGetBrands.getList();
        } else {
            brandList.addAll(responseGetBrands.getList());
        }

        adapterBrands.setAdapterData(brandList, selectedBrandList);
    }

    /**
     * baseLoading true means start over: the page goes back to 1 and the scroll listener is reset
     * with the page size it was built with. fillData later checks result.isBaseLoading() to choose
     * between replacing and appending.
     */
    private void getBrands(boolean baseLoading) {
        if (baseLoading) {
            currentPageBrands = 1;
            if (recyclerViewOnScrollListenerBrands != null) {
                recyclerViewOnScrollListenerBrands.reset(RecyclerViewOnScrollListener.CHILD_PER_PAGE,
                        false);
            }
        }
        new ServiceGetActiveBrands(
                getActivity(), this, currentPageBrands, baseLoading).run();
    }

    /**
     * Replies that arrive after the activity is gone or finishing are dropped. A null result shows
     * a toast. Only ActionGetActiveBrands replies are handled: code 200 fills the list, and any
     * other code goes to Utils.handleError.
     */
    @Override
    public void onCompleted(ServiceResponse result) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (result == null) {
            Toast.makeText(getActivity(), "Can't get data", Toast.LENGTH_SHORT)
                    .show();
        } else {
            if (result.getAction() == ServiceAction.ActionGetActiveBrands) {
                if (result.getResultCode() == 200) {
                    fillData(result);
                } else {
                    Utils.handleError(getActivity(), result, false);
                }
            }
        }
    }

    @Override
    public ServiceListener getServiceListener() {
        return DialogFragmentBrandList.this;
    }


    /**
     * getDialog() is non-null here because DialogFragment builds the dialog before it inflates the
     * view. The window is centred, and its attributes are read and written back without other
     * changes.
     */
    private void setDialogPosition() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams params = window.getAttributes();
        window.setAttributes(params);


    }


    /**
     * If no listener is set, applyFilters still dismisses but reports the selection to no one.
     */
    public void setOnApplyFilter(OnApplyFilter onApplyFilter) {
        this.onApplyFilter = onApplyFilter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("2359", "Destroy");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
