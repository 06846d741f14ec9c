/*
 * Read-only reply with an error text, a status and a list of entries, each made of four Strings.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 精品兑换列表
 */
public class EliteArrangementBean {

    private String errmsg;
    private int status;
    private List<ListBean> list;

    public String getErrmsg() {
        return errmsg;
    }

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Has the same fields as LiveEliteBean.ListBean minus courseid; the two are separate types, so
     * one can't stand in for the other, and every field is null when missing.
     */
    public static class ListBean {

        private String dryid;
        private String title;
        private String author;
        private String preview1;

        public String getDryid() {
            return dryid;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getPreview1() {
            return preview1;
        }
    }
}
