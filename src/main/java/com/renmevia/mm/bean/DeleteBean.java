/*
 * Read-only reply holding only an int status, 0 when unset.
 */
package com.renmevia.mm.bean;

/**
 * 撤回聊天消息
 */
public class DeleteBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
