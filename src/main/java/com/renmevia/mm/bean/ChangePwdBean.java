/*
 * Read-only reply with a single int status that defaults to 0.
 */
package com.renmevia.mm.bean;

/**
 * 修改密码
 */
public class ChangePwdBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
