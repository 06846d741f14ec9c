/*
 * Decides whether the soft keyboard is showing by comparing the window's visible bottom with the
 * root view's height on every global layout. The listener is told only when the answer changes.
 */
package com.renmevia.mm.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出与收起: 可见区域比根布局矮四分之一以上即认为键盘弹出
 */
public class KeyboardStatusDetector {

    private KeyboardVisibilityListener mVisibilityListener;
    private boolean keyboardVisible;

    public KeyboardStatusDetector registerView(final View view) {
        // Watching the root view means the check covers the whole window rather than just the view
        // passed in.
        final View root = view.getRootView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                int height = root.getHeight();
                // For example, with a root height of 1920 the threshold is 480, so a visible
                // bottom below 1440 counts as the keyboard showing.
                boolean visible = height - rect.bottom > height / 4;
                // keyboardVisible starts as false, so no call is made for an initially hidden
                // keyboard, and a listener set later hears only later changes.
                if (visible != keyboardVisible) {
                    keyboardVisible = visible;
                    if (mVisibilityListener != null) {
                        mVisibilityListener.onVisibilityChanged(visible);
                    }
                }
            }
        });
        // Returns this so setmVisibilityListener can be chained onto the call.
        return this;
    }

    public void setmVisibilityListener(KeyboardVisibilityListener listener) {
        mVisibilityListener = listener;
    }

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean keyboardVisible);
    }
}
