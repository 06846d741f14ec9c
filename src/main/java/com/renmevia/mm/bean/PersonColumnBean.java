/*
 * Holds a parsed list of column articles next to the reply's int status. Each ListBean gives
 * newsid, title, releasetime and preview1 as Strings.
 */
package com.renmevia.mm.bean;

import java.util.List;

/**
 * 专栏文章
 */
public class PersonColumnBean {

    private int status;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String newsid;
        private String title;
        /**
         * Kept as raw text, not a date, so any sorting or formatting must parse it first.
         */
        private String releasetime;
        private String preview1;

        public String getNewsid() {
            return newsid;
        }

        public String getTitle() {
            return title;
        }

        public String getReleasetime() {
            return releasetime;
        }

        public String getPreview1() {
            return preview1;
        }
    }
}
