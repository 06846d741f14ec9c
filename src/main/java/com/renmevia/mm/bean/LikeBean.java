/*
 * Read-only reply with an int status and an error String.
 */
package com.renmevia.mm.bean;

/**
 * 点赞
 */
public class LikeBean {

    private int status;
    private String errmsg;

    public int getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
