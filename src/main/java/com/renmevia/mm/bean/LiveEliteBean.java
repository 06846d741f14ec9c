/*
 * Read-only reply with a status and a list of entries, each made of five Strings, including dryid
 * and courseid.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 精品兑换
 */
public class LiveEliteBean {

    private int status;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Each entry ties a dryid to a courseid in one object; both are Strings and null when absent,
     * so check both before using them.
     */
    public static class ListBean {

        private String dryid;
        private String title;
        private String courseid;
        private String author;
        private String preview1;

        public String getDryid() {
            return dryid;
        }

        public String getTitle() {
            return title;
        }

        public String getCourseid() {
            return courseid;
        }

        public String getAuthor() {
            return author;
        }

        public String getPreview1() {
            return preview1;
        }
    }
}
