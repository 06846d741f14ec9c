// Stands in for net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator of the
// MagicIndicator library: a View drawn over the titles that marks the current one.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

public interface IPagerIndicator {
    /** The pager is offset (0..1) of the way from the page of title from to the page of title to. */
    void onPageScrolled(View from, View to, float offset);
}
