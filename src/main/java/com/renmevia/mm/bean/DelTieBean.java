/*
 * Read-only reply with one int status, which is 0 by default.
 */
package com.renmevia.mm.bean;

/**
 * 删除帖子
 */
public class DelTieBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
