/*
 * Read-only reply with an int status and an error String, 0 and null when not filled.
 */
package com.renmevia.mm.bean;

/**
 * 删除话题评论
 */
public class DeleteReplyBean {

    private int status;
    private String errmsg;

    public int getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
