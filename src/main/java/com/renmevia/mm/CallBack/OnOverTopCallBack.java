/*
 * Positions a guide layout next to a highlighted view by filling in HighLight margins.
 */
package com.renmevia.mm.CallBack;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.position.OnBaseCallback;

/**
 * 提示布局放在高亮控件的上方, 与其右边对齐, 相隔offset
 */
public class OnOverTopCallBack extends OnBaseCallback {

    public OnOverTopCallBack(float offset) {
        super(offset);
    }

    @Override
    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        marginInfo.rightMargin = rightMargin;
        // The view's height plus offset is added to the bottom margin; e.g. bottomMargin 100,
        // height 40 and offset 10 give 150.
        marginInfo.bottomMargin = bottomMargin + rectF.height() + offset;
    }
}
