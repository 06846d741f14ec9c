/*
 * Read-only reply with an int status and a list of plain strings, null when absent.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 服务条款
 */
public class CopyRightBean {

    private int status;
    private List<String> list;

    public int getStatus() {
        return status;
    }

    public List<String> getList() {
        return list;
    }
}
