// Stands in for com.flyco.tablayout.SlidingTabLayout of FlycoTabLayout. It draws no tabs of its own (the app shows
// its pages' titles elsewhere): it keeps the current tab, following and switching the ViewPager it is given, and
// tells the listener of each newly selected tab.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.flyco.tablayout.listener.OnTabSelectListener;

public class SlidingTabLayout extends FrameLayout {
    private int currentTab;
    private OnTabSelectListener listener;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position != currentTab) {
                    setCurrentTab(position);
                }
            }
        });
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void notifyDataSetChanged() {
        // no tabs drawn, so nothing to rebuild
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        if (viewPager != null) {
            viewPager.setCurrentItem(currentTab);
        }
        if (listener != null) {
            listener.onTabSelect(currentTab);
        }
    }
}
