// Stands in for net.lucode.hackware.magicindicator.ViewPagerHelper of the MagicIndicator library: the indicator's
// titles and line follow the pager's scrolling and selected page.
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

public class ViewPagerHelper {

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.navigator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.navigator.onPageSelected(position);
            }
        });
        magicIndicator.navigator.onPageSelected(viewPager.getCurrentItem());
        magicIndicator.navigator.onPageScrolled(viewPager.getCurrentItem(), 0);
    }
}
