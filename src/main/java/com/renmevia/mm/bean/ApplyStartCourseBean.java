/*
 * Read-only reply carrying an int status and an error text; when not filled they stay 0 and null.
 */
package com.renmevia.mm.bean;

/**
 * 申请开课
 */
public class ApplyStartCourseBean {

    private int status;
    private String errmsg;

    public int getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
