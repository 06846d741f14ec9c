/*
 * Holds only a reply's int status and its errmsg text, both read through getters.
 */
package com.renmevia.mm.bean;

/**
 * 评论
 */
public class ReplyBean {

    private int status;
    private String errmsg;

    public int getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
