// Stands in for com.calrilor.pullrefreshview.layout.BaseFooterView of the pullrefreshview library: the footer of a
// PullRefreshLayout. Subclasses put their own content in it (its height is the pull needed to load) and show the
// state in onStateChanged.
package com.calrilor.pullrefreshview.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaseFooterView extends FrameLayout {
    public static final int NONE = 0, PULLING = 1, RELEASE_TO_LOAD = 2, LOADING = 3;
    int state = NONE;
    private OnLoadListener onLoadListener;

    public BaseFooterView(Context context) {
        super(context);
    }

    public BaseFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void stopLoad() {
        setState(NONE);
        settleParent();
    }

    /** Overridden by subclasses to show each new state: NONE, PULLING, RELEASE_TO_LOAD or LOADING. */
    protected void onStateChanged(int state) {
    }

    void onPull(int distance) {
        setState(distance >= getHeight() ? RELEASE_TO_LOAD : PULLING);
    }

    void onRelease() {
        if (state != RELEASE_TO_LOAD) {
            setState(NONE);
            return;
        }
        setState(LOADING);
        settleParent();
        if (onLoadListener != null) {
            onLoadListener.onLoad(this);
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

    public interface OnLoadListener {
        void onLoad(BaseFooterView baseFooterView);
    }
}
