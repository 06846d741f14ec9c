/*
 * Holds a parsed subscription list: an int status and rows with tid, author, intro, title, a list
 * of preview Strings and the int flags isfriend and isflag. Only isfriend has a setter, so it can
 * be changed in memory after parsing while every other field stays as received.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 我的订阅
 */
public class SubscribeBean {

    private int status;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String tid;
        private String author;
        /**
         * Stays null unless filled, so check it before reading its size.
         */
        private List<String> preview;
        private String intro;
        private String title;
        private int isfriend;
        private int isflag;

        public String getTid() {
            return tid;
        }

        public String getAuthor() {
            return author;
        }

        public List<String> getPreview() {
            return preview;
        }

        public String getIntro() {
            return intro;
        }

        public String getTitle() {
            return title;
        }

        public int getIsfriend() {
            return isfriend;
        }

        public void setIsfriend(int isfriend) {
            this.isfriend = isfriend;
        }

        public int getIsflag() {
            return isflag;
        }
    }
}
