// Stands in for com.zhy.magicviewpager.transformer.AlphaPageTransformer of magic-viewpager: pages beside the current
// one fade to half opacity.
package com.zhy.magicviewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class AlphaPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(Math.abs(position), 1);
        page.setAlpha(1 - distance * (1 - MIN_ALPHA));
    }
}
