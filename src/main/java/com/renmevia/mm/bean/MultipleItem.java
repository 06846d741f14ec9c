/*
 * List item whose layout type is fixed at construction and reported through getItemType.
 */
package com.renmevia.mm.bean;

/**
 * 多类型列表的一项, itemType决定布局
 */
public class MultipleItem implements MultiItemEntity {

    private int itemType;

    public MultipleItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
