/*
 * A fixed header TextView: 12dp of padding on every side, converted to pixels by DensityUtil, and
 * gray 14sp text reading 已上传的课件.
 */
package com.renmevia.mm.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.renmevia.mm.utils.DensityUtil;

/**
 * Tip row above the course-ware picture grid.
 */
public class UpLoadPicHeader extends TextView {

    public UpLoadPicHeader(Context context) {
        super(context);
        int padding = DensityUtil.dip2px(context, 12);
        setPadding(padding, padding, padding, padding);
        setText("已上传的课件");
        setTextColor(Color.parseColor("#666666"));
        setTextSize(14);
    }
}
