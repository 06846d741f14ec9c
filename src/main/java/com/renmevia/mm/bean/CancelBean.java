/*
 * Read-only reply holding only an int status, 0 when unset.
 */
package com.renmevia.mm.bean;

/**
 * 取消收藏
 */
public class CancelBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
