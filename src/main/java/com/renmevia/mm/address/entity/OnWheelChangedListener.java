/*
 * Callback given the wheel with its old and new values.
 */
package com.renmevia.mm.address.entity;

public interface OnWheelChangedListener {
    /**
     * 当滚动停止时调用回调
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
