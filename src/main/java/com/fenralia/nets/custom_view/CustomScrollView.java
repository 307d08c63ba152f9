/*
 * ScrollView that calls OnReachBottom when its last child's bottom edge comes into view, at most
 * once every three seconds. Each scroll change measures the distance left and the time since the
 * last call, then passes the event on to ScrollView.
 */
package com.fenralia.nets.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    /**
     * Minimum milliseconds between two bottom-reached callbacks.
     */
    private static final int MIN_TIME_TO_RELOAD = 3000;
    private long lastReachBottomTime=0;
    private OnReachBottom onReachBottom;

    public CustomScrollView(final Context context, final AttributeSet attrs,
                            final int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(final Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t,
                                   int oldl, int oldt) {
        View view = getChildAt(getChildCount() - 1);

        // Pixels of the last child still below the viewport, where zero or less means the bottom
        // is showing: a child bottom of 2000 with height 800 and scrollY 1200 gives 0.
        int diff = (view.getBottom() - (getHeight() + getScrollY()));
        long elapsed = System.currentTimeMillis()-lastReachBottomTime;

        // lastReachBottomTime starts at 0, so the first bottom hit always fires.
        if (diff <= 0 && elapsed >MIN_TIME_TO_RELOAD) {
            // The timestamp is updated even with no listener set, so the throttle still holds.
            lastReachBottomTime = System.currentTimeMillis();
            if (onReachBottom != null) {
                onReachBottom.onReachBottom();
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnReachBottomListener(OnReachBottom onReachBottom) {
        this.onReachBottom = onReachBottom;
    }

    public interface OnReachBottom {
        void onReachBottom();
    }
}
