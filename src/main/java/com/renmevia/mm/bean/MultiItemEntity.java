package com.renmevia.mm.bean;

/**
 * 如果有多种类型的item，请采用此接口，重写getItemType
 */
public interface MultiItemEntity {
    /**
     * 重写这个方法
     *
     * @return type
     */
    int getItemType();
}
