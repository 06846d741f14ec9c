// Stands in for com.calrilor.pullrefreshview.layout.BaseHeaderView of the pullrefreshview library: the header of a
// PullRefreshLayout. Subclasses put their own content in it (its height is the pull needed to refresh) and show the
// state in onStateChanged.
package com.calrilor.pullrefreshview.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaseHeaderView extends FrameLayout {
    public static final int NONE = 0, PULLING = 1, RELEASE_TO_REFRESH = 2, REFRESHING = 3;
    /** True while a refresh holds the header open (locked until stopRefresh). */
    public boolean isLockState;
    int state = NONE;
    private OnRefreshListener onRefreshListener;

    public BaseHeaderView(Context context) {
        super(context);
    }

    public BaseHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /** Shows the header refreshing and calls the listener, unless it is refreshing already. */
    public void startRefresh() {
        if (state == REFRESHING) {
            return;
        }
        isLockState = true;
        setState(REFRESHING);
        settleParent();
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    public void stopRefresh() {
        isLockState = false;
        setState(NONE);
        settleParent();
    }

    /** Overridden by subclasses to show each new state: NONE, PULLING, RELEASE_TO_REFRESH or REFRESHING. */
    protected void onStateChanged(int state) {
    }

    void onPull(int distance) {
        setState(distance >= getHeight() ? RELEASE_TO_REFRESH : PULLING);
    }

    void onRelease() {
        if (state == RELEASE_TO_REFRESH) {
            startRefresh();
        } else {
            setState(NONE);
        }
    }

    private void setState(int state) {
        if (this.state != state) {
            this.state = state;
            onStateChanged(state);
        }
    }

    private void settleParent() {
        if (getParent() instanceof PullRefreshLayout) {
            ((PullRefreshLayout) getParent()).settle();
        }
    }

    public interface OnRefreshListener {
        void onRefresh(BaseHeaderView baseHeaderView);
    }
}
