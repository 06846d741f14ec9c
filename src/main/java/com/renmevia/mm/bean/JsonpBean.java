/*
 * Holds one read-only String, unionid, which is null unless filled.
 */
package com.renmevia.mm.bean;

/**
 * QQ unionid
 */
public class JsonpBean {

    private String unionid;

    public String getUnionid() {
        return unionid;
    }
}
