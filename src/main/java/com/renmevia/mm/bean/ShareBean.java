/*
 * Holds share content from the server: an int status and rows with intro, title and preview1 as
 * Strings and an int type.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 分享
 */
public class ShareBean {

    private int status;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String intro;
        private String title;
        /**
         * Reads 0 when never filled, the same as an explicit 0.
         */
        private int type;
        private String preview1;

        public String getIntro() {
            return intro;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public String getPreview1() {
            return preview1;
        }
    }
}
