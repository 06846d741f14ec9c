package com.renmevia.mm.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading / content / error switcher. While loading or in the error state it covers its area
 * with a spinner or a retry message and hides any children from the layout; showContent hides
 * both again and shows the children.
 */
public class LoadingLayout extends FrameLayout {
    private ProgressBar loadingView;
    private TextView stateView;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        stateView = new TextView(context);
        stateView.setText("加载失败，点击重试");
        stateView.setTextColor(Color.parseColor("#666666"));
        stateView.setGravity(Gravity.CENTER);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stateView.setVisibility(GONE);
    }

    public void showLoading() {
        show(loadingView);
    }

    /**
     * 加载失败，显示重试
     */
    public void showState() {
        show(stateView);
    }

    public void showContent() {
        show(null);
    }

    /**
     * 点击失败提示时回调
     */
    public void setStateClickListener(View.OnClickListener listener) {
        stateView.setOnClickListener(listener);
    }

    private void show(View stateChild) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean own = child == loadingView || child == stateView;
            child.setVisibility(child == stateChild || (stateChild == null && !own) ? VISIBLE : GONE);
        }
        setBackgroundColor(stateChild == null ? Color.TRANSPARENT : Color.WHITE);
        setClickable(stateChild != null);
    }
}
