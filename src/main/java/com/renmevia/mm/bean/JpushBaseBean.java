/*
 * Read-only reply with an int status and a list of strings that may be null.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 推送标签
 */
public class JpushBaseBean {

    private int status;
    private List<String> list;

    public int getStatus() {
        return status;
    }

    public List<String> getList() {
        return list;
    }
}
