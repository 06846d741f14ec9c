/*
 * A fixed header TextView: 12dp of padding on every side, converted to pixels by DensityUtil, and
 * dark 16sp text reading 热门动态.
 */
package com.renmevia.mm.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.renmevia.mm.utils.DensityUtil;

/**
 * Title row above the hot posts list.
 */
public class CommunityHeader extends TextView {

    public CommunityHeader(Context context) {
        super(context);
        int padding = DensityUtil.dip2px(context, 12);
        setPadding(padding, padding, padding, padding);
        setText("热门动态");
        setTextColor(Color.parseColor("#111111"));
        setTextSize(16);
    }
}
