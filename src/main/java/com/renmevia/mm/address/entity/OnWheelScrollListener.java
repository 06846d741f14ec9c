/*
 * Paired callbacks marking when a wheel's scrolling starts and ends.
 */
package com.renmevia.mm.address.entity;

public interface OnWheelScrollListener {
    /**
     * 滚动开始的回调
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚动结束后的回调
     */
    void onScrollingFinished(WheelView wheel);
}
