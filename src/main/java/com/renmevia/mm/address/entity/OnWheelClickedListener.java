package com.renmevia.mm.address.entity;

/**
 * Called with the wheel and the index of the item that was tapped.
 */
public interface OnWheelClickedListener {
    /**
     *在车轮上的项目被点击时调用
     * @param wheel 车轮视图
     * @param itemIndex 点击的项目索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
