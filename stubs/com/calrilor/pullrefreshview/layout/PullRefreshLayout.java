// Stands in for com.calrilor.pullrefreshview.layout.PullRefreshLayout of the pullrefreshview library. Its children
// (from a layout file) are a BaseHeaderView, one content view (a list) and a BaseFooterView, in any order. Pulling
// down while the content is at its top shows the header above it, released past the header's height it refreshes;
// pulling up while the content is at its end shows the footer below it, released past the footer's height it loads.
package com.calrilor.pullrefreshview.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class PullRefreshLayout extends ViewGroup {
    private BaseHeaderView header;
    private BaseFooterView footer;
    private View content;
    private final int touchSlop;
    private float downY;
    private boolean dragging, pullDown;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BaseHeaderView) {
                header = (BaseHeaderView) child;
            } else if (child instanceof BaseFooterView) {
                footer = (BaseFooterView) child;
            } else {
                content = child;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        if (header != null) {
            header.layout(0, -header.getMeasuredHeight(), width, 0);
        }
        if (content != null) {
            content.layout(0, 0, width, height);
        }
        if (footer != null) {
            footer.layout(0, height, width, height + footer.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDrag(ev);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev)) {
                    int distance = (int) Math.max(0, (pullDown ? 1 : -1) * (ev.getY() - downY) / 2);
                    if (pullDown) {
                        scrollTo(0, -distance);
                        header.onPull(distance);
                    } else {
                        scrollTo(0, distance);
                        footer.onPull(distance);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (pullDown) {
                        header.onRelease();
                    } else {
                        footer.onRelease();
                    }
                    settle();
                }
                break;
        }
        return true;
    }

    private boolean startDrag(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (!dragging && (dy > touchSlop && canPull(header, -1) || dy < -touchSlop && canPull(footer, 1))) {
            dragging = true;
            pullDown = dy > 0;
            downY = ev.getY();
        }
        return dragging;
    }

    private boolean canPull(View end, int direction) {
        boolean busy = header != null && header.state == BaseHeaderView.REFRESHING
                || footer != null && footer.state == BaseFooterView.LOADING;
        return end != null && !busy && (content == null || !content.canScrollVertically(direction));
    }

    /** Holds the header open while refreshing, the footer while loading, else shows the content only. */
    void settle() {
        if (header != null && header.state == BaseHeaderView.REFRESHING) {
            scrollTo(0, -header.getHeight());
        } else if (footer != null && footer.state == BaseFooterView.LOADING) {
            scrollTo(0, footer.getHeight());
        } else {
            scrollTo(0, 0);
        }
    }
}
