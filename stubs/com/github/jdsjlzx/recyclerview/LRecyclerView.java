// Stands in for com.github.jdsjlzx.recyclerview.LRecyclerView of the LRecyclerView library: a RecyclerView that
// reports scrolling to an LScrollListener. The app turns the list's own pull-refresh and load-more off everywhere
// and pages through the PullRefreshLayout header and footer around it, so this list has none of its own.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class LRecyclerView extends RecyclerView {
    private LScrollListener lScrollListener;

    public LRecyclerView(Context context) {
        super(context);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        // no own refresh row (see the top of this file)
    }

    public void setLoadMoreEnabled(boolean enabled) {
        // no own load-more row (see the top of this file)
    }

    public void setLScrollListener(LScrollListener listener) {
        lScrollListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (lScrollListener == null) {
            return;
        }
        if (dy > 0) {
            lScrollListener.onScrollUp();
        } else if (dy < 0) {
            lScrollListener.onScrollDown();
        }
        lScrollListener.onScrolled(dx, dy);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (lScrollListener != null) {
            lScrollListener.onScrollStateChanged(state);
        }
    }

    public interface LScrollListener {
        /** The content moves up (the finger swipes up, towards the end of the list). */
        void onScrollUp();

        void onScrollDown();

        void onScrolled(int distanceX, int distanceY);

        void onScrollStateChanged(int state);
    }
}
