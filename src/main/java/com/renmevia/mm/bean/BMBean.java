/*
 * Read-only reply with a status and a list of entries, each holding an int isjoin and a list of
 * tag strings.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 课程报名
 */
public class BMBean {

    private int status;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * getTags hands back the stored list itself, so a caller's edits change this entry.
     */
    public static class ListBean {

        private int isjoin;
        private List<String> tags;

        public int getIsjoin() {
            return isjoin;
        }

        public List<String> getTags() {
            return tags;
        }
    }
}
