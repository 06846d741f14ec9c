/*
 * Holds only the int status and errmsg text from an SMS code request.
 */
package com.renmevia.mm.bean;

/**
 * 短信验证码
 */
public class SmsBean {

    private int status;
    private String errmsg;

    public int getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
