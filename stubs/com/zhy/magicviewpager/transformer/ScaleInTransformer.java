// Stands in for com.zhy.magicviewpager.transformer.ScaleInTransformer of magic-viewpager: pages beside the current
// one shrink to 85 %, then the given transformer (if any) is applied as well.
package com.zhy.magicviewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScaleInTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private final ViewPager.PageTransformer next;

    public ScaleInTransformer(ViewPager.PageTransformer next) {
        this.next = next;
    }

    @Override
    public void transformPage(View page, float position) {
        // with a padded pager (neighbours showing) the current page sits at paddingLeft, not at 0
        ViewPager pager = (ViewPager) page.getParent();
        int clientWidth = pager.getMeasuredWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
        if (clientWidth > 0) {
            position -= (float) pager.getPaddingLeft() / clientWidth;
        }
        float scale = 1 - Math.min(Math.abs(position), 1) * (1 - MIN_SCALE);
        page.setScaleX(scale);
        page.setScaleY(scale);
        if (next != null) {
            next.transformPage(page, position);
        }
    }
}
