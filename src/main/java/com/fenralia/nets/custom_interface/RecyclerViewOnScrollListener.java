/*
 * Scroll listener that drives paged loading. On each scroll it reads the visible, total and
 * first-visible counts from the list's current layout manager. When the list nears its end, it
 * advances a page counter and calls the abstract onReachEndOfList. isLoading gates the requests:
 * it is set after each request and cleared once the item count grows past the last recorded total.
 * reset restarts the page count at zero, and setLoading lets the caller move the gate by hand.
 */
package com.fenralia.nets.custom_interface;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class RecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {
    public static final int CHILD_PER_PAGE = 20;

    private int previousTotal = 0;
    private boolean isLoading = true;
    private int visibleLimit = 4;
    private GridLayoutManager gridLayoutManager;
    private int childPerPage;
    private int currentPage;
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;

    public RecyclerViewOnScrollListener(GridLayoutManager gridLayoutManager,
                                        int childPerPage) {
        this.gridLayoutManager = gridLayoutManager;
        this.childPerPage = childPerPage;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        visibleItemCount = recyclerView.getChildCount();
        // Read from the list's current layout manager, which a grid or list switch may replace.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        if (isLoading) {
            // A total larger than the one last recorded means the previous page arrived, so the
            // gate opens and the new total becomes the baseline.
            if (totalItemCount > previousTotal) {
                isLoading = false;
                previousTotal = totalItemCount;
            }
        }
        // Near-end test, for example with 40 items, 8 on screen and the first visible at 29: 40 -
        // 8 = 32 <= 29 + 4 = 33, so it passes.
        if (!isLoading
                && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleLimit)) {
            // More is requested only when the total is a whole number of pages: 40 % 20 == 0 asks
            // for the next page, while 35 means the last page was short and nothing is requested.
            int remainder = totalItemCount % childPerPage;
            if (remainder == 0) {
                currentPage = currentPage + 1;
                onReachEndOfList(currentPage);
                isLoading = true;
            }
        }
    }

    public abstract void onReachEndOfList(int currentPage);

    /**
     * Restarts paging from a caller-chosen baseline total and gate state, so the next request will
     * be page 1.
     */
    public void reset(int previousTotal, boolean isLoading) {
        this.previousTotal = previousTotal;
        this.isLoading = isLoading;
        currentPage = 0;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }



}
