// Stands in for com.flyco.tablayout.SlidingTabLayout of FlycoTabLayout. The app never gives it a ViewPager or tabs,
// so it only keeps the current tab: setCurrentTab selects a tab and tells the listener.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.flyco.tablayout.listener.OnTabSelectListener;

public class SlidingTabLayout extends FrameLayout {
    private int currentTab;
    private OnTabSelectListener listener;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        if (listener != null) {
            listener.onTabSelect(currentTab);
        }
    }
}
