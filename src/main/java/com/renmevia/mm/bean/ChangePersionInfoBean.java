/*
 * Read-only reply holding only an int status, 0 when not filled.
 */
package com.renmevia.mm.bean;

/**
 * 修改个人信息
 */
public class ChangePersionInfoBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
