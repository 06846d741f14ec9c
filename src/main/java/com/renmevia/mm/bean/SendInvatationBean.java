/*
 * Holds only the int status and errmsg text returned for a post request.
 */
package com.renmevia.mm.bean;

/**
 * 发帖
 */
public class SendInvatationBean {

    private int status;
    private String errmsg;

    public int getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
