/*
 * Adds its own long-press timer on top of normal SeekBar handling. A down event records the touch
 * point and posts a delayed Runnable; a move beyond the touch slop, an up or a cancel removes it;
 * if it survives the timeout, it calls the listener. Every event is still handed to SeekBar, so
 * dragging the thumb works as usual.
 */
package com.renmevia.mm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.SeekBar;

/**
 * SeekBar that also reports a long press: a touch held for the long-press time without moving
 * past the touch slop.
 */
public class SeekBarLongClick extends SeekBar {
    private onLong longListener;
    private float downX, downY;
    /**
     * One Runnable instance is both posted and removed; removeCallbacks cancels it only because it
     * is the same object.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            if (longListener != null) {
                longListener.onLongClick(SeekBarLongClick.this);
            }
        }
    };

    public interface onLong {
        /**
         * The returned boolean is not used by this view.
         */
        boolean onLongClick(View v);
    }

    public SeekBarLongClick(Context context) {
        super(context);
    }

    public SeekBarLongClick(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLongSeekBarClick(onLong longListener) {
        this.longListener = longListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch slop in pixels for this display, read again on every event.
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                // Once movement cancels the timer, returning near the start point does not restart
                // it; only a new down event does.
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                    removeCallbacks(longPress);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                break;
        }
        return super.onTouchEvent(event);
    }
}
