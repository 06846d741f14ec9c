/*
 * Read-only reply with a status, an error text and a list of entries; the list is null when the
 * reply lacks it.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 关注/取消关注
 */
public class AttentionBean {

    private int status;
    private String errmsg;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Each entry carries two int values, isfriend and ishf; neither has a setter, so both read 0
     * when not filled.
     */
    public static class ListBean {

        private int isfriend;
        private int ishf;

        public int getIsfriend() {
            return isfriend;
        }

        public int getIshf() {
            return ishf;
        }
    }
}
