/*
 * Reply holding only a list of entries, each with one int isjoin; unlike BMBean, it has no status
 * field.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 是否报名
 */
public class IsBmBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private int isjoin;

        public int getIsjoin() {
            return isjoin;
        }
    }
}
