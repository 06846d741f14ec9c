/*
 * Forwards every scroll change of the WebView, both axes and both old and new offsets, to one
 * optional callback.
 */
package com.renmevia.mm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that forwards its scroll changes to a callback.
 */
public class CustomWebView extends WebView {
    private OnScrollChangedCallback onScrollChangedCallback;

    public interface OnScrollChangedCallback {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        this.onScrollChangedCallback = onScrollChangedCallback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so the WebView's own scroll handling is done before the callback runs.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedCallback != null) {
            // All four values are passed unchanged, so the callback can compute the scroll
            // distance as t minus oldt.
            onScrollChangedCallback.onScroll(l, t, oldl, oldt);
        }
    }
}
