/*
 * Refresh header for the pull-refresh layout. A centered gray TextView with 15dp top and bottom
 * padding spans the header's width, and each state change reported by BaseHeaderView sets its
 * label.
 */
package com.renmevia.mm.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.calrilor.pullrefreshview.layout.BaseHeaderView;
import com.renmevia.mm.utils.DensityUtil;

/**
 * Pull-to-refresh header showing the refresh state as text.
 */
public class LockHeaderView extends BaseHeaderView {
    private TextView tv_header_state;

    public LockHeaderView(Context context) {
        this(context, null);
    }

    public LockHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tv_header_state = new TextView(context);
        tv_header_state.setGravity(Gravity.CENTER);
        tv_header_state.setTextColor(Color.parseColor("#999999"));
        int padding = DensityUtil.dip2px(context, 15);
        tv_header_state.setPadding(0, padding, 0, padding);
        addView(tv_header_state, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Called once during construction so a label shows before the first real state change;
        // NONE falls into the default branch.
        onStateChanged(NONE);
    }

    @Override
    protected void onStateChanged(int state) {
        if (state == RELEASE_TO_REFRESH) {
            tv_header_state.setText("松开刷新");
        } else if (state == REFRESHING) {
            tv_header_state.setText("正在刷新...");
        } else {
            tv_header_state.setText("下拉刷新");
        }
    }
}
