/*
 * Load-more footer for the pull-refresh layout. A centered gray TextView with 15dp top and bottom
 * padding spans the footer's width, and each state change reported by BaseFooterView sets its
 * label.
 */
package com.renmevia.mm.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.calrilor.pullrefreshview.layout.BaseFooterView;
import com.renmevia.mm.utils.DensityUtil;

/**
 * Pull-to-load-more footer showing the load state as text.
 */
public class LockFooterView extends BaseFooterView {
    private TextView tv_footer_state;

    public LockFooterView(Context context) {
        this(context, null);
    }

    public LockFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tv_footer_state = new TextView(context);
        tv_footer_state.setGravity(Gravity.CENTER);
        tv_footer_state.setTextColor(Color.parseColor("#999999"));
        int padding = DensityUtil.dip2px(context, 15);
        tv_footer_state.setPadding(0, padding, 0, padding);
        addView(tv_footer_state, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Called once during construction so a label shows before the first real state change;
        // NONE falls into the default branch.
        onStateChanged(NONE);
    }

    @Override
    protected void onStateChanged(int state) {
        if (state == RELEASE_TO_LOAD) {
            tv_footer_state.setText("松开加载");
        } else if (state == LOADING) {
            tv_footer_state.setText("正在加载...");
        } else {
            tv_footer_state.setText("上拉加载更多");
        }
    }
}
