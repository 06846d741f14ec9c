// Stands in for com.flyco.tablayout.listener.OnTabSelectListener of FlycoTabLayout.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
