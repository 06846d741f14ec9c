/*
 * Read-only reply with a status, an error text and a list of entries, each holding one int,
 * course.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 收藏
 */
public class CollectBean {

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
     * course reads 0 when the entry lacks it.
     */
    public static class ListBean {

        private int course;

        public int getCourse() {
            return course;
        }
    }
}
